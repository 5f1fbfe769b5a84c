// Stand-in for Minecraft 1.21.1: the "consume an item" advancement trigger.
package net.minecraft.advancements.critereon;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Fired when a player consumes an item. The stand-in's loaded advancements are awarded from code
 * only (their criteria are not matched against triggers), so firing it records nothing.
 */
public class ConsumeItemTrigger {
    public void trigger(ServerPlayer player, ItemStack stack) {
    }
}
