// Stand-in for Curios 9: which curio slot of which entity.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

/** A curio slot: its type id (e.g. {@code necklace}), wearer, index, cosmetic flag and visibility. */
public record SlotContext(String identifier, LivingEntity entity, int index, boolean cosmetic, boolean visible) {
}
