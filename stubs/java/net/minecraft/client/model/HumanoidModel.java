// Stand-in for Minecraft 1.21.1: the two-armed, two-legged model of players and armour (inert).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** A humanoid model with the parts the mod attaches things to. */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart head = new ModelPart();
    public final ModelPart body = new ModelPart();
    public final ModelPart leftArm = new ModelPart();

    /** Would copy the part poses onto another model; poses are drawing state, which is inert. */
    public void copyPropertiesTo(HumanoidModel<T> model) {
    }
}
