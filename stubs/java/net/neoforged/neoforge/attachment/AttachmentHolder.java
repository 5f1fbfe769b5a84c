// Stand-in for NeoForge 21.1: the attachment map an entity carries (getData/setData/removeData).
package net.neoforged.neoforge.attachment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Values by attachment type; those with a codec are saved as JSON text under their registry id. */
public abstract class AttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        // Unlike NeoForge, where the default may be created from the holder itself, the default
        // here comes only from the type's supplier.
        return (T) attachments.computeIfAbsent(type, t -> type.createDefault());
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    public <T> boolean hasData(Supplier<AttachmentType<T>> type) {
        return hasData(type.get());
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T value) {
        return (T) attachments.put(type, value);
    }

    @Nullable
    public <T> T setData(Supplier<AttachmentType<T>> type, T value) {
        return setData(type.get(), value);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T removeData(AttachmentType<T> type) {
        return (T) attachments.remove(type);
    }

    @Nullable
    public <T> T removeData(Supplier<AttachmentType<T>> type) {
        return removeData(type.get());
    }

    /** The saved attachments, or null when none has a codec. */
    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected CompoundTag serializeAttachments() {
        CompoundTag tag = null;
        for (Map.Entry<AttachmentType<?>, Object> e : attachments.entrySet()) {
            Codec codec = e.getKey().codec();
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(e.getKey());
            if (codec == null || id == null) {
                continue;
            }
            JsonElement json = (JsonElement) codec.encodeStart(JsonOps.INSTANCE, e.getValue()).result().orElse(null);
            if (json != null) {
                if (tag == null) {
                    tag = new CompoundTag();
                }
                // Each value is encoded with JsonOps and stored as a JSON string under its
                // registry id, unlike NeoForge, which writes attachment data as NBT.
                tag.putString(id.toString(), json.toString());
            }
        }
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void deserializeAttachments(CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key));
            if (type == null || type.codec() == null) {
                continue;
            }
            Codec codec = type.codec();
            codec.parse(JsonOps.INSTANCE, JsonParser.parseString(tag.getString(key))).result()
                    .ifPresent(v -> attachments.put(type, v));
        }
    }
}
