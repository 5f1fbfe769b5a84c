// Stand-in for Minecraft 1.21.1: the hurt/white overlay texture coordinates.
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates. */
public final class OverlayTexture {
    /** No hurt tint and no white flash (u 0, v 10). */
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {
    }
}
