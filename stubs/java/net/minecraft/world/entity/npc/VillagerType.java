// Stand-in for Minecraft 1.21.1: the biome look of a villager.
package net.minecraft.world.entity.npc;

/** Villager types. */
public enum VillagerType {
    PLAINS, DESERT, JUNGLE, SAVANNA, SNOW, SWAMP, TAIGA
}
