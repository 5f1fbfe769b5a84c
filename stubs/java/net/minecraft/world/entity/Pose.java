// Stand-in for Minecraft 1.21.1: an entity's pose.
package net.minecraft.world.entity;

/** Body poses. */
public enum Pose {
    STANDING, FALL_FLYING, SLEEPING, SWIMMING, SPIN_ATTACK, CROUCHING, LONG_JUMPING, DYING
}
