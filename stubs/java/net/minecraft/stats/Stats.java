// Stand-in for Minecraft 1.21.1: the vanilla statistic types the mod awards.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

/** Statistic types; a player's {@code awardStat} counts them. */
public final class Stats {
    public static final StatType<Item> ITEM_USED = new StatType<>("minecraft:used");

    private Stats() {
    }
}
