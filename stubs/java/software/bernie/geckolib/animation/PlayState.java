// Stand-in for GeckoLib 4: whether a controller keeps playing.
package software.bernie.geckolib.animation;

/** A handler's answer: keep playing or stop. */
public enum PlayState {
    CONTINUE, STOP
}
