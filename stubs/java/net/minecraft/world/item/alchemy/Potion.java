// Stand-in for Minecraft 1.21.1: a potion (only named by id; drinking effects are not modelled).
package net.minecraft.world.item.alchemy;

public class Potion {
}
