// Stand-in for GeckoLib 4: helpers for animatables.
package software.bernie.geckolib.util;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;

/** GeckoLib helpers. */
public final class GeckoLibUtil {
    private GeckoLibUtil() {
    }

    public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable) {
        // Builds one plain cache for every animatable, unlike GeckoLib, which picks an instanced
        // or singleton cache by type.
        return new AnimatableInstanceCache(animatable);
    }
}
