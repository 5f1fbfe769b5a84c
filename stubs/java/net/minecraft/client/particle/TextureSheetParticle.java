// Stand-in for Minecraft 1.21.1: a particle drawn as one sprite of its sprite set (drawing inert).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

/** A sprite particle with a size; no sprite is drawn here. */
public abstract class TextureSheetParticle extends Particle {
    protected float quadSize = 0.1f;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    /** Would choose a random sprite of the set to draw; nothing is drawn. */
    protected void pickSprite(SpriteSet sprites) {
    }
}
