// Stand-in for Minecraft 1.21.1: a player's abilities as set by the game mode.
package net.minecraft.world.entity.player;

/** Flags the game mode sets. */
public class Abilities {
    public boolean invulnerable;
    public boolean instabuild;
}
