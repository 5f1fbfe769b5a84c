/*
 * Defines a block with a LIT boolean state, unlit by default, backed by a BrazierBlockEntity that
 * ticks only on the server. Clicking with an item in the BRAZIER_FUEL tag asks the entity
 * canTakeFuel, then calls addFuel, consumes one item and plays a fire-charge sound. This class
 * never changes LIT itself; the entity's tick is left to manage it.
 */
package com.dorlavik.pestilence.block;

import com.dorlavik.pestilence.ModRegistry;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * A brazier fed with herbs; its {@link BrazierBlockEntity} burns the fuel and lights it while
 * any is left.
 */
public class HerbBrazierBlock extends Block implements EntityBlock {
    public static final MapCodec<HerbBrazierBlock> CODEC = simpleCodec(HerbBrazierBlock::new);
    /**
     * The only state property; the constructor sets it false, so a freshly placed brazier starts
     * unlit.
     */
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    public HerbBrazierBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BrazierBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The type check guards the unchecked cast inside the lambda; the client gets no ticker.
        return level.isClientSide || type != ModRegistry.BRAZIER_BE.get() ? null
                : (l, p, s, be) -> BrazierBlockEntity.serverTick(l, p, s, (BrazierBlockEntity) be);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Anything not tagged as fuel, including an empty hand, passes on so the item's own use or
        // the default block use can happen.
        if (!stack.is(ModRegistry.BRAZIER_FUEL) || !(level.getBlockEntity(pos) instanceof BrazierBlockEntity brazier)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // The fuel is kept on the server only. A full brazier takes nothing, but the click is
        // still spent on it.
        if (!level.isClientSide && brazier.canTakeFuel()) {
            // addFuel takes no argument, so each click adds one unit, whichever tagged item was
            // used; canTakeFuel is checked first so an item is spent only when it is taken.
            brazier.addFuel();
            stack.consume(1, player);
            // A null player sends the sound to every nearby player, the one who clicked included.
            level.playSound(null, pos, SoundEvents.FIRECHARGE_USE, SoundSource.BLOCKS, 0.6f, 1.2f);
        }
        // SUCCESS on the client, CONSUME on the server, even when a full brazier took nothing.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
