// Stand-in for Cold Sweat 2: the temperature traits of living entities.
package com.momosoftworks.coldsweat.api.util;

import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

/**
 * Keeps each entity's temperature traits (0 until set). The body temperature is not stored: it is
 * the core temperature plus the base offset.
 */
public final class Temperature {
    private static final Map<LivingEntity, Map<Trait, Double>> TRAITS = new WeakHashMap<>();

    private Temperature() {
    }

    public static double get(LivingEntity entity, Trait trait) {
        if (trait == Trait.BODY) {
            return get(entity, Trait.CORE) + get(entity, Trait.BASE);
        }
        Map<Trait, Double> traits = TRAITS.get(entity);
        return traits == null ? 0 : traits.getOrDefault(trait, 0D);
    }

    /** Sets a trait; setting BODY sets the core so that core plus base gives it. */
    public static void set(LivingEntity entity, Trait trait, double value) {
        if (trait == Trait.BODY) {
            set(entity, Trait.CORE, value - get(entity, Trait.BASE));
            return;
        }
        TRAITS.computeIfAbsent(entity, e -> new EnumMap<>(Trait.class)).put(trait, value);
    }

    public static void add(LivingEntity entity, Trait trait, double amount) {
        set(entity, trait, get(entity, trait) + amount);
    }

    /** The temperature traits: the core, the base offset, and the body (core plus base). */
    public enum Trait {
        CORE, BASE, BODY
    }
}
