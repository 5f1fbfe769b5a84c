// Stand-in for Minecraft 1.21.1: an advancement with its id.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

/** An advancement and the id it was loaded under. */
public record AdvancementHolder(ResourceLocation id, Advancement value) {
}
