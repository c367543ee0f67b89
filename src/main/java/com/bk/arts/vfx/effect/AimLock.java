package com.bk.arts.vfx.effect;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Holds a caster's facing from the moment an art commits to it, so the effect thrown a few ticks
 * later flies where the caster was aiming then rather than wherever the camera has wandered since.
 */
public final class AimLock {
    /** Ticks a capture is held: effects fire up to about ten ticks after it. */
    private static final int HOLD = 12;

    /**
     * until is the last game tick, inclusive, at which the capture is still held.
     */
    private record Capture(float yaw, float pitch, long until) {}

    /** Game tick at which each caster's facing is to be captured. */
    private static final Map<LivingEntity, Long> DUE = new WeakHashMap<>();
    /**
     * Both maps have weak keys, so an entity that nothing else references drops out of them.
     */
    private static final Map<LivingEntity, Capture> HELD = new WeakHashMap<>();

    private AimLock() {}

    /** Capture the caster's facing {@code atTick} server ticks from now. */
    public static synchronized void captureIn(LivingEntity caster, int atTick) {
        if (caster == null || caster.m_9236_().f_46443_) return;
        // A delay of zero or less captures at once.
        if (atTick <= 0) {
            take(caster);
        } else {
            // The due time is absolute game time in the caster's level, and a later call replaces
            // a pending one.
            DUE.put(caster, caster.m_9236_().m_46467_() + atTick);
        }
    }

    /** Capture the player's facing now. */
    public static synchronized void capture(Player player) {
        if (player != null && !player.m_9236_().f_46443_) take(player);
    }

    /** The captured yaw while a capture is held, else the entity's current yaw; degrees. */
    public static float yawOr(LivingEntity entity) {
        // held() takes the class lock for this unsynchronized caller.
        Capture held = held(entity);
        return held == null ? entity.m_146908_() : held.yaw();
    }

    /** The captured pitch while a capture is held, else the entity's current pitch; degrees. */
    static float pitchOr(LivingEntity entity) {
        Capture held = held(entity);
        return held == null ? entity.m_146909_() : held.pitch();
    }

    private static synchronized Capture held(LivingEntity entity) {
        long now = entity.m_9236_().m_46467_();
        // A capture due this tick is taken on read, whichever tick handler runs first.
        Long due = DUE.get(entity);
        // Taking the capture on read lets a reader on the due tick get the new facing even before
        // the tick handler has run.
        if (due != null && now >= due) take(entity);
        Capture held = HELD.get(entity);
        // A capture taken at tick 100 is held through tick 112 and is gone at 113.
        return held != null && now <= held.until() ? held : null;
    }

    private static void take(LivingEntity caster) {
        DUE.remove(caster);
        HELD.put(caster, new Capture(caster.m_146908_(), caster.m_146909_(),
                caster.m_9236_().m_46467_() + HOLD));
    }

    @SubscribeEvent
    public static synchronized void onServerTick(TickEvent.ServerTickEvent event) {
        // This runs only in the END phase and returns early when there is nothing to track.
        if (event.phase != TickEvent.Phase.END || (DUE.isEmpty() && HELD.isEmpty())) return;
        // Dead casters are dropped here, so their pending captures are never taken.
        DUE.keySet().removeIf(e -> !e.m_6084_());
        // The keys are copied first because take() removes from DUE while the loop is running.
        for (LivingEntity e : DUE.keySet().toArray(new LivingEntity[0])) {
            if (e.m_9236_().m_46467_() >= DUE.get(e)) take(e);
        }
        HELD.entrySet().removeIf(h -> !h.getKey().m_6084_()
                || h.getKey().m_9236_().m_46467_() > h.getValue().until());
    }

    @SubscribeEvent
    public static synchronized void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        DUE.remove(event.getEntity());
        HELD.remove(event.getEntity());
    }

    @SubscribeEvent
    public static synchronized void onServerStopped(ServerStoppedEvent event) {
        // Clearing here keeps entities from a stopped server out of the next one.
        DUE.clear();
        HELD.clear();
    }
}
