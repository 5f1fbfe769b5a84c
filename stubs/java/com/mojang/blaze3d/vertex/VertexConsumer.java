// Stand-in for Minecraft 1.21.1: a sink of drawn vertices (inert).
package com.mojang.blaze3d.vertex;

/** Where models would write their vertices; the stand-in draws nothing. */
public interface VertexConsumer {
}
