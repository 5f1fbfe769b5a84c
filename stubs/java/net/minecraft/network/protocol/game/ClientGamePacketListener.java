// Stand-in for Minecraft 1.21.1: the client side of the game protocol (networking is inert).
package net.minecraft.network.protocol.game;

/** The listener type of packets sent to the client. */
public interface ClientGamePacketListener {
}
