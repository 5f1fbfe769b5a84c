// Stand-in for GeckoLib 4: a named animation channel driven by a state handler.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

/**
 * Chooses an animation through its handler each time the client would animate (never here: nothing
 * is drawn); remembers the animation last set.
 */
public class AnimationController<T extends GeoAnimatable> {
    private final String name;
    private final AnimationStateHandler<T> handler;
    private RawAnimation animation;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    public void setAnimation(RawAnimation animation) {
        this.animation = animation;
    }

    /**
     * One animation step as the client would run it (the stand-in's own; nothing calls it while
     * drawing is inert): asks the handler, returns the animation set, or null when it stops.
     */
    public RawAnimation animate(boolean moving) {
        return handler.handle(new AnimationState<>(moving, this)) == PlayState.STOP ? null : animation;
    }

    /** Decides what to play in the given state. */
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
