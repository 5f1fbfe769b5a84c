// Stand-in for NeoForge 21.1: a tool tier made from plain values.
package net.neoforged.neoforge.common;

import java.util.function.Supplier;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

/** Mining (the blocks it cannot drop, speed), enchanting and repairing are not modelled; those values are not kept. */
public class SimpleTier implements Tier {
    private final int uses;
    private final float attackDamageBonus;

    public SimpleTier(TagKey<Block> incorrect, int uses, float speed, float attackDamageBonus, int enchantmentValue,
                      Supplier<Ingredient> repair) {
        this.uses = uses;
        this.attackDamageBonus = attackDamageBonus;
    }

    @Override
    public int getUses() {
        return uses;
    }

    @Override
    public float getAttackDamageBonus() {
        return attackDamageBonus;
    }
}
