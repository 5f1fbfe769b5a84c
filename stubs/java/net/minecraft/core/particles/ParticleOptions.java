// Stand-in for Minecraft 1.21.1: the options of one particle to show (particles are inert).
package net.minecraft.core.particles;

/** A particle kind plus its parameters. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
