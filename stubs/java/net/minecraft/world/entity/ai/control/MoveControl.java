// Stand-in for Minecraft 1.21.1: moves a mob toward a wanted position in a straight line.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Each tick sets the horizontal motion toward the wanted position (speed × movement speed), jumping at walls. */
public class MoveControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    private boolean hasWanted;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speed) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speed;
        this.hasWanted = true;
    }

    public boolean hasWanted() {
        return hasWanted;
    }

    public void tick() {
        if (!hasWanted) {
            return;
        }
        hasWanted = false;
        double dx = wantedX - mob.getX();
        double dz = wantedZ - mob.getZ();
        double dy = wantedY - mob.getY();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 1.0E-3) {
            return;
        }
        mob.setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        double step = Math.min(dist, speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        double vy = mob.getDeltaMovement().y;
        if (mob.isNoGravity()) {
            vy = Math.max(-step, Math.min(step, dy));
        }
        // This stub sets the velocity directly; Minecraft's MoveControl instead sets the mob's
        // speed and forward input and lets the mob's own travel code move it.
        mob.setDeltaMovement(dx / dist * step, vy, dz / dist * step);
        if (mob.horizontalCollision && mob.onGround()) {
            mob.getJumpControl().jump();
        }
    }
}
