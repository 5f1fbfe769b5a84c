// Stand-in for Minecraft 1.21.1: the client's copy of a level (never made: the stand-in joins no world).
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.world.level.Level;

/** The client-side level type, named by particles and the client; no instance exists here. */
public abstract class ClientLevel extends Level {
    private ClientLevel() {
        super(null, null, true, List.of(), null);
    }
}
