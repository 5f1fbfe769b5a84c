// Stand-in for Minecraft 1.21.1: a farm animal (the vanilla cow, pig, sheep, chicken use it directly).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** Animals; breeding and their vanilla goals are not rebuilt. */
public class Animal extends PathfinderMob {
    public Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }
}
