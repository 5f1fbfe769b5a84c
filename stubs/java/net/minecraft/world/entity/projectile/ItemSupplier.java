// Stand-in for Minecraft 1.21.1: an entity that shows as an item (thrown items).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

/** Supplies the item to draw. */
public interface ItemSupplier {
    ItemStack getItem();
}
