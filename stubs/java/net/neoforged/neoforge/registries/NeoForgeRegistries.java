// Stand-in for NeoForge 21.1: NeoForge's own registries (the mod uses the attachment types).
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.attachment.AttachmentType;

/** NeoForge registries, also listed in {@link BuiltInRegistries#REGISTRY}. */
public final class NeoForgeRegistries {
    private NeoForgeRegistries() {
    }

    public static final Registry<AttachmentType<?>> ATTACHMENT_TYPES =
            BuiltInRegistries.registerRegistry(Keys.ATTACHMENT_TYPES, null);

    /** The registry keys. */
    public static final class Keys {
        private Keys() {
        }

        public static final ResourceKey<Registry<AttachmentType<?>>> ATTACHMENT_TYPES =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "attachment_types"));
    }
}
