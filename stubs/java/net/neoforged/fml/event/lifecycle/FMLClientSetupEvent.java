// Stand-in for NeoForge 21.1: the mod-bus event of client setup.
package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;

/** Posted on the mod bus when the client sets up; the stand-in runs queued work at once. */
public class FMLClientSetupEvent extends Event {
    /** Runs the work on the posting (main) thread, as the game does after parallel setup. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
