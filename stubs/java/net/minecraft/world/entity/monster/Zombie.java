// Stand-in for Minecraft 1.21.1: the zombie (so `summon minecraft:zombie` and avoidance by class work).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A zombie; its vanilla goals are not rebuilt. */
public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }
}
