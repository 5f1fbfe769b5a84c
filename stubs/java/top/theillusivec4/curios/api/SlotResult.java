// Stand-in for Curios 9: a stack found in a curio slot.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

/** A found curio and the slot it is in. */
public record SlotResult(SlotContext slotContext, ItemStack stack) {
}
