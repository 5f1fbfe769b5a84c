package com.dorlavik.pestilence.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * A charm whose power the plague code checks for through {@code Compat.wearing}. Most work
 * only worn (a curio slot or the off hand); one may work carried anywhere.
 */
public class CharmItem extends Item {
    /** Whether the charm works anywhere in the inventory, not only worn. */
    private final boolean anywhere;

    public CharmItem(Properties properties, boolean anywhere) {
        super(properties);
        this.anywhere = anywhere;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Tells where the charm must be kept to work.
        tooltip.add(Component.translatable("item.bromaxpestilence.charm." + (anywhere ? "anywhere" : "worn"))
                .withStyle(ChatFormatting.GRAY));
    }
}
