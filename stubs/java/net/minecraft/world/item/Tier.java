// Stand-in for Minecraft 1.21.1: the material grade of a tool or weapon (mining is not modelled).
package net.minecraft.world.item;

public interface Tier {
    /** The durability of items of this tier. */
    int getUses();

    float getAttackDamageBonus();
}
