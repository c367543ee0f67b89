package com.bk.arts.portable;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Server-side timed sequencer for portable weapon Arts: plays an animation clip
 * or runs an action on a caster a number of server ticks later.
 * <p>
 * One pending entry per caster: queuing a second cancels the first, entries of
 * dead casters are dropped, and the queue clears when the server stops.
 */
public final class ArtSequencer {
    private ArtSequencer() {}

    /**
     * Each entry holds either a clip or an action, never both. onServerTick runs the action when
     * present and otherwise plays the clip.
     */
    private record Queued(LivingEntity caster, long dueTick,
                          AnimationManager.AnimationAccessor<? extends StaticAnimation> clip,
                          Runnable action) {}

    /**
     * Every access synchronizes on this list.
     */
    private static final List<Queued> QUEUE = new ArrayList<>();

    /** Plays a clip on the caster after `delayTicks` server ticks (0 = now). */
    public static void play(LivingEntity caster, AnimationManager.AnimationAccessor<? extends StaticAnimation> clip, int delayTicks) {
        // Null arguments are ignored, as is a call where the caster level's f_46443_ flag is set.
        if (caster == null || clip == null || caster.m_9236_().f_46443_) return;
        // A non-positive delay bypasses the queue and leaves any pending entry for this caster in
        // place.
        if (delayTicks <= 0) {
            playNow(caster, clip);
            return;
        }
        synchronized (QUEUE) {
            // Casters are compared by identity, and a new entry replaces the pending clip or
            // action of that caster.
            QUEUE.removeIf(q -> q.caster() == caster);
            // The due tick is the level's m_46467_ value plus the delay, e.g. 1000 + 5 = 1005. The
            // entry fires on the first tick where that value is at least 1005.
            QUEUE.add(new Queued(caster, caster.m_9236_().m_46467_() + delayTicks, clip, null));
        }
    }

    /** Runs an arbitrary action after `delayTicks` server ticks (0 = now). */
    public static void run(LivingEntity caster, int delayTicks, Runnable action) {
        if (caster == null || action == null || caster.m_9236_().f_46443_) return;
        if (delayTicks <= 0) {
            action.run();
            return;
        }
        synchronized (QUEUE) {
            QUEUE.removeIf(q -> q.caster() == caster);
            QUEUE.add(new Queued(caster, caster.m_9236_().m_46467_() + delayTicks, null, action));
        }
    }

    private static void playNow(LivingEntity caster, AnimationManager.AnimationAccessor<? extends StaticAnimation> clip) {
        // Only casters with a ServerPlayerPatch can play clips. For anything else nothing plays.
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(caster, ServerPlayerPatch.class);
        if (patch != null) patch.playAnimationSynchronized(clip, 0.0F);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        synchronized (QUEUE) {
            QUEUE.clear();
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Queued entries are processed once per server tick, in the END phase.
        if (event.phase != TickEvent.Phase.END) return;
        List<Queued> due = null;
        synchronized (QUEUE) {
            if (QUEUE.isEmpty()) return;
            // Walking backwards lets entries be removed by index without skipping the following
            // one.
            for (int i = QUEUE.size() - 1; i >= 0; i--) {
                Queued q = QUEUE.get(i);
                // Entries whose caster fails m_6084_ are dropped without running.
                if (!q.caster().m_6084_()) {
                    QUEUE.remove(i);
                } else if (q.caster().m_9236_().m_46467_() >= q.dueTick()) {
                    if (due == null) due = new ArrayList<>();
                    due.add(q);
                    QUEUE.remove(i);
                }
            }
        }
        // Due entries run outside the lock, so an action may call play or run again without
        // changing the list while it is being scanned.
        if (due == null) return;
        for (Queued q : due) {
            if (q.action() != null) {
                q.action().run();
            } else {
                playNow(q.caster(), q.clip());
            }
        }
    }
}
