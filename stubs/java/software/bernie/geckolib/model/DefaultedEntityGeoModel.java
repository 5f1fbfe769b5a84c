// Stand-in for GeckoLib 4: an entity model whose assets follow one id.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;

/**
 * Assets under {@code entity/<path>}, e.g. the texture {@code textures/entity/<path>.png}; whether the
 * head turns only matters to drawing.
 */
public class DefaultedEntityGeoModel<T extends GeoAnimatable> extends GeoModel<T> {
    private final ResourceLocation texture;

    public DefaultedEntityGeoModel(ResourceLocation assetSubpath, boolean turnsHead) {
        this.texture = assetSubpath.withPath("textures/entity/" + assetSubpath.getPath() + ".png");
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return texture;
    }
}
