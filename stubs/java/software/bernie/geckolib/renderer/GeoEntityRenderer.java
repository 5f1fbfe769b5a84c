// Stand-in for GeckoLib 4: renders an entity with its GeckoLib model (drawing inert).
package software.bernie.geckolib.renderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

/** An entity renderer with a GeckoLib model and a scale; nothing is drawn. */
public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    private final GeoModel<T> model;
    protected float scaleWidth = 1;
    protected float scaleHeight = 1;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    /**
     * Scales the model evenly; returns this renderer, typed for the caller (a provider lambda may build
     * the renderer with an inferred type and return it as its own entity type's renderer).
     */
    @SuppressWarnings("unchecked")
    public <E extends Entity & GeoAnimatable> GeoEntityRenderer<E> withScale(float scale) {
        this.scaleWidth = scale;
        this.scaleHeight = scale;
        return (GeoEntityRenderer<E>) this;
    }

    public RenderType getRenderType(T animatable, ResourceLocation texture, @Nullable MultiBufferSource buffers,
                                    float partialTick) {
        return RenderType.entityCutoutNoCull(texture);
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) {
        return model.getTextureResource(animatable);
    }
}
