// Stand-in for Minecraft 1.21.1: targets whoever last hurt the mob, optionally alerting its kind.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

/** Retaliates against the last attacker (not of an ignored class); with alerting, nearby mobs of its class join. */
public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private boolean alertSameType;
    private int timestamp;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        if (attacker == null || mob.getLastHurtByMobTimestamp() == timestamp) {
            return false;
        }
        for (Class<?> c : toIgnoreDamage) {
            if (c.isInstance(attacker)) {
                return false;
            }
        }
        return TargetingConditions.forCombat().ignoreLineOfSight().test(mob, attacker);
    }

    /**
     * The classes passed are ignored in this stub; in Minecraft they name mob types that are not
     * alerted.
     */
    public HurtByTargetGoal setAlertOthers(Class<?>... reinforcements) {
        this.alertSameType = true;
        return this;
    }

    @Override
    public void start() {
        targetMob = mob.getLastHurtByMob();
        timestamp = mob.getLastHurtByMobTimestamp();
        mob.setTarget(targetMob);
        if (alertSameType && targetMob != null) {
            double range = getFollowDistance();
            for (Mob other : mob.level().getEntitiesOfClass(mob.getClass(), mob.getBoundingBox().inflate(range, 10.0, range),
                    e -> e != mob && e.getTarget() == null && !e.isAlliedTo(targetMob))) {
                other.setTarget(targetMob);
            }
        }
    }
}
