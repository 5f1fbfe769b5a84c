// Stand-in for Minecraft 1.21.1: the tests an entity must pass to be targeted or noticed.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/** Alive, in range, passing the selector; for combat also not a creative/spectator player, and seen. */
public class TargetingConditions {
    private final boolean combat;
    private double range = -1.0;
    private boolean checkLineOfSight = true;
    @Nullable
    private Predicate<LivingEntity> selector;

    private TargetingConditions(boolean combat) {
        this.combat = combat;
    }

    public static TargetingConditions forCombat() {
        return new TargetingConditions(true);
    }

    public static TargetingConditions forNonCombat() {
        return new TargetingConditions(false);
    }

    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }

    public TargetingConditions selector(@Nullable Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    public TargetingConditions ignoreLineOfSight() {
        this.checkLineOfSight = false;
        return this;
    }

    public boolean test(@Nullable LivingEntity attacker, LivingEntity target) {
        if (attacker == target || !target.isAlive() || target.isSpectator()) {
            return false;
        }
        if (selector != null && !selector.test(target)) {
            return false;
        }
        if (combat && target instanceof Player p && p.isCreative()) {
            return false;
        }
        if (attacker != null) {
            if (combat && (attacker.isAlliedTo(target))) {
                return false;
            }
            // This stub uses the range as it is; Minecraft scales it by how visible the target is,
            // for example when it sneaks or is invisible, with a floor of two blocks.
            if (range > 0.0 && attacker.distanceToSqr(target) > range * range) {
                return false;
            }
            if (combat && checkLineOfSight && attacker instanceof Mob && !attacker.hasLineOfSight(target)) {
                return false;
            }
        }
        return true;
    }
}
