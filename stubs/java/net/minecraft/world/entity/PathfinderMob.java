// Stand-in for Minecraft 1.21.1: a mob that walks to places (through its navigation).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that navigates. */
public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
