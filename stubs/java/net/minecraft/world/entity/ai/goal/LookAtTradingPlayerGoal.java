// Stand-in for Minecraft 1.21.1: the vanilla look-at-trading-player goal (inert in the stand-in).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;

/** Inert: never starts. */
public class LookAtTradingPlayerGoal extends LookAtPlayerGoal {
    public LookAtTradingPlayerGoal(AbstractVillager villager) {
        super(villager, Player.class, 8.0F);
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
