// Stand-in for Minecraft 1.21.1: a player (inventory, game mode, abilities, attack, picking blocks).
package net.minecraft.world.entity.player;

import org.jetbrains.annotations.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Hands and armour live in the {@link Inventory}; each tick posts PlayerTickEvent.Pre and Post around it. */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    protected GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        this.uuid = profile.getId();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED).add(Attributes.BLOCK_INTERACTION_RANGE)
                .add(Attributes.ENTITY_INTERACTION_RANGE);
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        if (isSleeping()) {
            sleepCounter = Math.min(100, sleepCounter + 1);
            // Daylight gets a sleeper out of bed.
            if (!level().isClientSide && level().isDay()) {
                stopSleepInBed(false, true);
            }
        }
        inventory.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /** Sets the mode and the abilities it gives. */
    public void setGameMode(GameType mode) {
        this.gameMode = mode;
        abilities.instabuild = mode == GameType.CREATIVE;
        // Only these two flags are set here; vanilla game modes also set flight and build
        // permissions.
        abilities.invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
    }

    public GameType getGameMode() {
        return gameMode;
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    public boolean isLocalPlayer() {
        return false;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Vanilla also answers here from the drowning, fall, fire and freeze damage game rules.
        return super.isInvulnerableTo(source)
                || abilities.invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    /** Shows a message in chat or, with {@code actionBar}, above the hotbar. */
    public abstract void displayClientMessage(Component message, boolean actionBar);

    /** Statistics are not kept by the stand-in. */
    public void awardStat(Stat<?> stat) {
    }

    // ---- equipment from the inventory ----------------------------------------------

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case BODY -> ItemStack.EMPTY;
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case BODY -> { }
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    /** Throws the stack from the player's eyes. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean randomly) {
        if (stack.isEmpty()) {
            return null;
        }
        // The randomly flag is ignored here; vanilla throws in a random direction when it is set
        // and gives the item a pickup delay.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setDeltaMovement(getLookAngle().scale(0.3));
        level().addFreshEntity(item);
        return item;
    }

    // ---- reach and picking ------------------------------------------------------------

    public double blockInteractionRange() {
        return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
    }

    /** The first block (or, with {@code fluids}, water or lava) along the look within the range. */
    public HitResult pick(double range, float partialTick, boolean fluids) {
        Vec3 eye = getEyePosition();
        Vec3 look = getLookAngle();
        BlockPos last = null;
        // Steps of 0.05 test whole block cells, unlike vanilla's ray trace against block shapes,
        // so any non-air block is hit where the step enters it, and the face comes from yaw alone.
        for (double d = 0.0; d <= range; d += 0.05) {
            Vec3 p = eye.add(look.scale(d));
            BlockPos pos = BlockPos.containing(p.x, p.y, p.z);
            if (pos.equals(last)) {
                continue;
            }
            last = pos;
            boolean fluid = fluids && (level().getFluidState(pos).is(FluidTags.WATER)
                    || level().getFluidState(pos).is(FluidTags.LAVA));
            if (fluid || !level().getBlockState(pos).isAir()) {
                return new BlockHitResult(p, Direction.fromYRot(getYRot()).getOpposite(), pos, false);
            }
        }
        Vec3 end = eye.add(look.scale(range));
        return BlockHitResult.miss(end, Direction.fromYRot(getYRot()), BlockPos.containing(end.x, end.y, end.z));
    }

    // ---- attacking ---------------------------------------------------------------------

    /** The game's melee attack: damage from the attack damage attribute (with the held item's modifiers). */
    public void attack(Entity target) {
        if (!target.isAlive() || target == this) {
            return;
        }
        // No attack cooldown, critical hit, sweep or attack event here; vanilla scales damage by
        // attack strength and can crit and sweep.
        updateEquipmentModifiers();
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        ItemStack weapon = getMainHandItem();
        boolean hurt = target.hurt(damageSources().playerAttack(this), damage);
        if (!hurt) {
            return;
        }
        double kb = getAttribute(Attributes.ATTACK_KNOCKBACK) == null ? 0.0 : getAttributeValue(Attributes.ATTACK_KNOCKBACK);
        if (target instanceof LivingEntity living) {
            double rad = Math.toRadians(getYRot());
            living.knockback(0.4 + kb * 0.5, Math.sin(rad), -Math.cos(rad));
            if (!weapon.isEmpty() && weapon.hurtEnemy(living, this)) {
                weapon.postHurtEnemy(living, this);
            }
        }
        setLastHurtMob(target);
    }

    // ---- sleep --------------------------------------------------------------------------

    private int sleepCounter;

    /** Lies down in the bed at the position (the bed's own checks aside): sleeping, the counter from 0. */
    public void startSleeping(BlockPos pos) {
        // Vanilla also moves the player onto the bed and records the sleeping position.
        setPose(Pose.SLEEPING);
        sleepCounter = 0;
    }

    public boolean isSleeping() {
        return getPose() == Pose.SLEEPING;
    }

    /** Asleep for 100 ticks: the night may be skipped. */
    public boolean isSleepingLongEnough() {
        return isSleeping() && sleepCounter >= 100;
    }

    /** Gets out of bed: PlayerWakeUpEvent, then the player stands. */
    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevel) {
        NeoForge.EVENT_BUS.post(new PlayerWakeUpEvent(this, wakeImmediately, updateLevel));
        setPose(Pose.STANDING);
        sleepCounter = 0;
    }

    // ---- save ---------------------------------------------------------------------------

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Vanilla stores the game type as its numeric id and also saves the inventory; here it is
        // the enum name and the inventory is not saved.
        tag.putString("playerGameType", gameMode.name());
        tag.putInt("SelectedItemSlot", inventory.selected);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("playerGameType")) {
            setGameMode(GameType.valueOf(tag.getString("playerGameType")));
        }
        inventory.selected = tag.getInt("SelectedItemSlot");
    }
}
