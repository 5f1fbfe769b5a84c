// Stand-in for Minecraft 1.21.1: the model an entity renderer draws (inert).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.entity.Entity;

/** A model of an entity; drawing is inert. */
public abstract class EntityModel<T extends Entity> {
    public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int light, int overlay, int color) {
    }
}
