// Stand-in for NeoForge 21.1: the client tick events (never posted: the stand-in runs no client loop).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Client ticks; the stand-in has no client loop, so none is posted. */
public abstract class ClientTickEvent extends Event {
    /** After a client tick. */
    public static class Post extends ClientTickEvent {
    }
}
