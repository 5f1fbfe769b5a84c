// Stand-in for Minecraft 1.21.1: the vanilla panic goal (inert in the stand-in).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

/** Inert: never starts. */
public class PanicGoal extends Goal {
    public PanicGoal(PathfinderMob mob, double speed) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
