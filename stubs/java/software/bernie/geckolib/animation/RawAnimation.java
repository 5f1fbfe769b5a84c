// Stand-in for GeckoLib 4: a sequence of named animations to play.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

/** Animation names in order, each played once or looped, e.g. {@code loop:misc.swell}. */
public final class RawAnimation {
    private final List<String> stages = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String animation) {
        stages.add("play:" + animation);
        return this;
    }

    public RawAnimation thenLoop(String animation) {
        stages.add("loop:" + animation);
        return this;
    }

    @Override
    public String toString() {
        return String.join(", ", stages);
    }
}
