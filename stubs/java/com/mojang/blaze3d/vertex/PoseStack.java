// Stand-in for Minecraft 1.21.1: the stack of drawing transforms (inert: nothing is drawn).
package com.mojang.blaze3d.vertex;

import org.joml.Quaternionf;

/** Accepts the transforms renderers push; the stand-in draws nothing, so they are not kept. */
public class PoseStack {
    public void pushPose() {
    }

    public void popPose() {
    }

    public void translate(double x, double y, double z) {
    }

    public void mulPose(Quaternionf rotation) {
    }

    public void scale(float x, float y, float z) {
    }
}
