// Stand-in for Minecraft 1.21.1: an entity in a level (id, UUID, position, motion, synched data, fire, NBT).
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Base of everything that moves in a level; state lives in fields and the synched data map. */
public abstract class Entity extends AttachmentHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private EntityDimensions dimensions;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean hurtMarked;
    public boolean noPhysics;
    public float fallDistance;
    public int invulnerableTime;
    public int tickCount;
    public float yRotO;
    public float walkDist;
    public float walkDistO;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private int remainingFireTicks;
    private boolean noGravity;
    private boolean sprinting;
    private Pose pose = Pose.STANDING;
    @Nullable
    private RemovalReason removalReason;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = UUID.randomUUID();
        this.dimensions = type.getDimensions();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        // No base values are defined before the subclass hook, unlike Minecraft, which first
        // defines shared flags, air supply, custom name and more; so sprinting here is a plain
        // field, not synched.
        this.entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    /** Called when a synched value changes. */
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
    }

    // ---- the stand-in's loop -------------------------------------------------

    /** The stand-in's tick driver: EntityTickEvent.Pre, {@link #tick()}, EntityTickEvent.Post. */
    public void standInTick() {
        if (isRemoved()) {
            return;
        }
        if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(this)).isCanceled()) {
            return;
        }
        tick();
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(this));
    }

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        walkDistO = walkDist;
        yRotO = yRot;
        if (remainingFireTicks > 0) {
            if (fireImmune() || isInWater()) {
                remainingFireTicks = 0;
            } else {
                if (remainingFireTicks % 20 == 0 && !level.isClientSide) {
                    hurt(damageSources().onFire(), 1.0F);
                }
                remainingFireTicks--;
            }
        }
        if (isInLava() && !fireImmune()) {
            igniteForSeconds(15.0F);
            hurt(damageSources().lava(), 4.0F);
        }
        // A fixed cut-off at y -128; Minecraft uses 64 below the level's minimum build height, so
        // the two differ in levels whose floor is not -64.
        if (getY() < -128.0) {
            discard();
        }
        tickCount++;
    }

    // ---- identity ----------------------------------------------------------

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    @Nullable
    public MinecraftServer getServer() {
        return level.getServer();
    }

    public RandomSource getRandom() {
        return random;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    // ---- position and motion ---------------------------------------------

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /** The y at a fraction of the height. */
    public double getY(double scale) {
        return y + getBbHeight() * scale;
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public float getEyeHeight() {
        return dimensions.eyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    public double getRandomX(double scale) {
        return x + getBbWidth() * (2.0 * random.nextDouble() - 1.0) * scale;
    }

    public double getRandomZ(double scale) {
        return z + getBbWidth() * (2.0 * random.nextDouble() - 1.0) * scale;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public BlockPos getOnPos() {
        return BlockPos.containing(x, y - 0.2, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = makeBoundingBox();
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setYRot(yRot);
        setXRot(xRot);
        setPos(x, y, z);
    }

    public void moveTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void moveTo(Vec3 pos) {
        setPos(pos);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public void setYHeadRot(float rot) {
    }

    public void setYBodyRot(float rot) {
    }

    /**
     * Returns the body yaw; Minecraft's base entity returns 0, and only living entities keep a
     * head yaw.
     */
    public float getYHeadRot() {
        return yRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void push(double dx, double dy, double dz) {
        setDeltaMovement(deltaMovement.add(dx, dy, dz));
    }

    public void push(Vec3 v) {
        push(v.x, v.y, v.z);
    }

    /** A push from another entity touching this one. */
    public void push(Entity other) {
        if (!isPushable()) {
            return;
        }
        // Only this entity moves; Minecraft pushes both apart and scales by the larger axis
        // difference, not the straight-line distance.
        double dx = getX() - other.getX();
        double dz = getZ() - other.getZ();
        double d = Math.max(Math.sqrt(dx * dx + dz * dz), 0.01);
        push(dx / d * 0.05, 0, dz / d * 0.05);
    }

    public Vec3 getLookAngle() {
        return calculateViewVector(xRot, yRot);
    }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cy = Math.cos(yaw);
        double sy = Math.sin(yaw);
        double cp = Math.cos(pitch);
        double sp = Math.sin(pitch);
        return new Vec3(sy * cp, -sp, cy * cp);
    }

    /** Turns the body toward a point. */
    public void lookAt(double tx, double ty, double tz) {
        double dx = tx - x;
        double dy = ty - getEyeY();
        double dz = tz - z;
        double h = Math.sqrt(dx * dx + dz * dz);
        setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        setXRot((float) -Math.toDegrees(Math.atan2(dy, h)));
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 v) {
        return distanceToSqr(v.x, v.y, v.z);
    }

    public double distanceToSqr(Entity e) {
        return distanceToSqr(e.x, e.y, e.z);
    }

    public float distanceTo(Entity e) {
        return (float) Math.sqrt(distanceToSqr(e));
    }

    public boolean closerThan(Entity e, double dist) {
        return distanceToSqr(e) < dist * dist;
    }

    // ---- size ----------------------------------------------------------------

    public AABB getBoundingBox() {
        return bb;
    }

    protected AABB makeBoundingBox() {
        double w = dimensions.width() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + dimensions.height(), z + w);
    }

    public float getBbWidth() {
        return dimensions.width();
    }

    public float getBbHeight() {
        return dimensions.height();
    }

    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
        refreshDimensions();
    }

    public void refreshDimensions() {
        this.dimensions = getDimensions(pose);
        this.bb = makeBoundingBox();
    }

    // ---- physics ---------------------------------------------------------------

    public boolean onGround() {
        return onGround;
    }

    protected double getDefaultGravity() {
        return 0.0;
    }

    public final double getGravity() {
        return isNoGravity() ? 0.0 : getDefaultGravity();
    }

    protected void applyGravity() {
        double g = getGravity();
        if (g != 0.0) {
            setDeltaMovement(deltaMovement.add(0.0, -g, 0.0));
        }
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    private boolean blocked(double px, double py, double pz) {
        return level.getBlockState(BlockPos.containing(px, py, pz)).isSolid();
    }

    /** Moves by the offset, stopping at solid blocks (feet and head checked), landing on solid ground. */
    public void move(MoverType mover, Vec3 motion) {
        if (noPhysics) {
            setPos(x + motion.x, y + motion.y, z + motion.z);
            return;
        }
        // Samples single block positions rather than colliding shapes: a wall stops all horizontal
        // motion instead of sliding along it, and landing assumes the block top is one above its
        // floor; Minecraft collides the box with block shapes and steps up.
        double nx = x + motion.x;
        double nz = z + motion.z;
        double head = Math.min(getBbHeight() - 0.01, 1.0);
        horizontalCollision = blocked(nx, y + 0.01, nz) || blocked(nx, y + head, nz);
        if (horizontalCollision) {
            nx = x;
            nz = z;
        }
        double ny = y + motion.y;
        boolean landed = false;
        if (motion.y <= 0 && blocked(nx, ny, nz)) {
            ny = Math.floor(ny) + 1.0;
            landed = true;
        } else if (motion.y > 0 && blocked(nx, ny + getBbHeight(), nz)) {
            ny = y;
        }
        boolean wasOnGround = onGround;
        double fell = y - ny;
        walkDist += (float) (Math.sqrt((nx - x) * (nx - x) + (nz - z) * (nz - z)) * 0.6);
        setPos(nx, ny, nz);
        if (landed) {
            if (!wasOnGround || fallDistance > 0) {
                checkFallDamage(motion.y, true, level.getBlockState(getOnPos()), getOnPos());
            }
            onGround = true;
            if (motion.y < 0) {
                setDeltaMovement(deltaMovement.x, 0.0, deltaMovement.z);
            }
        } else {
            onGround = motion.y == 0 && blocked(nx, ny - 0.01, nz);
            if (fell > 0) {
                fallDistance += (float) fell;
            }
        }
        if (onGround) {
            BlockPos on = getOnPos();
            BlockState below = level.getBlockState(on);
            below.getBlock().stepOn(level, on, below, this);
        }
    }

    protected void checkFallDamage(double dy, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround && fallDistance > 0) {
            // Calls causeFallDamage directly; Minecraft passes the fall to the block's fallOn, so
            // blocks that soften falls have no effect here.
            causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            fallDistance = 0;
        }
    }

    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    public boolean isInWater() {
        // Checks only the fluid at the feet block; Minecraft tracks whether the whole box touches
        // the fluid each tick.
        return level.getFluidState(blockPosition()).is(FluidTags.WATER);
    }

    public boolean isInLava() {
        return level.getFluidState(blockPosition()).is(FluidTags.LAVA);
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isSpectator() {
        return false;
    }

    // ---- fire --------------------------------------------------------------------

    public boolean fireImmune() {
        return type.fireImmune();
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0 && !fireImmune();
    }

    public void igniteForSeconds(float seconds) {
        igniteForTicks((int) Math.floor(seconds * 20.0F));
    }

    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) {
            remainingFireTicks = ticks;
        }
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    // ---- damage and removal --------------------------------------------------------

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        // Only removal protects here; Minecraft also honours the invulnerable flag, creative
        // players and fire immunity against fire.
        return isRemoved();
    }

    public void thunderHit(net.minecraft.server.level.ServerLevel level, LightningBolt bolt) {
        igniteForSeconds(8.0F);
        hurt(damageSources().lightningBolt(), 5.0F);
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    public void setRemoved(RemovalReason reason) {
        // Only records the first reason; Minecraft also dismounts passengers and notifies the
        // level's callback.
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void kill() {
        remove(RemovalReason.KILLED);
    }

    /** Why an entity left its level. */
    public enum RemovalReason {
        /**
         * Only the destroy flag exists; Minecraft also marks which reasons still save the entity.
         */
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean shouldDestroy() {
            return destroy;
        }
    }

    // ---- interaction -----------------------------------------------------------------

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void startSeenByPlayer(ServerPlayer player) {
    }

    public void stopSeenByPlayer(ServerPlayer player) {
    }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) {
        return spawnAtLocation(stack, 0.0F);
    }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level.isClientSide) {
            return null;
        }
        // No pickup delay is set; Minecraft gives dropped items the default delay.
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        level.addFreshEntity(item);
        return item;
    }

    /** A system message to this entity; only players show it. */
    public void sendSystemMessage(Component message) {
    }

    public boolean isAlliedTo(Entity other) {
        return false;
    }

    // ---- sound (inert) ---------------------------------------------------------------

    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    public void playSound(SoundEvent sound) {
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    // ---- names -------------------------------------------------------------------------

    protected Component getTypeName() {
        return type.getDescription();
    }

    public Component getName() {
        return getTypeName();
    }

    public Component getDisplayName() {
        return getName();
    }

    // ---- save and load -------------------------------------------------------------------

    /** Writes the id and all data; false (nothing written) for removed or unsaved entities. */
    public boolean save(CompoundTag tag) {
        // Any removal blocks saving, including unloading to a chunk, which Minecraft still saves.
        if (isRemoved() || !type.canSerialize()) {
            return false;
        }
        tag.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
        saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(x));
        pos.add(DoubleTag.valueOf(y));
        pos.add(DoubleTag.valueOf(z));
        tag.put("Pos", pos);
        ListTag motion = new ListTag();
        motion.add(DoubleTag.valueOf(deltaMovement.x));
        motion.add(DoubleTag.valueOf(deltaMovement.y));
        motion.add(DoubleTag.valueOf(deltaMovement.z));
        tag.put("Motion", motion);
        ListTag rot = new ListTag();
        rot.add(FloatTag.valueOf(yRot));
        rot.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rot);
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putBoolean("OnGround", onGround);
        tag.putUUID("UUID", uuid);
        if (noGravity) {
            tag.putBoolean("NoGravity", true);
        }
        if (persistentData != null) {
            tag.put("NeoForgeData", persistentData.copy());
        }
        CompoundTag attachments = serializeAttachments();
        if (attachments != null) {
            tag.put("neoforge:attachments", attachments);
        }
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        ListTag motion = tag.getList("Motion", Tag.TAG_DOUBLE);
        ListTag rot = tag.getList("Rotation", Tag.TAG_FLOAT);
        // Motion is taken as stored; Minecraft zeroes any component larger than 10 in size.
        if (motion.size() == 3) {
            setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        }
        if (rot.size() == 2) {
            setYRot(rot.getFloat(0));
            setXRot(rot.getFloat(1));
        }
        if (pos.size() == 3) {
            setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        }
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getShort("Fire");
        onGround = tag.getBoolean("OnGround");
        if (tag.hasUUID("UUID")) {
            uuid = tag.getUUID("UUID");
        }
        noGravity = tag.getBoolean("NoGravity");
        if (tag.contains("NeoForgeData")) {
            persistentData = tag.getCompound("NeoForgeData");
        }
        if (tag.contains("neoforge:attachments")) {
            deserializeAttachments(tag.getCompound("neoforge:attachments"));
        }
        readAdditionalSaveData(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", "
                + String.format("%.2f, %.2f, %.2f", x, y, z) + "]";
    }
}
