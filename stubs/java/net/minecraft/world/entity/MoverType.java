// Stand-in for Minecraft 1.21.1: what moves an entity in move().
package net.minecraft.world.entity;

/** Causes of movement. */
public enum MoverType {
    SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER
}
