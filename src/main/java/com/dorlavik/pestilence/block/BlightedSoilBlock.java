package com.dorlavik.pestilence.block;

import com.dorlavik.pestilence.PestConfig;
import com.dorlavik.pestilence.Plague;
import com.dorlavik.pestilence.disease.Disease;
import com.dorlavik.pestilence.world.Blight;
import com.dorlavik.pestilence.world.Tracker;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Grass sickened by a nest. It breathes the plague into those who stand on it unmasked, and
 * turns back to grass once no nest is near.
 */
public class BlightedSoilBlock extends Block {
    public static final MapCodec<BlightedSoilBlock> CODEC = simpleCodec(BlightedSoilBlock::new);

    public BlightedSoilBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    /** Now and then heals while no nest is within the configured heal range. */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (random.nextInt(3) == 0 && !Tracker.nestWithin(level, pos, PestConfig.BLIGHT_HEAL_RANGE.get())) {
            Blight.heal(level, pos);
        }
    }

    @Override
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
        // The cheap roll comes first; the air check looks for censers and clouds around.
        // Plague.infect itself refuses whoever can't catch it.
        if (!level.isClientSide && entity instanceof LivingEntity living
                && level.random.nextDouble() < PestConfig.BLIGHT_STEP_INFECT_CHANCE.get()
                && !Plague.airProtected(living)) {
            Plague.infect(living, Disease.PNEUMONIC);
        }
        super.stepOn(level, pos, state, entity);
    }
}
