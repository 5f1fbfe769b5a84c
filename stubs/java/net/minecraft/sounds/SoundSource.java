// Stand-in for Minecraft 1.21.1: the sound categories.
package net.minecraft.sounds;

/** Volume categories of sounds. */
public enum SoundSource {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE;

    public String getName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
