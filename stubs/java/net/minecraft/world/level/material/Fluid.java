// Stand-in for Minecraft 1.21.1: a fluid type (registered under its vanilla id).
package net.minecraft.world.level.material;

/** A fluid; each has one default state. */
public class Fluid {
    private final FluidState defaultState = new FluidState(this);

    public FluidState defaultFluidState() {
        return defaultState;
    }
}
