// Stand-in for Epic Fight's PlayerEventListener: per-player listeners by event type and owner UUID.
package yesman.epicfight.world.entity.eventlistener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Listeners run in registration order, one per owner UUID for each type. Registering the same UUID
 * again replaces that listener but keeps its original place in the order.
 */
public class PlayerEventListener {
    private final Map<EventType<?>, Map<UUID, Consumer<?>>> listeners = new HashMap<>();

    public <T extends PlayerEvent<?>> void addEventListener(EventType<T> type, UUID uuid, Consumer<T> listener) {
        this.listeners.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(uuid, listener);
    }

    public void removeListener(EventType<? extends PlayerEvent<?>> type, UUID uuid) {
        Map<UUID, Consumer<?>> byOwner = this.listeners.get(type);
        if (byOwner != null) byOwner.remove(uuid);
    }

    // Runs every listener of the type in registration order; returns whether the event ended canceled.
    @SuppressWarnings("unchecked")
    public <T extends PlayerEvent<?>> boolean triggerEvents(EventType<T> type, T event) {
        Map<UUID, Consumer<?>> byOwner = this.listeners.get(type);
        if (byOwner != null) {
            for (Consumer<?> listener : List.copyOf(byOwner.values())) ((Consumer<T>) listener).accept(event);
        }
        return event.isCanceled();
    }

    public static class EventType<T extends PlayerEvent<?>> {
        public static final EventType<BasicAttackEvent> BASIC_ATTACK_EVENT = new EventType<>("basic_attack");
        public static final EventType<SkillConsumeEvent> SKILL_CONSUME_EVENT = new EventType<>("skill_consume");
        private final String name;

        private EventType(String name) {
            this.name = name;
        }

        public String toString() { return this.name; }
    }
}
