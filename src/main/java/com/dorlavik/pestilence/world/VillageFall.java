package com.dorlavik.pestilence.world;

import com.dorlavik.pestilence.ModRegistry;
import com.dorlavik.pestilence.PestConfig;
import com.dorlavik.pestilence.Plague;
import com.dorlavik.pestilence.block.NestKind;
import com.dorlavik.pestilence.block.PlagueCrossBlock;
import com.dorlavik.pestilence.disease.Disease;
import com.dorlavik.pestilence.entity.Corpse;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;

/**
 * A village falling to the plague: when found already fallen, its villagers are
 * turned into corpses or struck with the plague; in every case doors are marked
 * with plague crosses, a plague pit opens nearby and nearby players are told.
 */
public final class VillageFall {
    private VillageFall() {
    }

    /**
     * Villagers are touched only when the village is discovered already fallen.
     */
    public static void fall(ServerLevel level, BlockPos centre, boolean discovered) {
        if (discovered) {
            for (Villager villager : level.getEntitiesOfClass(Villager.class,
                    new AABB(centre).inflate(VillageOutbreaks.RADIUS))) {
                // Each villager has an even chance of either fate. The corpse rises after 0 up to
                // half of CORPSE_RISE_TICKS, exclusive. That half must be at least 1 or nextInt
                // throws.
                if (level.random.nextBoolean()) {
                    // Replaced by a corpse that rises after a random delay.
                    Corpse.place(level, EntityType.VILLAGER,
                            level.random.nextInt(PestConfig.CORPSE_RISE_TICKS.get() / 2),
                            villager.getX(), villager.getY(), villager.getZ(), villager.getYRot());
                    villager.discard();
                } else {
                    Plague.force(villager, Disease.BUBONIC, 2);
                }
            }
        }

        markDoors(level, centre);
        // The pit lands within 12 blocks of the centre on each horizontal axis.
        NestSeeding.placeNear(level, centre, NestKind.PIT, 12);

        VillageOutbreaks.announce(level, centre, discovered ? "village_found_fallen" : "village_fallen", ChatFormatting.DARK_RED);
    }

    private static void markDoors(ServerLevel level, BlockPos centre) {
        int placed = 0;
        // Scans an 81 by 17 by 81 box around the centre and stops after 24 crosses.
        int r = 40;

        for (BlockPos p : BlockPos.betweenClosed(centre.offset(-r, -8, -r), centre.offset(r, 8, r))) {
            if (placed >= 24) {
                return;
            }

            BlockState state = level.getBlockState(p);
            // Only the upper half is matched, so each door is counted once.
            if (!(state.getBlock() instanceof DoorBlock) || state.getValue(DoorBlock.HALF) != DoubleBlockHalf.UPPER) {
                continue;
            }

            // One cross per door, on the first side of the doorway that is open to the sky.
            Direction facing = state.getValue(DoorBlock.FACING);
            // The front of the door is tried before the back.
            for (Direction side : new Direction[]{facing, facing.getOpposite()}) {
                BlockPos at = p.relative(side);
                if (level.getBlockState(at).isAir() && level.canSeeSky(at)) {
                    level.setBlock(at, ModRegistry.PLAGUE_CROSS.get().defaultBlockState().setValue(PlagueCrossBlock.FACING, side), Block.UPDATE_ALL);
                    placed++;
                    break;
                }
            }
        }
    }
}
