// Stand-in for Minecraft 1.21.1: the local difficulty handed to a mob's finalizeSpawn.
package net.minecraft.world;

/** The effective difficulty at a place and time (the stand-in world is on normal difficulty). */
public class DifficultyInstance {
    private final float effectiveDifficulty;

    public DifficultyInstance(float effectiveDifficulty) {
        this.effectiveDifficulty = effectiveDifficulty;
    }

    public float getEffectiveDifficulty() {
        return effectiveDifficulty;
    }
}
