package com.dorlavik.pestilence.item;

import com.dorlavik.pestilence.entity.ThrownBomb;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A throwable bomb. The thrown bomb carries this item, from which it picks its effect
 * (quicklime or fumigation).
 */
public class BombItem extends Item {
    public BombItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.SNOWBALL_THROW,
                SoundSource.PLAYERS, 0.5f, 0.4f);
        if (!level.isClientSide) {
            ThrownBomb bomb = new ThrownBomb(level, player);
            bomb.setItem(stack);
            // Slower than a snowball, so it lobs rather than flies.
            bomb.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0f, 1.0f, 1.0f);
            level.addFreshEntity(bomb);
        }
        // One bomb per throw, none in creative.
        stack.consume(1, player);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
