// Stand-in for Minecraft 1.21.1: a biome, reduced to its base temperature.
package net.minecraft.world.level.biome;

/** A biome; the stand-in world has one at a time (see {@code Level.setBiome}). */
public final class Biome {
    private final float temperature;

    public Biome(float temperature) {
        this.temperature = temperature;
    }

    public float getBaseTemperature() {
        return temperature;
    }
}
