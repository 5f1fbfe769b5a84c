/*
 * Defines a nest block carrying a fixed NestKind and a STAGE state from 1 to 4, backed by a
 * NestBlockEntity ticked only on the server. The static grow raises the stage at a position by
 * one, and playerWillDestroy, on the server, adds plague points scaled by the stage and records a
 * NEST deed for the breaker. The kind travels through the codec by its enum name.
 */
package com.dorlavik.pestilence.block;

import com.dorlavik.pestilence.ModRegistry;
import com.dorlavik.pestilence.PestConfig;
import com.dorlavik.pestilence.Plague;
import com.dorlavik.pestilence.disease.Consecration;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import org.jetbrains.annotations.Nullable;

/**
 * A plague nest of one {@link NestKind}, growing through stages I to IV. Its
 * {@link NestBlockEntity} does the growing and spawning; destroying it sets the plague back.
 */
public class NestBlock extends Block implements EntityBlock {
    /**
     * The kind is stored as its enum constant's name and read back with valueOf, so a name with no
     * matching constant makes decoding throw.
     */
    public static final MapCodec<NestBlock> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.xmap(NestKind::valueOf, NestKind::name).fieldOf("kind").forGetter(NestBlock::kind),
            propertiesCodec()).apply(i, NestBlock::new));
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 1, 4);

    private final NestKind kind;

    public NestBlock(NestKind kind, BlockBehaviour.Properties properties) {
        super(properties);
        this.kind = kind;
        // New nests begin at stage 1.
        registerDefaultState(stateDefinition.any().setValue(STAGE, 1));
    }

    public NestKind kind() {
        return kind;
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(STAGE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new NestBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The type check guards the unchecked cast in the lambda; the client gets no ticker.
        return level.isClientSide || type != ModRegistry.NEST_BE.get() ? null
                : (l, p, s, be) -> NestBlockEntity.serverTick(l, p, s, (NestBlockEntity) be);
    }

    /** Grows the nest at the position one stage, up to IV; anything else there is left alone. */
    public static void grow(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // The instanceof check makes grow do nothing on any other block, and the bound stops at
        // IV: stage 3 becomes 4, and a later call on stage 4 changes nothing.
        if (state.getBlock() instanceof NestBlock && state.getValue(STAGE) < 4) {
            // UPDATE_ALL notifies neighbours and sends the new stage to clients.
            level.setBlock(pos, state.setValue(STAGE, state.getValue(STAGE) + 1), Block.UPDATE_ALL);
        }
    }

    /** A player breaking a nest sets the plague back by its stage and earns a consecration deed. */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Server only, so the points and the deed are counted once per break.
        if (!level.isClientSide) {
            // Scales with the stage: a stage 3 nest adds three times the configured amount.
            Plague.addPoints(level, PestConfig.POINTS_NEST_DESTROYED.get() * state.getValue(STAGE));
            Consecration.deed(player, Consecration.NEST);
        }
        // The parent call keeps the usual break handling after the plague bookkeeping.
        return super.playerWillDestroy(level, pos, state, player);
    }
}
