// Stand-in for Minecraft 1.21.1: a change to an attribute, named by an id.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;

/** An amount applied to an attribute by one of three operations. */
public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {

    /** How an amount is applied: added, times the base, or times the total. */
    public enum Operation {
        ADD_VALUE, ADD_MULTIPLIED_BASE, ADD_MULTIPLIED_TOTAL
    }
}
