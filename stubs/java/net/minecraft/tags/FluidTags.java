// Stand-in for Minecraft 1.21.1: the vanilla Fluid tag keys the mod names (tag data ships in stubs/resources).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

/** Vanilla tags of the fluid registry. */
public final class FluidTags {
    private FluidTags() {
    }

    public static final TagKey<Fluid> WATER = create("water");
    public static final TagKey<Fluid> LAVA = create("lava");

    private static TagKey<Fluid> create(String path) {
        return TagKey.create(Registries.FLUID, ResourceLocation.withDefaultNamespace(path));
    }
}
