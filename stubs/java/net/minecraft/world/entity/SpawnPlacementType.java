// Stand-in for Minecraft 1.21.1: where a mob may be placed when spawned naturally.
package net.minecraft.world.entity;

/** A placement kind (natural spawning is inert, so it is only recorded). */
public interface SpawnPlacementType {
}
