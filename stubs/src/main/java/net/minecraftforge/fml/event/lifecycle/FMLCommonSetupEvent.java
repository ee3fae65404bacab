// Stand-in for FML's FMLCommonSetupEvent: common setup, with work queued to run on the main thread after it.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> queued = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        queued.add(work);
        return new CompletableFuture<>();
    }

    /** Runs the queued work, as FML does once setup is over. */
    public void runQueuedWork() {
        queued.forEach(Runnable::run);
        queued.clear();
    }
}
