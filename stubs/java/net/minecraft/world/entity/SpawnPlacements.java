// Stand-in for Minecraft 1.21.1: each entity type's spawn placement, heightmap and spawn rule.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

/** Placements by type, filled from RegisterSpawnPlacementsEvent. */
public final class SpawnPlacements {
    private static final Map<EntityType<?>, Data> DATA = new HashMap<>();

    private SpawnPlacements() {
    }

    /** Stores or combines the placement of a type (the event's operation). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placement,
            Heightmap.Types heightmap, SpawnPredicate<T> predicate, RegisterSpawnPlacementsEvent.Operation operation) {
        Data old = DATA.get(type);
        SpawnPredicate<T> combined = predicate;
        if (old != null && operation != RegisterSpawnPlacementsEvent.Operation.REPLACE) {
            SpawnPredicate<T> before = (SpawnPredicate) old.predicate();
            combined = operation == RegisterSpawnPlacementsEvent.Operation.AND
                    ? (t, l, r, p, rnd) -> before.test(t, l, r, p, rnd) && predicate.test(t, l, r, p, rnd)
                    : (t, l, r, p, rnd) -> before.test(t, l, r, p, rnd) || predicate.test(t, l, r, p, rnd);
        }
        DATA.put(type, new Data(placement, heightmap, combined));
    }

    public static boolean isRegistered(EntityType<?> type) {
        return DATA.containsKey(type);
    }

    @Nullable
    public static SpawnPlacementType getPlacementType(EntityType<?> type) {
        Data d = DATA.get(type);
        // With nothing registered this gives null; the game returns NO_RESTRICTIONS.
        return d == null ? null : d.placement();
    }

    /** Whether the type's rule lets it spawn here (true when none is registered). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends Entity> boolean checkSpawnRules(EntityType<T> type, ServerLevelAccessor level,
            MobSpawnType reason, BlockPos pos, RandomSource random) {
        Data d = DATA.get(type);
        // NeoForge passes this result through a SpawnPlacementCheck event that can override it;
        // this stub posts no event.
        return d == null || ((SpawnPredicate) d.predicate()).test(type, level, reason, pos, random);
    }

    /** Whether the type's placement allows a spawn at the position (on ground: solid below, room above). */
    public static boolean isSpawnPositionOk(EntityType<?> type, LevelAccessor level, BlockPos pos) {
        SpawnPlacementType placement = getPlacementType(type);
        if (placement == null || placement == SpawnPlacementTypes.NO_RESTRICTIONS) {
            return true;
        }
        if (placement == SpawnPlacementTypes.ON_GROUND) {
            // The game checks the block below with isValidSpawn and the two spaces with its
            // empty-spawn-block test, which also rejects fluids and some non-solid blocks; this
            // stub only tests solidity.
            return level.getBlockState(pos.below()).isSolid() && !level.getBlockState(pos).isSolid()
                    && !level.getBlockState(pos.above()).isSolid();
        }
        return true;
    }

    /** A type's spawn rule. */
    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos,
                RandomSource random);
    }

    private record Data(SpawnPlacementType placement, Heightmap.Types heightmap, SpawnPredicate<?> predicate) {
    }
}
