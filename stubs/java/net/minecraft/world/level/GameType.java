// Stand-in for Minecraft 1.21.1: a player's game mode.
package net.minecraft.world.level;

/** Game modes. */
public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public boolean isCreative() {
        return this == CREATIVE;
    }

    public String getName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
