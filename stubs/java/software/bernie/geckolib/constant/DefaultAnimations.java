// Stand-in for GeckoLib 4: common animations and ready-made controllers.
package software.bernie.geckolib.constant;

import net.minecraft.world.entity.LivingEntity;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

/** Standard animation names and the walk/idle and attack controllers. */
public final class DefaultAnimations {
    public static final RawAnimation IDLE = RawAnimation.begin().thenLoop("misc.idle");
    public static final RawAnimation WALK = RawAnimation.begin().thenLoop("move.walk");
    public static final RawAnimation FLY = RawAnimation.begin().thenLoop("move.fly");
    public static final RawAnimation ATTACK_BITE = RawAnimation.begin().thenPlay("attack.bite");

    private DefaultAnimations() {
    }

    /** Walks while moving, idles otherwise. */
    public static <T extends GeoAnimatable> AnimationController<T> genericWalkIdleController(T animatable) {
        return new AnimationController<>(animatable, "Walk/Idle", 0,
                state -> state.setAndContinue(state.isMoving() ? WALK : IDLE));
    }

    /** Flies all the time. */
    public static <T extends GeoAnimatable> AnimationController<T> genericFlyController(T animatable) {
        return new AnimationController<>(animatable, "Fly", 0, state -> state.setAndContinue(FLY));
    }

    /** Plays the attack while the animatable (a living entity) swings. */
    public static <T extends GeoAnimatable> AnimationController<T> genericAttackAnimation(T animatable,
                                                                                          RawAnimation attack) {
        return new AnimationController<>(animatable, "Attack", 5, state ->
                animatable instanceof LivingEntity living && living.swinging
                        ? state.setAndContinue(attack) : PlayState.STOP);
    }
}
