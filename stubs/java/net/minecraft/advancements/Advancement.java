// Stand-in for Minecraft 1.21.1: an advancement: its display title and the names of its criteria.
package net.minecraft.advancements;

import java.util.Set;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** An advancement as loaded from data; done when every criterion is met. */
public record Advancement(@Nullable Component title, Set<String> criteria) {
}
