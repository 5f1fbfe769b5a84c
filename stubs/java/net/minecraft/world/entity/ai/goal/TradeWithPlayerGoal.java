// Stand-in for Minecraft 1.21.1: the vanilla trade-with-player goal (inert in the stand-in).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.npc.AbstractVillager;

/** Inert: never starts. */
public class TradeWithPlayerGoal extends Goal {
    public TradeWithPlayerGoal(AbstractVillager villager) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
