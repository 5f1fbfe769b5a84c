package com.dorlavik.pestilence.item;

import com.dorlavik.pestilence.world.Blight;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Quicklime. Used on a corpse it dissolves it (handled by {@code Corpse}); used on a blighted
 * block it heals it, as the quicklime bomb does.
 */
public class QuicklimeItem extends Item {
    public QuicklimeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // Only blighted blocks take it; elsewhere the item is not used.
        if (!Blight.isBlighted(level.getBlockState(pos))) {
            return InteractionResult.PASS;
        }
        if (level instanceof ServerLevel sl) {
            Blight.heal(sl, pos);
            context.getItemInHand().consume(1, context.getPlayer());
            sl.sendParticles(ParticleTypes.WHITE_ASH, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                    20, 0.4, 0.2, 0.4, 0.02);
            sl.playSound(null, pos, SoundEvents.SAND_BREAK, SoundSource.PLAYERS, 1.0f, 0.6f);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
