// Stand-in for Minecraft 1.21.1: the built-in registries, filled by the vanilla holder classes and the mods.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

/**
 * The registries, in the order the launcher posts their {@code RegisterEvent}s (blocks before
 * the things that name blocks). {@link #REGISTRY} holds every registry under its key.
 */
public final class BuiltInRegistries {
    private BuiltInRegistries() {
    }

    public static final Registry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));

    public static final Registry<SoundEvent> SOUND_EVENT = registerRegistry(Registries.SOUND_EVENT, null);
    public static final Registry<Fluid> FLUID = registerRegistry(Registries.FLUID, "empty");
    public static final Registry<Block> BLOCK = registerRegistry(Registries.BLOCK, "air");
    public static final Registry<Attribute> ATTRIBUTE = registerRegistry(Registries.ATTRIBUTE, null);
    public static final Registry<MobEffect> MOB_EFFECT = registerRegistry(Registries.MOB_EFFECT, null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE =
            registerRegistry(Registries.DATA_COMPONENT_TYPE, null);
    public static final Registry<ArmorMaterial> ARMOR_MATERIAL = registerRegistry(Registries.ARMOR_MATERIAL, null);
    public static final Registry<EntityType<?>> ENTITY_TYPE = registerRegistry(Registries.ENTITY_TYPE, "pig");
    public static final Registry<Item> ITEM = registerRegistry(Registries.ITEM, "air");
    public static final Registry<Potion> POTION = registerRegistry(Registries.POTION, null);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = registerRegistry(Registries.PARTICLE_TYPE, null);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE =
            registerRegistry(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<PoiType> POINT_OF_INTEREST_TYPE =
            registerRegistry(Registries.POINT_OF_INTEREST_TYPE, null);
    public static final Registry<VillagerProfession> VILLAGER_PROFESSION =
            registerRegistry(Registries.VILLAGER_PROFESSION, "none");
    public static final Registry<RecipeType<?>> RECIPE_TYPE = registerRegistry(Registries.RECIPE_TYPE, null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER =
            registerRegistry(Registries.RECIPE_SERIALIZER, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB =
            registerRegistry(Registries.CREATIVE_MODE_TAB, null);

    /**
     * Makes a registry and adds it to {@link #REGISTRY}; a non-null default path makes
     * {@code get} of an unknown id answer that entry.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Registry<T> registerRegistry(ResourceKey<? extends Registry<T>> key, String defaultPath) {
        MappedRegistry<T> registry = new MappedRegistry<>(key,
                defaultPath == null ? null : ResourceLocation.withDefaultNamespace(defaultPath));
        ((MappedRegistry) REGISTRY).register(key, registry);
        return registry;
    }

    /** Binds the tags of every registry from the classpath data; the launcher calls it after the registry events. */
    public static void bindTags() {
        for (Registry<?> registry : REGISTRY) ((MappedRegistry<?>) registry).bindTags();
    }
}
