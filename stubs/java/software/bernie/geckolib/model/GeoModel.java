// Stand-in for GeckoLib 4: where an animatable's model assets are.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;

/** Names the assets of a GeckoLib model; only the texture is asked for here. */
public abstract class GeoModel<T extends GeoAnimatable> {
    public abstract ResourceLocation getTextureResource(T animatable);
}
