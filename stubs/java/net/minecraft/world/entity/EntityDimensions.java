// Stand-in for Minecraft 1.21.1: the width, height and eye height of an entity.
package net.minecraft.world.entity;

/** An entity's size. */
public record EntityDimensions(float width, float height, float eyeHeight, boolean fixed) {
    /**
     * Unlike Minecraft's record, there are no attachment points, so scaling changes only the
     * sizes.
     */
    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height, height * 0.85F, false);
    }

    public static EntityDimensions fixed(float width, float height) {
        return new EntityDimensions(width, height, height * 0.85F, true);
    }

    public EntityDimensions scale(float factor) {
        return scale(factor, factor);
    }

    public EntityDimensions scale(float w, float h) {
        return fixed ? this : new EntityDimensions(width * w, height * h, eyeHeight * h, false);
    }

    public EntityDimensions withEyeHeight(float eyeHeight) {
        return new EntityDimensions(width, height, eyeHeight, fixed);
    }
}
