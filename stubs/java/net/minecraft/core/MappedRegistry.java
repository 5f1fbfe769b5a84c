// Stand-in for Minecraft 1.21.1: the registry kept as maps, with tags bound from classpath data.
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathData;
import net.minecraft.tags.TagKey;

/**
 * Entries in registration order. When made with a default id (items: air, blocks: air, entity
 * types: pig) {@code get} of an unknown id answers the default entry, as the game's defaulted
 * registries do.
 */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<ResourceLocation>> tags = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /** Adds an entry; an id can be registered once. */
    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        if (byId.containsKey(entryKey.location())) {
            throw new IllegalStateException("Duplicate registration in " + key.location() + ": " + entryKey.location());
        }
        Holder.Reference<T> holder = new Holder.Reference<>(this, entryKey, value);
        byId.put(entryKey.location(), holder);
        byValue.putIfAbsent(value, holder);
        return holder;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public T get(ResourceLocation id) {
        Holder.Reference<T> h = id == null ? null : byId.get(id);
        if (h == null && defaultId != null) h = byId.get(defaultId);
        return h == null ? null : h.value();
    }

    @Override
    public T get(ResourceKey<T> entryKey) {
        // Only the key's location is looked up, so a key from another registry with the same path
        // still finds this entry, while the game keys its map by the whole ResourceKey and would
        // miss.
        return entryKey == null ? null : get(entryKey.location());
    }

    @Override
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h != null ? h.key().location() : defaultId;
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> set = new LinkedHashSet<>();
        for (Holder.Reference<T> h : byId.values()) set.add(new AbstractMap.SimpleImmutableEntry<>(h.key(), h.value()));
        return set;
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) {
        // As in get, only the location counts here.
        return getHolder(entryKey.location());
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h != null ? h : Holder.direct(value);
    }

    @Override
    public Stream<Holder.Reference<T>> holders() {
        return new ArrayList<>(byId.values()).stream();
    }

    @Override
    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        List<Holder<T>> list = new ArrayList<>();
        for (ResourceLocation id : tags.getOrDefault(tag, Set.of())) list.add(byId.get(id));
        return list;
    }

    @Override
    public int size() {
        return byId.size();
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    boolean tagContains(TagKey<T> tag, ResourceLocation id) {
        Set<ResourceLocation> ids = tags.get(tag);
        return ids != null && ids.contains(id);
    }

    /**
     * Binds the tags of this registry from {@code data/<ns>/tags/<registry path>/**.json} on the
     * classpath. Values are ids or {@code #tag} references (also {@code {"id": ..}} objects);
     * entries not in the registry are skipped; {@code replace} is ignored.
     */
    public void bindTags() {
        Map<ResourceLocation, JsonElement> files = ClasspathData.load("tags/" + key.location().getPath());
        tags.clear();
        for (ResourceLocation tagId : files.keySet()) {
            Set<ResourceLocation> ids = new LinkedHashSet<>();
            collect(tagId, files, ids, new HashSet<>());
            tags.put(TagKey.create(key, tagId), ids);
        }
    }

    private void collect(ResourceLocation tagId, Map<ResourceLocation, JsonElement> files, Set<ResourceLocation> out,
                         Set<ResourceLocation> seen) {
        JsonElement file = files.get(tagId);
        // A #tag reference with no file quietly ends this branch here, while the game's tag loader
        // reports the tag's missing references and does not build it.
        if (file == null || !seen.add(tagId) || !file.isJsonObject() || !file.getAsJsonObject().has("values")) return;
        for (JsonElement v : file.getAsJsonObject().getAsJsonArray("values")) {
            String s = v.isJsonObject() ? ((JsonObject) v).get("id").getAsString() : v.getAsString();
            if (s.startsWith("#")) {
                collect(ResourceLocation.parse(s.substring(1)), files, out, seen);
            } else {
                ResourceLocation id = ResourceLocation.parse(s);
                // Unknown entries are skipped whatever their required flag, while in the game an
                // unknown required entry makes the whole tag fail to load.
                if (byId.containsKey(id)) out.add(id);
            }
        }
    }

    /**
     * A data-driven registry: decodes every {@code data/<ns>/<registry path>/**.json} with the codec,
     * registers the entries and binds the tags. Files that fail to decode are reported and skipped.
     */
    public static <T> MappedRegistry<T> fromData(ResourceKey<? extends Registry<T>> key, Codec<T> codec) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        // A file that fails to decode is only printed here, while the game's registry loading
        // fails as a whole on such an error.
        ClasspathData.load(key.location().getPath()).forEach((id, json) -> codec.parse(JsonOps.INSTANCE, json)
                .resultOrPartial(err -> System.err.println("Bad " + key.location().getPath() + " " + id + ": " + err))
                .ifPresent(value -> registry.register(ResourceKey.create(key, id), value)));
        registry.bindTags();
        return registry;
    }
}
