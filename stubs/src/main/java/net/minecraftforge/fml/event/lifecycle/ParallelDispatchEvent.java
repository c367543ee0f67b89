// Stand-in for Forge's ParallelDispatchEvent: a loading-stage event whose queued work runs right after dispatch.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        // If the task throws, the future here never completes and the exception leaves dispatch;
        // Forge's future would complete exceptionally instead.
        work.add(() -> { task.run(); done.complete(null); });
        return done;
    }

    /** Host: posts this event on the bus, then runs the work its listeners queued, in order. */
    public void dispatch(IEventBus bus) {
        bus.post(this);
        for (int i = 0; i < work.size(); i++) work.get(i).run();
        work.clear();
    }
}
