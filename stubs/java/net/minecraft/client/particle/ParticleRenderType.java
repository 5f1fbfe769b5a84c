// Stand-in for Minecraft 1.21.1: how a particle is drawn (only named; nothing is drawn).
package net.minecraft.client.particle;

/** The drawing pass of a particle. */
public enum ParticleRenderType {
    PARTICLE_SHEET_OPAQUE
}
