// Stand-in for Minecraft 1.21.1: a particle tinted by an ARGB colour.
package net.minecraft.core.particles;

/** A particle kind with an ARGB colour. */
public class ColorParticleOption implements ParticleOptions {
    private final ParticleType<ColorParticleOption> type;
    private final int color;

    private ColorParticleOption(ParticleType<ColorParticleOption> type, int color) {
        this.type = type;
        this.color = color;
    }

    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, int argb) {
        return new ColorParticleOption(type, argb);
    }

    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, float r, float g, float b) {
        // Channels are rounded here, so 0.5 gives 128, while the game floors them, so 0.5 gives
        // 127.
        return create(type, 0xFF000000 | Math.round(r * 255) << 16 | Math.round(g * 255) << 8 | Math.round(b * 255));
    }

    public int getColor() {
        return color;
    }

    @Override
    public ParticleType<ColorParticleOption> getType() {
        return type;
    }
}
