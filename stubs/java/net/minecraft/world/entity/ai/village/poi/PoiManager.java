// Stand-in for Minecraft 1.21.1: finds points of interest among the blocks placed in a level.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Comparator;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/** Answers from the level's placed blocks whose state belongs to a registered POI type. Tickets are not kept. */
public class PoiManager {
    private final ServerLevel level;

    public PoiManager(ServerLevel level) {
        this.level = level;
    }

    /** The POI type of the block at the position, if its state makes one. */
    public Optional<Holder<PoiType>> getType(BlockPos pos) {
        return typeOf(level.getBlockState(pos));
    }

    /** The closest point of a matching type within {@code distance} blocks. */
    public Optional<BlockPos> findClosest(Predicate<Holder<PoiType>> type, BlockPos pos, int distance,
                                          Occupancy occupancy) {
        double max = (double) distance * distance;
        return level.placedBlocks().entrySet().stream()
                .filter(e -> e.getKey().distSqr(pos) <= max)
                .filter(e -> occupancy != Occupancy.IS_OCCUPIED && typeOf(e.getValue()).filter(type).isPresent())
                .map(java.util.Map.Entry::getKey)
                .min(Comparator.comparingDouble(p -> p.distSqr(pos)));
    }

    private static Optional<Holder<PoiType>> typeOf(BlockState state) {
        return BuiltInRegistries.POINT_OF_INTEREST_TYPE.holders()
                .filter(h -> h.value().is(state)).<Holder<PoiType>>map(h -> h).findFirst();
    }

    /** Which points count: any, those with a free ticket, or taken ones (nothing is ever taken here). */
    public enum Occupancy {
        HAS_SPACE,
        IS_OCCUPIED,
        ANY
    }
}
