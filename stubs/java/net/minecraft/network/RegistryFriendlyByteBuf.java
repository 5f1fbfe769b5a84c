// Stand-in for Minecraft 1.21.1: the network buffer with registry access (networking is inert; it holds nothing).
package net.minecraft.network;

/** A packet buffer; the stand-in sends no packets, so it carries no bytes. */
public class RegistryFriendlyByteBuf {
}
