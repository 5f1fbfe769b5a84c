// Stand-in for GeckoLib 4: an item (here armour) animated by GeckoLib.
package software.bernie.geckolib.animatable;

/** An item with GeckoLib animations. */
public interface GeoItem extends GeoAnimatable {
}
