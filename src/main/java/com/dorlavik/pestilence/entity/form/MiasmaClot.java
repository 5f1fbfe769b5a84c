/*
 * Defines a persistent blob mob whose size, health and behaviour are driven by a synced mass
 * counter. Once a second on the server it takes damage from braziers or nearby swinging censers
 * and may give nearby creatures pneumonic disease. It then absorbs one rival clot in contact whose
 * mass is not larger, plus every joinable afflicted mob it touches, and otherwise steers toward
 * prey. When mass reaches the configured threshold it sets a synced churn countdown and stands
 * still, after which condense replaces it with a form mob picked by lineFor. Mass and churn are
 * both saved, so a clot reloaded mid-churn finishes its metamorphosis.
 */
package com.dorlavik.pestilence.entity.form;

import com.dorlavik.pestilence.ModRegistry;
import com.dorlavik.pestilence.PestConfig;
import com.dorlavik.pestilence.Plague;
import com.dorlavik.pestilence.entity.afflicted.AfflictedMob;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.constant.DefaultAnimations;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Formless plague mob. It drifts toward rival clots and afflicted creatures,
 * absorbs them to gain mass, and churns into a form mob once the mass
 * threshold is reached. Fire hurts it twice as much.
 */
public class MiasmaClot extends Monster implements GeoEntity {

    /**
     * Synced so the client can scale the model and hitbox; setMass keeps it at 1 or more.
     */
    private static final EntityDataAccessor<Integer> MASS =
            SynchedEntityData.defineId(MiasmaClot.class, EntityDataSerializers.INT);
    /**
     * Ticks left of the metamorphosis, where 0 means not churning; it counts down from CHURN_TICKS
     * and the clot condenses on the tick it goes from 1 to 0.
     */
    private static final EntityDataAccessor<Integer> CHURN =
            SynchedEntityData.defineId(MiasmaClot.class, EntityDataSerializers.INT);
    /** ~5 second metamorphosis once the mass threshold is reached */
    private static final int CHURN_TICKS = 100;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public MiasmaClot(EntityType<? extends MiasmaClot> type, Level level) {
        super(type, level);
        this.xpReward = 3;
        // Together with removeWhenFarAway returning false, this keeps a clot from despawning while
        // it gathers mass.
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Attack damage is 0 and no attack goal is registered, so the clot harms creatures only
        // through absorption and airborne infection.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 60.0)
                .add(Attributes.MOVEMENT_SPEED, 0.13)
                .add(Attributes.ATTACK_DAMAGE, 0.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.3)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    /** Spawns a clot of the given mass at the position. */
    public static MiasmaClot create(ServerLevel level, double x, double y, double z, int mass) {
        // Returns null without spawning anything when the entity type cannot create an instance,
        // so callers must check the result.
        MiasmaClot clot = ModRegistry.MIASMA_CLOT.get().create(level);
        if (clot == null) return null;
        clot.moveTo(x, y, z, level.random.nextFloat() * 360.0F, 0.0F);
        clot.finalizeSpawn(level, level.getCurrentDifficultyAt(clot.blockPosition()),
                MobSpawnType.CONVERSION, null);
        clot.setMass(mass);
        // Health follows healthFor, e.g. mass 3 gives 4 + 15 = 19 of the 60 maximum.
        clot.setHealth(clot.healthFor(mass));
        level.addFreshEntity(clot);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, x, y + 0.5, z, 30, 0.6, 0.4, 0.6, 0.02);
        level.playSound(null, clot.blockPosition(), SoundEvents.SOUL_ESCAPE.value(), SoundSource.HOSTILE, 2.0F, 0.5F);
        // Each coalescence, here and in absorb, adds the configured POINTS_COALESCE through
        // Plague.addPoints.
        Plague.addPoints(level, PestConfig.POINTS_COALESCE.get());
        return clot;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // A fresh clot starts at mass 1 and not churning.
        builder.define(MASS, 1);
        builder.define(CHURN, 0);
    }

    @Override
    protected void registerGoals() {
        // Only floating and idle wandering are goals; seeking prey is steered by hand in
        // customServerAiStep.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.7));
    }

    public int mass() {
        return entityData.get(MASS);
    }

    public void setMass(int mass) {
        // Clamps to at least 1, so a zero or negative mass becomes 1, including a save without a
        // Mass key, where getInt gives 0; refreshDimensions resizes the hitbox at once.
        entityData.set(MASS, Math.max(1, mass));
        refreshDimensions();
    }

    private float healthFor(int mass) {
        // Health is 4 plus 5 per mass, capped at max health: mass 2 gives 14, while mass 12 would
        // give 64 and is capped to 60.
        return Math.min(getMaxHealth(), 4.0F + 5.0F * mass);
    }

    /** Visual growth: the clot swells as it feeds, up to ~2.2x. */
    public float sizeScale() {
        // Mass 1 gives 0.85, and the 2.2 cap is reached exactly at mass 10, so larger clots stop
        // growing.
        return Math.min(2.2F, 0.7F + 0.15F * mass());
    }

    public boolean isChurning() {
        return entityData.get(CHURN) > 0;
    }

    @Override
    public EntityDimensions getDefaultDimensions(Pose pose) {
        // Scaling the hitbox by mass widens the contact distance used for absorbing rivals and the
        // reach of airborne infection.
        return super.getDefaultDimensions(pose).scale(sizeScale());
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // The client learns mass only through sync, so it must refresh its own dimensions here to
        // match the server's hitbox.
        if (MASS.equals(key)) {
            this.refreshDimensions();
        }
    }

    /** Absorbs another entity into this clot, adding the given mass. */
    public void absorb(ServerLevel level, LivingEntity other, int mass) {
        // The victim is discarded rather than killed, so it gets no death handling; the clot heals
        // by half the victim's current health, e.g. a victim at 12 health heals 6.
        setMass(mass() + mass);
        this.heal(other.getHealth() * 0.5F);
        level.sendParticles(ParticleTypes.SQUID_INK, other.getX(), other.getY() + other.getBbHeight() * 0.5,
                other.getZ(), 20, 0.4, 0.4, 0.4, 0.02);
        level.playSound(null, this.blockPosition(), SoundEvents.SOUL_ESCAPE.value(), SoundSource.HOSTILE, 1.5F, 0.6F);
        Plague.addPoints(level, PestConfig.POINTS_COALESCE.get());
        other.discard();
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // Everything below runs only on the server.
        if (!(this.level() instanceof ServerLevel level)) return;

        int churn = entityData.get(CHURN);
        // From CHURN_TICKS = 100 the countdown emits smoke at 100, 90 … 10 and a heartbeat at 80
        // and 40, then condenses when it reads 1; returning here keeps a churning clot from
        // feeding, taking brazier damage or moving.
        if (churn > 0) {
            // Metamorphosis
            this.getNavigation().stop();
            if (churn % 10 == 0) {
                level.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + getBbHeight() * 0.5,
                        getZ(), 10, getBbWidth() * 0.4, getBbHeight() * 0.3, getBbWidth() * 0.4, 0.04);
            }
            if (churn % 40 == 0) {
                level.playSound(null, this.blockPosition(), SoundEvents.WARDEN_HEARTBEAT,
                        SoundSource.HOSTILE, 2.0F, 0.5F);
            }
            entityData.set(CHURN, churn - 1);
            if (churn == 1) {
                condense(level);
            }
            return;
        }

        // The rest runs once every 20 ticks, so every chance and damage below is per second.
        if (tickCount % 20 != 0) return;

        // Braziers and nearby censer swings hurt it
        if (com.dorlavik.pestilence.world.Tracker.inBrazier(level, this.blockPosition())
                || level.players().stream().anyMatch(p ->
                p.distanceToSqr(this) <= 16.0 && com.dorlavik.pestilence.item.CenserItem.isSwinging(p))) {
            // Players count when within 4 blocks (16 is the squared distance); either source deals
            // 4 magic damage per check, and the two do not stack.
            this.hurt(damageSources().magic(), 4.0F);
        }

        // Creatures close to it may catch pneumonic disease from the air
        double reach = this.getBbWidth() * 0.5 + 1.5;
        // Reach is half the scaled width plus 1.5 blocks beyond the bounding box, and each
        // creature that can catch disease rolls 0.08 times its air exposure per second.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                this.getBoundingBox().inflate(reach), com.dorlavik.pestilence.Plague::canCatch)) {
            if (random.nextDouble() < 0.08 * com.dorlavik.pestilence.Plague.airExposure(e)) {
                com.dorlavik.pestilence.Plague.infect(e, com.dorlavik.pestilence.disease.Disease.PNEUMONIC);
            }
        }

        // Find prey: rival clots, or the afflicted
        List<MiasmaClot> clots = level.getEntitiesOfClass(MiasmaClot.class,
                this.getBoundingBox().inflate(16.0), c -> c != this && c.isAlive() && !c.isChurning());
        // Touching means the centre distance is under the sum of half-widths plus 1 block; at most
        // one rival is absorbed per check, and with equal masses whichever clot checks first takes
        // the other. Churning clots were filtered out above, so a metamorphosis is never cut short
        // by being eaten.
        for (MiasmaClot other : clots) {
            if (other.distanceTo(this) < (this.getBbWidth() + other.getBbWidth()) * 0.5 + 1.0
                    && this.mass() >= other.mass()) {
                absorb(level, other, other.mass());
                break;
            }
        }
        // Every joinable afflicted mob inside the box grown by 1.2 is absorbed, each adding 1
        // mass, so several can be taken in one check.
        for (AfflictedMob mob : level.getEntitiesOfClass(AfflictedMob.class,
                this.getBoundingBox().inflate(1.2), com.dorlavik.pestilence.world.Coalescence::canJoin)) {
            absorb(level, mob, 1);
        }

        // Checked after feeding, so mass just gained can start the churn in the same check;
        // returning skips steering.
        if (this.mass() >= PestConfig.CLOT_MASS_FOR_FORM.get()) {
            entityData.set(CHURN, CHURN_TICKS);
            com.dorlavik.pestilence.entity.form.FormMob.announce(level, this.blockPosition(),
                    net.minecraft.network.chat.Component.translatable("message.bromaxpestilence.clot_condensing")
                            .withStyle(net.minecraft.ChatFormatting.DARK_RED));
            return;
        }

        // Drift toward the nearest prey (clots to merge, then afflicted to feed on)
        // A clot absorbed above is no longer alive, so it is passed over.
        LivingEntity goal = clots.stream().filter(LivingEntity::isAlive).findFirst().orElse(null);
        // The rival target is the first living clot from the list, in whatever order the query
        // returned; only when none remains does it look for the nearest joinable afflicted mob
        // within 16 blocks.
        if (goal == null) {
            goal = level.getNearestEntity(AfflictedMob.class,
                    TargetingConditions.forNonCombat().selector(
                            com.dorlavik.pestilence.world.Coalescence::canJoin),
                    this, this.getX(), this.getY(), this.getZ(), this.getBoundingBox().inflate(16.0));
        }
        if (goal == null) return;

        // Within 4 blocks (squared 16) it drives the move control straight at the target without
        // the pathfinder; farther away it paths normally.
        if (this.distanceToSqr(goal) < 16.0) {
            // Close in directly via the move control, without the pathfinder
            this.getNavigation().stop();
            this.getMoveControl().setWantedPosition(goal.getX(), goal.getY(), goal.getZ(), 1.0);
        } else {
            this.getNavigation().moveTo(goal, 1.0);
        }
    }

    /** Turns the clot into the form mob chosen for its position. */
    private void condense(ServerLevel level) {
        EntityType<? extends FormMob> type = lineFor(level, this.blockPosition());

        FormMob form = type.create(level);
        // If creation fails the clot stays, with churn already 0, so its unchanged mass restarts
        // the churn at the next check.
        if (form == null) return;
        form.moveTo(this.getX(), this.getY(), this.getZ(), this.getYRot(), 0.0F);
        form.finalizeSpawn(level, level.getCurrentDifficultyAt(this.blockPosition()),
                MobSpawnType.CONVERSION, null);
        // The form takes the clot's position and facing as a conversion spawn and is added before
        // the clot is discarded.
        level.addFreshEntity(form);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, this.getX(), this.getY() + 1.0,
                this.getZ(), 60, 1.0, 0.8, 1.0, 0.05);
        level.playSound(null, this.blockPosition(), SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 1.2F, 0.6F);
        FormMob.announce(level, this.blockPosition(),
                net.minecraft.network.chat.Component.translatable("message.bromaxpestilence.form_born", form.getDisplayName())
                        .withStyle(net.minecraft.ChatFormatting.DARK_RED));
        // A form's birth adds POINTS_FORM_BORN, separate from the coalescence points.
        Plague.addPoints(level, PestConfig.POINTS_FORM_BORN.get());
        this.discard();
    }

    /**
     * Picks the form type for a position: sometimes a mouldhusk from phase 7 on,
     * otherwise by the kind of the nearest nest, or at random without one.
     */
    public static EntityType<? extends FormMob> lineFor(ServerLevel level, net.minecraft.core.BlockPos pos) {
        // From phase DANSE_MACABRE on, 40% of condensations become a mouldhusk regardless of
        // nests.
        if (com.dorlavik.pestilence.phase.PestilenceData.phase(level) >= com.dorlavik.pestilence.phase.Phase.DANSE_MACABRE
                && level.random.nextFloat() < 0.4f) {
            return ModRegistry.MOULDHUSK.get();
        }
        java.util.Optional<net.minecraft.core.BlockPos> nest =
                com.dorlavik.pestilence.world.Tracker.nearestNest(level, pos, 32.0);
        // The nest position's block is re-read; if it is no longer a NestBlock, the random pick
        // below is used.
        if (nest.isPresent() && level.getBlockState(nest.get()).getBlock()
                instanceof com.dorlavik.pestilence.block.NestBlock nb) {
            return switch (nb.kind()) {
                case WARREN -> ModRegistry.GNAWING_MASS.get();
                case WELL -> ModRegistry.CHOKING_SHADE.get();
                case PIT -> ModRegistry.BLACKENED.get();
            };
        }
        // nextInt(3) gives 0, 1 or 2, so each of the three types has a one-in-three chance.
        return switch (level.random.nextInt(3)) {
            case 0 -> ModRegistry.GNAWING_MASS.get();
            case 1 -> ModRegistry.CHOKING_SHADE.get();
            default -> ModRegistry.BLACKENED.get();
        };
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (source.is(DamageTypeTags.IS_FIRE)) {
            amount *= 2.0F; // fire hurts it twice as much
        }
        return super.hurt(source, amount);
    }

    @Override
    public boolean canBeAffected(MobEffectInstance effect) {
        if (effect.is(ModRegistry.PLAGUE)) return false; // already what it is
        return super.canBeAffected(effect);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        // Never despawns by distance, matching setPersistenceRequired in the constructor.
        return false;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // On the client, on roughly one tick in three a smoke particle rises at a random height
        // within the hitbox, which scales with mass.
        if (this.level().isClientSide && random.nextInt(3) == 0) {
            // Visual cue: a formless smoke body
            this.level().addParticle(ParticleTypes.SMOKE,
                    this.getRandomX(0.6), this.getY() + this.getBbHeight() * random.nextDouble(),
                    this.getRandomZ(0.6), 0, 0.01, 0);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Mass", mass());
        // Saving churn lets a reloaded clot resume its countdown instead of starting over.
        tag.putInt("Churn", entityData.get(CHURN));
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Goes through setMass so the loaded mass is clamped and dimensions are refreshed before
        // churn is restored.
        setMass(tag.getInt("Mass"));
        entityData.set(CHURN, tag.getInt("Churn"));
    }

    @Override
    protected SoundEvent getAmbientSound() { return SoundEvents.SOUL_ESCAPE.value(); }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.WOOL_BREAK; }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.FIRE_EXTINGUISH; }

    @Override
    public float getVoicePitch() {
        return 0.5F; // a deep, formless moaning
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Uses GeckoLib's stock walk/idle controller.
        controllers.add(DefaultAnimations.genericWalkIdleController(this));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
