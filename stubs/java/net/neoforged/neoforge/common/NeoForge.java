// Stand-in for NeoForge 21.1: holds the game event bus.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** The game bus: a real event bus on which the game's events are posted. */
public final class NeoForge {
    private NeoForge() {
    }

    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
