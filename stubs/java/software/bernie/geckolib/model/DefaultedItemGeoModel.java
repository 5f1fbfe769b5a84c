// Stand-in for GeckoLib 4: an item model whose assets follow one id.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;

/** Assets under {@code item/<path>}, e.g. the texture {@code textures/item/<path>.png}. */
public class DefaultedItemGeoModel<T extends GeoAnimatable> extends GeoModel<T> {
    private final ResourceLocation texture;

    public DefaultedItemGeoModel(ResourceLocation assetSubpath) {
        this.texture = assetSubpath.withPath("textures/item/" + assetSubpath.getPath() + ".png");
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return texture;
    }
}
