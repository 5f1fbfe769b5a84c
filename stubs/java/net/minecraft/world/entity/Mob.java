// Stand-in for Minecraft 1.21.1: a mob with goal and target selectors, a target, navigation and spawning hooks.
package net.minecraft.world.entity;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

/** Goals run each server tick (unless immobile); the target selector picks {@link #getTarget()}. */
public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected PathNavigation navigation;
    protected MoveControl moveControl;
    protected LookControl lookControl;
    protected JumpControl jumpControl;
    protected int xpReward;
    @Nullable
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean spawnCancelled;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.moveControl = new MoveControl(this);
        this.lookControl = new LookControl(this);
        this.jumpControl = new JumpControl(this);
        this.navigation = createNavigation(level);
        if (level != null && !level.isClientSide) {
            registerGoals();
        }
    }

    protected void registerGoals() {
    }

    protected PathNavigation createNavigation(Level level) {
        return new GroundPathNavigation(this, level);
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    /** Vanilla mob placement rule: something to stand on below. */
    public static boolean checkMobSpawnRules(EntityType<? extends Mob> type, LevelAccessor level, MobSpawnType reason,
            BlockPos pos, RandomSource random) {
        // The game checks the block below with isValidSpawn for the type; this stub only asks
        // whether that block is solid.
        return reason == MobSpawnType.SPAWNER || level.getBlockState(pos.below()).isSolid();
    }

    // ---- AI ---------------------------------------------------------------------------

    /** The game's AI step: target goals, goals, navigation, customServerAiStep, move and look controls. */
    @Override
    protected void serverAiStep() {
        // Both selectors run fully every step here; the game fully re-evaluates them only on
        // alternate ticks and also ticks sensing and the no-action counter.
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        customServerAiStep();
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }

    protected void customServerAiStep() {
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public MoveControl getMoveControl() {
        return moveControl;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public JumpControl getJumpControl() {
        return jumpControl;
    }

    @Nullable
    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(@Nullable LivingEntity target) {
        // The target is stored directly here; NeoForge posts a LivingChangeTargetEvent first,
        // which can change or cancel the new target.
        this.target = target;
    }

    /** A melee hit: attack damage and knockback from the attributes, hurt with a mob-attack source. */
    public boolean doHurtTarget(Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        AttributeInstance kb = getAttribute(Attributes.ATTACK_KNOCKBACK);
        float knockback = kb == null ? 0.0F : (float) kb.getValue();
        // Enchantment changes to damage and knockback, post-attack enchantment effects and the
        // attack sound are left out here; only the attribute values apply.
        DamageSource source = damageSources().mobAttack(this);
        boolean hurt = target.hurt(source, damage);
        if (hurt) {
            if (knockback > 0.0F && target instanceof LivingEntity living) {
                double rad = Math.toRadians(getYRot());
                living.knockback(knockback * 0.5, Math.sin(rad), -Math.cos(rad));
                setDeltaMovement(getDeltaMovement().multiply(0.6, 1.0, 0.6));
            }
            setLastHurtMob(target);
        }
        return hurt;
    }

    /** Whether the target is within reach of a melee attack. */
    public boolean isWithinMeleeAttackRange(LivingEntity entity) {
        // The game tests whether the mob's attack box, widened by about 0.83 blocks, intersects
        // the target's hitbox; this stub uses a horizontal distance and a height window instead.
        double reach = getBbWidth() * 0.5 + 0.8 + entity.getBbWidth() * 0.5;
        double dx = entity.getX() - getX();
        double dz = entity.getZ() - getZ();
        double dy = Math.abs(entity.getY() - getY());
        return dx * dx + dz * dz <= reach * reach && dy < Math.max(getBbHeight(), 1.0) + 1.0;
    }

    // ---- interaction --------------------------------------------------------------------

    /** Entity.interact for mobs goes to {@link #mobInteract}. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!isAlive()) {
            return InteractionResult.PASS;
        }
        // The game handles leashes, name tags and spawn eggs before mobInteract; here mobInteract
        // is the only step.
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // ---- spawning ---------------------------------------------------------------------

    /** Posts FinalizeSpawnEvent; cancelling it marks the mob (see {@link #isSpawnCancelled()}). */
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
            @Nullable SpawnGroupData spawnData) {
        // The game's own body adds a random follow-range bonus and picks left-handedness; this
        // stub only posts the event and never sets spawnCancelled itself.
        FinalizeSpawnEvent event = NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(this, level, getX(), getY(), getZ(),
                difficulty, spawnType, spawnData));
        return event.getSpawnData();
    }

    /** Set when a FinalizeSpawnEvent cancelled the spawn: the level should not add the mob. */
    public boolean isSpawnCancelled() {
        return spawnCancelled;
    }

    public void setSpawnCancelled(boolean cancelled) {
        this.spawnCancelled = cancelled;
    }

    public void setPersistenceRequired() {
        this.persistenceRequired = true;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    public boolean removeWhenFarAway(double distance) {
        return true;
    }

    // ---- sounds (inert) -----------------------------------------------------------------

    @Nullable
    protected SoundEvent getAmbientSound() {
        return null;
    }

    // ---- save --------------------------------------------------------------------------

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only PersistenceRequired is written here, while the game also saves equipment, leash,
        // loot table, NoAI and other fields.
        tag.putBoolean("PersistenceRequired", persistenceRequired);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
    }

}
