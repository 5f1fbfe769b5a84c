// Stand-in for GeckoLib 4: an entity animated by GeckoLib.
package software.bernie.geckolib.animatable;

/** An entity with GeckoLib animations. */
public interface GeoEntity extends GeoAnimatable {
}
