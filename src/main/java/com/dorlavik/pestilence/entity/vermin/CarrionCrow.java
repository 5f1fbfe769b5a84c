package com.dorlavik.pestilence.entity.vermin;

import com.dorlavik.pestilence.entity.Corpse;

import java.util.Comparator;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.constant.DefaultAnimations;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A crow drawn out of the sky by a fresh corpse. It circles above the body and swoops down to peck
 * at players who come near; once no body is left near it, it flies off.
 */
public class CarrionCrow extends Mob implements GeoEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /** The body it circles, looked up again once a second. Not saved: the first look finds it. */
    private @Nullable Vec3 carrion;
    /** Ticks until it may swoop again. */
    private int cooldown;
    /** Ticks spent with neither a body nor prey to circle. */
    private int idle;

    public CarrionCrow(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        // It flies by setting its own motion every tick, so nothing may pull it down.
        setNoGravity(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 6.0)
                .add(Attributes.ATTACK_DAMAGE, 2.0)
                .add(Attributes.FOLLOW_RANGE, 16.0);
    }

    @Override
    protected void registerGoals() {
        // Only a target goal: the flight is steered in customServerAiStep, as ground navigation
        // cannot fly. Players are its only prey.
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        if (cooldown > 0) {
            cooldown--;
        }
        if (tickCount % 20 == 0) {
            carrion = level().getEntitiesOfClass(Corpse.class, getBoundingBox().inflate(16)).stream()
                    .min(Comparator.comparingDouble(this::distanceToSqr))
                    .map(Entity::position)
                    .orElse(null);
        }
        LivingEntity prey = getTarget();
        // It circles the body; with none left but prey to harry, it circles over the prey.
        Vec3 centre = carrion != null ? carrion : prey != null ? prey.position() : null;
        if (centre == null) {
            // It hangs in the air, and after 10 seconds with nothing to eat or fight it is gone.
            setDeltaMovement(Vec3.ZERO);
            if (++idle > 200) {
                discard();
            }
            return;
        }
        idle = 0;
        Vec3 goal;
        double speed;
        if (prey != null && cooldown == 0) {
            // The swoop aims at the upper body and pecks on touching it.
            goal = prey.position().add(0, prey.getBbHeight() * 0.7, 0);
            speed = 0.5;
            if (getBoundingBox().inflate(0.3).intersects(prey.getBoundingBox())) {
                swing(InteractionHand.MAIN_HAND);
                doHurtTarget(prey);
                // Three seconds back up in the circle before the next swoop.
                cooldown = 60;
            }
        } else {
            // Radius 4, one lap about every 157 ticks. Only 3 blocks up: the search for a target
            // reaches just 4 blocks above and below the crow, so any higher it would never spot
            // prey standing by the body.
            goal = centre.add(Math.sin(tickCount * 0.04) * 4, 3, Math.cos(tickCount * 0.04) * 4);
            speed = 0.3;
        }
        Vec3 to = goal.subtract(position());
        double distance = to.length();
        if (distance > 1.0E-4) {
            // Near the goal it moves only the distance left, so it does not overshoot and jitter.
            setDeltaMovement(to.scale(Math.min(speed, distance) / distance));
            // Faces where it flies.
            setYRot((float) Math.toDegrees(Math.atan2(to.z, to.x)) - 90f);
        }
    }

    /** A swoop that ends on the ground is no fall. */
    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(DefaultAnimations.genericFlyController(this));
        controllers.add(DefaultAnimations.genericAttackAnimation(this, DefaultAnimations.ATTACK_BITE));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
