// Stand-in for NeoForge 21.1: the standard effect cures.
package net.neoforged.neoforge.common;

import java.util.Set;

/** Milk, the totem of undying and honey. */
public final class EffectCures {
    public static final EffectCure MILK = EffectCure.get("milk");
    public static final EffectCure PROTECTED_BY_TOTEM = EffectCure.get("protected_by_totem");
    public static final EffectCure HONEY = EffectCure.get("honey");
    /** The cures an effect has unless it says otherwise. */
    public static final Set<EffectCure> DEFAULT_CURES = Set.of(MILK, PROTECTED_BY_TOTEM);

    private EffectCures() {
    }
}
