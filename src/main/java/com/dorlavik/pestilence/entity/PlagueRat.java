package com.dorlavik.pestilence.entity;

import com.dorlavik.pestilence.PestConfig;
import com.dorlavik.pestilence.Plague;
import com.dorlavik.pestilence.disease.Disease;
import com.dorlavik.pestilence.item.RatCrownItem;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.constant.DefaultAnimations;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The common plague rat, base of every rat variant. It hunts players and villagers in melee and
 * its bite may carry the bubonic plague. Whoever wears the Rat King's crown is spared.
 */
public class PlagueRat extends Monster implements GeoEntity, PhaseGated {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public PlagueRat(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /** Variants build on these values, overriding what differs. */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 6.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 2.0)
                .add(Attributes.FOLLOW_RANGE, 16.0);
    }

    /**
     * Plain rats come from the start; before phase 1 PlagueEvents still halves their natural
     * spawns. The variants raise this.
     */
    @Override
    public int minPhase() {
        return 0;
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // false: a rat gives up the chase once it loses sight of its prey.
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, false));
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8f));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));

        // A bitten rat calls the rats of its kind nearby onto the attacker.
        targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers());
        // The crowned are left out of the choice, so the rat picks another player instead.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                prey -> !RatCrownItem.wears(prey)));
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, AbstractVillager.class, false));
    }

    /**
     * Every way a rat gets a target passes here: its own goals, and the orders of the Ratcatcher,
     * the Rat King and the gnawing mass. The wearer of the king's crown is never one.
     */
    @Override
    public void setTarget(@Nullable LivingEntity target) {
        super.setTarget(target != null && RatCrownItem.wears(target) ? null : target);
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        return bite(super.doHurtTarget(target), target);
    }

    /**
     * Only a landed bite on a living entity rolls for infection; masks and garb lower the odds.
     * The rat swarm bites the same way. Answers whether the bite landed.
     */
    public static boolean bite(boolean hit, Entity target) {
        if (hit && target instanceof LivingEntity living) {
            Plague.tryContactInfect(living, PestConfig.RAT_BITE_CHANCE.get(), Disease.BUBONIC);
        }
        return hit;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.SILVERFISH_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.SILVERFISH_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.SILVERFISH_DEATH; }
    @Override protected void playStepSound(BlockPos pos, BlockState state) {
        playSound(SoundEvents.SILVERFISH_STEP, 0.15f, 1.0f);
    }

    /** Variants call this first and add their own controllers. */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(DefaultAnimations.genericWalkIdleController(this));
        controllers.add(DefaultAnimations.genericAttackAnimation(this, DefaultAnimations.ATTACK_BITE));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
