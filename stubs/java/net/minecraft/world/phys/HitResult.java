// Stand-in for Minecraft 1.21.1: where a ray or a projectile hit something.
package net.minecraft.world.phys;

/** A hit at a location, of one of three kinds. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() {
        return location;
    }

    public abstract Type getType();

    /** Nothing, a block or an entity. */
    public enum Type {
        MISS, BLOCK, ENTITY
    }
}
