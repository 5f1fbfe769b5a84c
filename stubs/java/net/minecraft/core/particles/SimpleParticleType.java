// Stand-in for Minecraft 1.21.1: a particle kind without parameters, itself its options.
package net.minecraft.core.particles;

/** A parameterless particle. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    @Override
    public SimpleParticleType getType() {
        return this;
    }
}
