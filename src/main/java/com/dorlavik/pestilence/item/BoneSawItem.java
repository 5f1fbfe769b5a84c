package com.dorlavik.pestilence.item;

import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;

/**
 * A surgeon's bone saw: a light iron blade that butchers corpses (done in {@code Corpse}, which
 * wears it down by 2 a cut).
 */
public class BoneSawItem extends SwordItem {
    public BoneSawItem(Properties properties) {
        // The iron tier gives its durability, 250, so 125 cuts; attack speed -2.2 gives 1.8
        // swings per second.
        super(Tiers.IRON, properties.attributes(createAttributes(Tiers.IRON, 2, -2.2f)));
    }
}
