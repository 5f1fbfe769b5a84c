// Stand-in for Minecraft 1.21.1: the vanilla spawn placement kinds.
package net.minecraft.world.entity;

/** Vanilla placements. */
public final class SpawnPlacementTypes {
    public static final SpawnPlacementType ON_GROUND = new SpawnPlacementType() { };
    public static final SpawnPlacementType NO_RESTRICTIONS = new SpawnPlacementType() { };

    private SpawnPlacementTypes() {
    }
}
