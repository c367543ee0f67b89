package com.bk.arts.mana;

import net.minecraft.world.entity.LivingEntity;

/**
 * "An Epic Fight skill just fired on <em>this</em> game instance."
 *
 * <p>Stores the game tick of the last fired skill in the entity's persistent
 * data, so each side reads only its own mark.
 */
public final class SkillSignal {

    /** Namespaced so keys other mods write can't collide with ours. */
    public static final String KEY = "bks_weapon_arts:skill_tick";

    private SkillSignal() {
    }

    public static void mark(LivingEntity entity) {
        // Persistent data belongs to each entity instance, so each logical side keeps its own
        // mark.
        entity.getPersistentData().m_128356_(KEY, entity.m_9236_().m_46467_());
    }

    public static void clear(LivingEntity entity) {
        entity.getPersistentData().m_128473_(KEY);
    }

    /** Ticks since the last skill fired HERE; {@code Long.MAX_VALUE} if never, or if the clock ran backwards. */
    public static long ticksSince(LivingEntity entity) {
        if (!entity.getPersistentData().m_128441_(KEY)) return Long.MAX_VALUE;
        // Example: a mark at tick 100 read at tick 103 gives 3.
        long since = entity.m_9236_().m_46467_() - entity.getPersistentData().m_128454_(KEY);
        // A negative delta means the clock moved backwards; treat it as never.
        return since < 0 ? Long.MAX_VALUE : since;
    }

    /** True if a skill fired on this instance within the window. */
    public static boolean withinSkill(LivingEntity entity, long windowTicks) {
        // The window is inclusive: a window of 0 is true only on the tick of the mark. Entities
        // never marked return Long.MAX_VALUE and fail any smaller window.
        return ticksSince(entity) <= windowTicks;
    }
}
