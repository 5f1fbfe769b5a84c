// Stand-in for Minecraft 1.21.1: one part of an entity model (inert).
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;

/** A model part; the stand-in draws nothing, so it has no geometry. */
public class ModelPart {
    /** Would move the pose to this part's pivot and rotation; nothing is drawn, so nothing moves. */
    public void translateAndRotate(PoseStack pose) {
    }
}
