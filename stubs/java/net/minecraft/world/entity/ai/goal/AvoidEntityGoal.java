// Stand-in for Minecraft 1.21.1: the vanilla avoid-entity goal (inert in the stand-in).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/** Inert: never starts. */
public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoid, float distance, double walkSpeed, double sprintSpeed) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
