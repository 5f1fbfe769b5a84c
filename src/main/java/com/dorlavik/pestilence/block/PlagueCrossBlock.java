package com.dorlavik.pestilence.block;

import com.dorlavik.pestilence.ModRegistry;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * A red cross marking a house of the sick. A sick villager near one is under quarantine and
 * passes the plague on to no one.
 */
public class PlagueCrossBlock extends HorizontalDirectionalBlock {
    public static final MapCodec<PlagueCrossBlock> CODEC = simpleCodec(PlagueCrossBlock::new);
    /** How far, in blocks along each horizontal axis, a cross holds a house under quarantine. */
    private static final int REACH = 8;

    public PlagueCrossBlock(BlockBehaviour.Properties properties) {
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
        // Faces the player who places it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    /**
     * Whether a plague cross stands within {@link #REACH} blocks of the position, two blocks up
     * or down: a box of 17 × 5 × 17.
     */
    public static boolean quarantined(ServerLevel level, BlockPos pos) {
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-REACH, -2, -REACH), pos.offset(REACH, 2, REACH))) {
            if (level.getBlockState(p).is(ModRegistry.PLAGUE_CROSS.get())) {
                return true;
            }
        }
        return false;
    }
}
