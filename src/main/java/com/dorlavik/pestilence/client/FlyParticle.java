package com.dorlavik.pestilence.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/** A tiny fly that darts about the spot it was born for a second or two. */
public class FlyParticle extends TextureSheetParticle {
    private final double homeX;
    private final double homeY;
    private final double homeZ;

    FlyParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z);
        homeX = x;
        homeY = y;
        homeZ = z;
        // 20 to 39 ticks of life.
        lifetime = 20 + random.nextInt(20);
        quadSize = 0.03f;
        gravity = 0;
        // Strong drag keeps each random dart short.
        friction = 0.8f;
        pickSprite(sprites);
    }

    @Override
    public void tick() {
        // A random dart each tick, with a pull back toward home so the fly buzzes about it
        // rather than wandering off.
        xd += (random.nextDouble() - 0.5) * 0.05 + (homeX - x) * 0.03;
        yd += (random.nextDouble() - 0.5) * 0.04 + (homeY - y) * 0.03;
        zd += (random.nextDouble() - 0.5) * 0.05 + (homeZ - z) * 0.03;
        super.tick();
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
    }

    /** Makes flies with a sprite from the particle's sprite set. */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double dx, double dy, double dz) {
            return new FlyParticle(level, x, y, z, sprites);
        }
    }
}
