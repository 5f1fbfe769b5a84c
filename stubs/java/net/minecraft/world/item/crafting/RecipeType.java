// Stand-in for Minecraft 1.21.1: a kind of recipe (registered; recipes are looked up by it).
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
}
