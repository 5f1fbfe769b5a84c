// Stand-in for Minecraft 1.21.1: the packet carrying a block entity's update tag (networking is inert).
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Names the block entity's position; nothing sends it. */
public final class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;

    private ClientboundBlockEntityDataPacket(BlockPos pos) {
        this.pos = pos;
    }

    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        return new ClientboundBlockEntityDataPacket(blockEntity.getBlockPos());
    }

    public BlockPos getPos() {
        return pos;
    }
}
