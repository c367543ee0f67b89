// Stand-in for Forge's NetworkEvent; its Context tells a message handler the direction and the sending player.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkEvent extends Event {
    private static final Logger LOGGER = LoggerFactory.getLogger(NetworkEvent.class);

    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() { return direction; }

        /** The player who sent a message to the server; null for messages to the client. */
        public ServerPlayer getSender() { return sender; }

        /** Runs the task now, on this (the game) thread; a failure is logged, as the game's task queue does. */
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            try {
                task.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                LOGGER.error("Error executing task", e);
                return CompletableFuture.failedFuture(e);
            }
        }

        public void setPacketHandled(boolean handled) { packetHandled = handled; }

        public boolean getPacketHandled() { return packetHandled; }
    }
}
