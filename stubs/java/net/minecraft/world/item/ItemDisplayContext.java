// Stand-in for Minecraft 1.21.1: where an item is drawn (drawing is inert).
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE,
    FIXED
}
