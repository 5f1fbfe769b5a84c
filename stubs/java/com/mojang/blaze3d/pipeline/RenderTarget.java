// Stand-in for Minecraft 1.21.1: a frame buffer (inert).
package com.mojang.blaze3d.pipeline;

/** The frame the client draws into; the stand-in draws nothing. */
public class RenderTarget {
}
