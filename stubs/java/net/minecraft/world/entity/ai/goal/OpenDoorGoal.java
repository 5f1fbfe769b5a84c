// Stand-in for Minecraft 1.21.1: the vanilla open-door goal (inert in the stand-in).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

/** Inert: never starts. */
public class OpenDoorGoal extends Goal {
    public OpenDoorGoal(Mob mob, boolean closeDoor) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
