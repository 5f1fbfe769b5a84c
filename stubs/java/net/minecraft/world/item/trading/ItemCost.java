// Stand-in for Minecraft 1.21.1: what a trade asks for: a count of one item.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public record ItemCost(Item item, int count) {
    public ItemCost(ItemLike item, int count) {
        this(item.asItem(), count);
    }

    public ItemCost(ItemLike item) {
        this(item.asItem(), 1);
    }

    /** The cost as a stack. */
    public ItemStack itemStack() {
        return new ItemStack(item, count);
    }
}
