// Stand-in for Minecraft 1.21.1: vanilla point-of-interest types, registered under vanilla ids.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The vanilla POI types the mod names; a village's meeting point is its bell. */
public final class PoiTypes {
    public static final ResourceKey<PoiType> MEETING = register("meeting", Blocks.BELL, 32, 6);

    private PoiTypes() {
    }

    private static ResourceKey<PoiType> register(String id, Block block, int tickets, int range) {
        ResourceKey<PoiType> key = ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE,
                ResourceLocation.withDefaultNamespace(id));
        Registry.register(BuiltInRegistries.POINT_OF_INTEREST_TYPE, key.location(),
                new PoiType(Set.copyOf(block.getStateDefinition().getPossibleStates()), tickets, range));
        return key;
    }
}
