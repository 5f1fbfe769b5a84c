// Stand-in for Minecraft 1.21.1: the buffers renderers draw into (inert).
package net.minecraft.client.renderer;

/** Buffers by render type; the stand-in draws nothing. */
public interface MultiBufferSource {
}
