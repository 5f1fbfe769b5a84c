// Stand-in for Minecraft 1.21.1: the vanilla interact (look at a player) goal (inert in the stand-in).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Inert: never starts. */
public class InteractGoal extends LookAtPlayerGoal {
    public InteractGoal(Mob mob, Class<? extends LivingEntity> lookAt, float distance, float probability) {
        super(mob, lookAt, distance);
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
