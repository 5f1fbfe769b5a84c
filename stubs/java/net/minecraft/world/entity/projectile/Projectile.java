// Stand-in for Minecraft 1.21.1: a projectile with an owner that flies with its velocity and hits things.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Each tick: look for a solid block or an entity along the motion, hit it or move on, then slow down and fall. */
public abstract class Projectile extends Entity {
    @Nullable
    private UUID ownerUUID;
    @Nullable
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    @Nullable
    public Entity getOwner() {
        if (cachedOwner == null && ownerUUID != null && level() instanceof ServerLevel sl) {
            cachedOwner = sl.getEntity(ownerUUID);
        }
        return cachedOwner;
    }

    /** Sets the motion along the direction at the velocity, with random spread. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize().add(random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy).scale(velocity);
        setDeltaMovement(dir);
        setYRot((float) Math.toDegrees(Math.atan2(dir.x, dir.z)));
        setXRot((float) Math.toDegrees(Math.atan2(dir.y, dir.horizontalDistance())));
    }

    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double rx = Math.toRadians(xRot);
        double ry = Math.toRadians(yRot);
        double x = -Math.sin(ry) * Math.cos(rx);
        double y = -Math.sin(Math.toRadians(xRot + roll));
        double z = Math.cos(ry) * Math.cos(rx);
        shoot(x, y, z, velocity, inaccuracy);
        Vec3 m = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(m.x, shooter.onGround() ? 0.0 : m.y, m.z));
    }

    protected boolean canHitEntity(Entity target) {
        if (!target.isAlive() || !target.isPickable() || target.isSpectator()) {
            return false;
        }
        Entity owner = getOwner();
        // The owner can be hit once the projectile is more than five ticks old, whereas Minecraft
        // lets the owner be hit only after the projectile has left the owner's bounding box.
        return owner == null || target != owner || tickCount > 5;
    }

    /**
     * Unlike Minecraft, where Projectile.tick only tracks whether the projectile has been shot and
     * has left its owner and each subclass moves itself, this stub's tick does the hit search,
     * movement, drag and gravity for every subclass.
     */
    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) {
            return;
        }
        HitResult hit = findHit();
        if (hit != null) {
            setPos(hit.getLocation());
            onHit(hit);
        } else {
            Vec3 m = getDeltaMovement();
            setPos(getX() + m.x, getY() + m.y, getZ() + m.z);
        }
        if (!isRemoved()) {
            // Water drag here is 0.8 for every projectile, while Minecraft slows arrows in water
            // by 0.6.
            double drag = isInWater() ? 0.8 : 0.99;
            setDeltaMovement(getDeltaMovement().scale(drag));
            applyGravity();
        }
    }

    /** The first solid block or hittable entity along this tick's motion, or null. */
    @Nullable
    protected HitResult findHit() {
        Vec3 m = getDeltaMovement();
        Vec3 from = position();
        double len = m.length();
        int steps = Math.max(1, (int) Math.ceil(len * 4.0));
        for (int i = 1; i <= steps; i++) {
            Vec3 p = from.add(m.scale(i / (double) steps));
            AABB box = getBoundingBox().move(p.subtract(from));
            for (Entity e : level().getEntities(this, box.inflate(0.3))) {
                if (canHitEntity(e)) {
                    return new EntityHitResult(e, p);
                }
            }
            BlockPos pos = BlockPos.containing(p.x, p.y, p.z);
            if (level().getBlockState(pos).isSolid()) {
                Direction face = Math.abs(m.y) >= Math.max(Math.abs(m.x), Math.abs(m.z))
                        ? (m.y < 0 ? Direction.UP : Direction.DOWN)
                        : Math.abs(m.x) > Math.abs(m.z) ? (m.x < 0 ? Direction.EAST : Direction.WEST)
                        : (m.z < 0 ? Direction.SOUTH : Direction.NORTH);
                Vec3 at = from.add(m.scale((i - 1) / (double) steps));
                return new BlockHitResult(at, face, pos, false);
            }
        }
        return null;
    }

    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult ehr) {
            onHitEntity(ehr);
        } else if (result instanceof BlockHitResult bhr) {
            onHitBlock(bhr);
        }
    }

    protected void onHitEntity(EntityHitResult result) {
    }

    protected void onHitBlock(BlockHitResult result) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) {
            tag.putUUID("Owner", ownerUUID);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        ownerUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        cachedOwner = null;
    }
}
