package com.bk.arts.art;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

/**
 * Tracks which animation belongs to an art cast, per entity. An expected art
 * is bound to the first animation queried for the entity afterwards.
 */
public final class ArtSpeedTracker {

    /** An art binding: the bound animation (null until bound), the art id and the clamp flag. */
    public record Binding(Object animation, String artId, boolean clamp) {
    }

    /** Binding per entity; weak keys so removed entities are dropped. */
    private static final Map<LivingEntity, Binding> BINDINGS = Collections.synchronizedMap(new WeakHashMap<>());

    /** Fast check whether any binding may exist. */
    private static volatile boolean ANY_BOUND = false;

    private ArtSpeedTracker() {
    }

    /** Expects an art on the entity; the next queried animation is bound to it. */
    public static void expectArt(LivingEntity owner, String artId, boolean clamp) {
        if (owner == null) return;
        // replaces any previous binding for this entity
        BINDINGS.put(owner, new Binding(null, artId, clamp));
        ANY_BOUND = true;
    }

    /** Drops the entity's binding. */
    public static void cancel(LivingEntity owner) {
        if (owner == null) return;
        BINDINGS.remove(owner);
        // Recomputed from the map instead of cleared, because other entities may still hold
        // bindings.
        ANY_BOUND = !BINDINGS.isEmpty();
    }

    /**
     * The binding for this entity and animation, or null if none. An unbound
     * binding is bound to the given animation on the first query.
     */
    public static Binding artBinding(LivingEntity owner, Object animation) {
        if (!ANY_BOUND || owner == null || animation == null) return null;
        Binding binding = BINDINGS.get(owner);
        if (binding == null) return null;
        // first animation after expectArt: bind it
        if (binding.animation() == null) {
            // Binding is an immutable record, so binding stores a new instance in place of the old
            // one.
            Binding bound = new Binding(animation, binding.artId(), binding.clamp());
            BINDINGS.put(owner, bound);
            return bound;
        }
        // Compared by identity. A different animation returns null but leaves the existing binding
        // in place.
        return binding.animation() == animation ? binding : null;
    }
}
