// Stand-in for Minecraft 1.21.1: a kind of particle (registered; nothing draws it).
package net.minecraft.core.particles;

/** A registered particle kind. */
public class ParticleType<T extends ParticleOptions> {
    public ParticleType(boolean overrideLimiter) {
    }

}
