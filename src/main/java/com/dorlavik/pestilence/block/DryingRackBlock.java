/*
 * Ties a horizontally facing block to a DryingRackBlockEntity that holds the herbs. Placement
 * turns the rack toward the player, a server-side ticker drives the entity's drying, and clicks
 * move single herbs between the player and the entity. useItemOn hangs one item that passes
 * canDry, and useWithoutItem, reached with an empty hand, takes one back into the inventory or
 * drops it at the player. When the block is replaced by a different block, onRemove spills every
 * held stack into the world before calling super.onRemove.
 */
package com.dorlavik.pestilence.block;

import com.dorlavik.pestilence.ModRegistry;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * A rack that hangs fresh herbs, one at a time, to dry; an empty hand takes one down.
 */
public class DryingRackBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * simpleCodec rebuilds the rack from its block properties alone, so the block has no other
     * serialized fields.
     */
    public static final MapCodec<DryingRackBlock> CODEC = simpleCodec(DryingRackBlock::new);

    public DryingRackBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Uses the opposite of the placer's horizontal direction, so a player looking north places
        // a rack whose FACING is south, toward them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DryingRackBlockEntity(pos, state);
    }

    /**
     * The type check guards the unchecked cast inside the lambda; returning null gives no ticker
     * for that side or type.
     */
    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Herbs dry on the server only; the client just draws them.
        return level.isClientSide || type != ModRegistry.DRYING_RACK_BE.get() ? null
                : (l, p, s, be) -> DryingRackBlockEntity.serverTick(l, p, s, (DryingRackBlockEntity) be);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // An empty hand goes on to useWithoutItem; anything that doesn't dry is left to its own use.
        if (stack.isEmpty()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // SKIP rather than PASS stops useWithoutItem from running, so clicking with a non-herb
        // never takes a herb down.
        if (!DryingRackBlockEntity.canDry(stack) || !(level.getBlockEntity(pos) instanceof DryingRackBlockEntity rack)) {
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        // The rack keeps the stack it is given, so it gets a copy of one herb.
        if (!level.isClientSide && rack.hang(stack.copyWithCount(1))) {
            // Reached only when hang accepted the copy. When hang refuses, the held stack is left
            // whole, yet the click still reports success below.
            stack.consume(1, player);
        }
        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // On the client this branch is skipped and success is reported; the server alone decides
        // what is taken.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof DryingRackBlockEntity rack) {
            ItemStack taken = rack.takeOne();
            if (taken.isEmpty()) {
                // An empty rack reports PASS instead of claiming the click.
                return InteractionResult.PASS;
            }
            // Whatever the inventory can't hold is dropped at the player's feet rather than put
            // back on the rack.
            if (!player.getInventory().add(taken)) {
                player.drop(taken, false);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only when the rack itself goes, not when its state changes.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof ItemHolderBlockEntity holder) {
            // Reads through the shared ItemHolderBlockEntity type, so this spill works for any
            // holder entity found at the position.
            holder.items().forEach(s -> popResource(level, pos, s));
        }
        // Runs after the spill, because the parent's removal handling discards the block entity
        // whose items are read above.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
