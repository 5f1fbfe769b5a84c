// Stand-in for Minecraft 1.21.1: a mob's navigation; no pathfinding, it heads straight for the goal.
package net.minecraft.world.entity.ai.navigation;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Straight-line travel toward an entity or a point through the mob's move control; done when close. */
public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable
    private Entity targetEntity;
    private double targetX;
    private double targetY;
    private double targetZ;
    private double speedModifier;
    private boolean inProgress;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /**
     * This stub does no path search, travels in a straight line and succeeds whenever a target is
     * given; Minecraft computes a path and returns false when it finds none.
     */
    public boolean moveTo(@Nullable Entity entity, double speed) {
        if (entity == null) {
            return false;
        }
        this.targetEntity = entity;
        this.speedModifier = speed;
        this.inProgress = true;
        return true;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        this.targetEntity = null;
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        this.speedModifier = speed;
        this.inProgress = true;
        return true;
    }

    public void stop() {
        inProgress = false;
        targetEntity = null;
    }

    public boolean isDone() {
        return !inProgress;
    }

    public void tick() {
        if (!inProgress) {
            return;
        }
        if (targetEntity != null) {
            if (targetEntity.isRemoved()) {
                stop();
                return;
            }
            targetX = targetEntity.getX();
            targetY = targetEntity.getY();
            targetZ = targetEntity.getZ();
        }
        double dx = targetX - mob.getX();
        double dz = targetZ - mob.getZ();
        double reach = Math.max(mob.getBbWidth(), 0.5) + (targetEntity != null ? targetEntity.getBbWidth() / 2.0 : 0.0);
        if (dx * dx + dz * dz < reach * reach && Math.abs(targetY - mob.getY()) < 2.0) {
            if (targetEntity == null) {
                inProgress = false;
            }
            return;
        }
        mob.getMoveControl().setWantedPosition(targetX, targetY, targetZ, speedModifier);
    }
}
