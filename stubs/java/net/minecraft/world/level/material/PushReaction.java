// Stand-in for Minecraft 1.21.1: how a block reacts to a piston (kept as data).
package net.minecraft.world.level.material;

/** What a piston does to a block. */
public enum PushReaction {
    NORMAL,
    DESTROY,
    BLOCK
}
