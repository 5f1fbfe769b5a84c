// Stand-in for Minecraft 1.21.1: a network packet for a listener type (networking is inert).
package net.minecraft.network.protocol;

/** A packet; the stand-in never sends one. */
public interface Packet<T> {
}
