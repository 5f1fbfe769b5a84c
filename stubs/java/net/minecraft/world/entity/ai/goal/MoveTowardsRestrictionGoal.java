// Stand-in for Minecraft 1.21.1: the vanilla move-towards-restriction goal (inert in the stand-in).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

/** Inert: never starts. */
public class MoveTowardsRestrictionGoal extends Goal {
    public MoveTowardsRestrictionGoal(PathfinderMob mob, double speed) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
