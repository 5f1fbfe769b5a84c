// Stand-in for Minecraft 1.21.1: whether an effect helps or harms.
package net.minecraft.world.effect;

/** Effect categories. */
public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
