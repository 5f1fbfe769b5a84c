// Stand-in for Minecraft 1.21.1: the spawn category of an entity type.
package net.minecraft.world.entity;

/** Spawn groups. */
public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, AXOLOTLS, UNDERGROUND_WATER_CREATURE, WATER_CREATURE, WATER_AMBIENT, MISC
}
