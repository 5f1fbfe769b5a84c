// Stand-in for Minecraft 1.21.1: the vanilla data component types the mod uses.
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    private DataComponents() {
    }

    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data");
    public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents");

    private static <T> DataComponentType<T> register(String id) {
        // Types made here carry no codec or stream codec, while the game builds these two with
        // both.
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(id),
                new DataComponentType<>());
    }
}
