package com.dorlavik.pestilence.entity.form;

import com.dorlavik.pestilence.PestConfig;
import com.dorlavik.pestilence.disease.Disease;
import com.dorlavik.pestilence.world.Blight;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

/**
 * Septicemic form. On hit it weakens the victim — tiers three and up slow them as
 * well — and spreads blight underfoot while it moves, if blight is enabled.
 */
public class Blackened extends FormMob {

    public Blackened(EntityType<? extends FormMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return base(30, 0.32, 5.0, 1.0);
    }

    @Override protected Disease disease() { return Disease.SEPTICEMIC; }

    @Override
    protected void onHit(LivingEntity victim) {
        // The duration is 100 + 40 × tier ticks, so tier 1 gives 140 ticks. From tier 2 the
        // amplifier is 1, which is Weakness II.
        victim.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100 + 40 * tier(),
                tier() >= 2 ? 1 : 0));
        if (tier() >= 3) victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 0));
    }

    /** walkDist at the last once-a-second check: the AI step runs before the move, so only this sees a walk. */
    private float walkedAt;

    @Override
    protected void formTick(ServerLevel level) {
        // Blight spreads at most once per second, and only when the mob has walked since the
        // previous check. A mob standing still spreads nothing.
        if (tickCount % 20 != 0) return;
        boolean walked = walkDist != walkedAt;
        walkedAt = walkDist;
        if (PestConfig.BLIGHT_ENABLED.get() && walked) Blight.spread(level, blockPosition(), 1, tier());
    }

    @Override protected SoundEvent ambient() { return SoundEvents.HUSK_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.HUSK_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.HUSK_DEATH; }
}
