// Stand-in for Minecraft 1.21.1: data shared by a group of mobs spawned together.
package net.minecraft.world.entity;

/** Marker for spawn group data. */
public interface SpawnGroupData {
}
