// Stand-in for Minecraft 1.21.1: the vanilla avoid-entity goal: runs straight away from what it fears.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Starts when one of the feared kind (no creative or spectator player) is within the distance; heads that far away from it. */
public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    private final PathfinderMob mob;
    private final Class<T> avoid;
    private final float distance;
    private final double walkSpeed;
    @Nullable
    private T toAvoid;

    /**
     * sprintSpeed is ignored in this stub; Minecraft's goal switches to the sprint speed when the
     * feared entity comes within seven blocks.
     */
    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoid, float distance, double walkSpeed, double sprintSpeed) {
        this.mob = mob;
        this.avoid = avoid;
        this.distance = distance;
        this.walkSpeed = walkSpeed;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        toAvoid = mob.level().getEntitiesOfClass(avoid, mob.getBoundingBox().inflate(distance, 3.0, distance),
                e -> e != mob && e.isAlive() && mob.distanceToSqr(e) <= distance * distance
                        && !(e instanceof Player p && (p.isCreative() || p.isSpectator()))).stream()
                .min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return toAvoid != null;
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone();
    }

    @Override
    public void start() {
        Vec3 away = new Vec3(mob.getX() - toAvoid.getX(), 0, mob.getZ() - toAvoid.getZ()).normalize().scale(distance);
        mob.getNavigation().moveTo(mob.getX() + away.x, mob.getY(), mob.getZ() + away.z, walkSpeed);
    }

    @Override
    public void stop() {
        toAvoid = null;
    }
}
