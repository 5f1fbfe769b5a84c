/*
 * Gives a late-phase form mob a periodic spore attack built on two counters. Each call of
 * formTick, unless busy() holds, either advances a swell during which the husk stays rooted or
 * counts down a cooldown. Once the cooldown has run out and the target is within 8 blocks, a swell
 * begins. When it ends, burst resets the cooldown and sets the cloud radius from tier(), rolls rot
 * infection on nearby creatures that are not form mobs and gives players rotting.
 */
package com.dorlavik.pestilence.entity.form;

import com.dorlavik.pestilence.ModRegistry;
import com.dorlavik.pestilence.Plague;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Late-phase form mob that carries rot. Periodically it roots itself and swells
 * up; the swelling ends in a spore burst that may infect nearby creatures with
 * rot and sets players rotting.
 */
public class Mouldhusk extends FormMob {

    /** Ticks of puff-up before it bursts (it freezes while filling) */
    private static final int SWELL = 30;

    /**
     * The first swell can start after 100 calls; afterwards burst sets the value from tier().
     */
    private int cooldown = 100;
    /**
     * Calls left of swelling, where 0 means idle.
     */
    private int swell;

    public Mouldhusk(EntityType<? extends FormMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Adds high knockback resistance on top of the shared form base attributes.
        return FormMob.base(55.0, 0.18, 7.0, 4.0)
                .add(net.minecraft.world.entity.ai.attributes.Attributes.KNOCKBACK_RESISTANCE, 0.7);
    }

    @Override
    protected com.dorlavik.pestilence.disease.Disease disease() {
        return com.dorlavik.pestilence.disease.Disease.ROT;
    }

    @Override
    public int minPhase() {
        return com.dorlavik.pestilence.phase.Phase.DANSE_MACABRE;
    }

    public boolean isSwelling() {
        return swell > 0;
    }

    @Override
    protected void formTick(ServerLevel level) {
        // While busy() is true neither counter moves, so a swell or cooldown is paused, not lost.
        if (busy()) return;

        if (swell > 0) {
            // Filling with spores: rooted until it bursts
            getNavigation().stop();
            // Spores puff at 30, 25 … 5, and the burst fires on the call that takes swell from 1
            // to 0, 30 calls after it began.
            if (swell % 5 == 0) {
                level.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, getX(), getY() + getBbHeight() * 0.7,
                        getZ(), 6, 0.5, 0.4, 0.5, 0);
            }
            if (--swell == 0) burst(level);
            return;
        }

        // The cooldown keeps falling below zero while no target is in range, so the husk swells as
        // soon as one comes within 8 blocks (squared 64).
        if (--cooldown > 0) return;
        LivingEntity target = getTarget();
        if (target != null && distanceToSqr(target) < 64.0) {
            swell = SWELL;
            level.playSound(null, blockPosition(), SoundEvents.PUFFER_FISH_BLOW_UP,
                    SoundSource.HOSTILE, 1.5F, 0.5F);
        }
    }

    private void burst(ServerLevel level) {
        // Higher tiers recharge faster and reach farther: tier 1 gives a cooldown of 140 and a
        // radius of 4.5, tier 2 gives 120 and 5.5.
        cooldown = 160 - 20 * tier();
        double radius = 3.5 + tier();

        level.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, getX(), getY() + 1.0, getZ(),
                80, radius * 0.5, 1.0, radius * 0.5, 0);
        level.sendParticles(ParticleTypes.CRIMSON_SPORE, getX(), getY() + 1.0, getZ(),
                40, radius * 0.5, 0.8, radius * 0.5, 0);
        level.playSound(null, blockPosition(), SoundEvents.PUFFER_FISH_BLOW_OUT,
                SoundSource.HOSTILE, 2.0F, 0.4F);

        // Creatures in the cloud may catch rot; players also start rotting
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(radius),
                entity -> entity != this && !(entity instanceof FormMob) && Plague.canCatch(entity))) {
            // The contact chance is 0.2 plus 0.1 per tier, e.g. 0.3 at tier 1; players who pass
            // canCatch get 200 ticks of rotting whether or not that roll infects them.
            Plague.tryContactInfect(e, 0.2 + 0.1 * tier(), com.dorlavik.pestilence.disease.Disease.ROT);
            if (e instanceof Player) {
                e.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        ModRegistry.ROTTING, 200, 0));
            }
        }
    }

    @Override
    protected SoundEvent ambient() {
        return SoundEvents.SNIFFER_IDLE;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.SNIFFER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SNIFFER_DEATH;
    }
}
