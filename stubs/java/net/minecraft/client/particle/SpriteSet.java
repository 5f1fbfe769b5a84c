// Stand-in for Minecraft 1.21.1: the sprites of a particle type (no textures: nothing is drawn).
package net.minecraft.client.particle;

/** A particle type's sprites; the stand-in loads no textures. */
public interface SpriteSet {
}
