package com.bk.arts.vfx;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.vfx.effect.AimLock;
import com.bk.arts.vfx.effect.Art;
import com.bk.arts.vfx.effect.ArtOrigin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Glue between art actions and {@link Art} effects: resolve the caster, build
 * the damage from their actual weapon damage, and centre the effect in front of
 * them.
 */
public final class ArtEffects {
    /**
     * Default distance, in blocks, that playAhead places the effect in front of the caster.
     */
    private static final double AHEAD = 2.0;

    private ArtEffects() {}

    /** Play an effect centred on the caster at the given damage multiplier. */
    public static void play(LivingEntity caster, Art art, float damageMultiplier) {
        play(caster, art, damageMultiplier, 0.0);
    }

    /**
     * Play an effect centred {@code forward} blocks ahead of the caster,
     * measured along their facing.
     */
    public static void play(LivingEntity caster, Art art, float damageMultiplier,
            double forward) {
        // Casts only happen in a ServerLevel. A null caster, or any other level, plays nothing.
        if (caster == null || !(caster.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // The effect is centred at the caster's feet, not at eye level.
        Vec3 at = caster.m_20182_();
        if (forward != 0.0) {
            // Horizontal facing, so the effect is moved in the plane it stands
            // on; looking up or down does not change how far ahead it lands.
            double rad = Math.toRadians(AimLock.yawOr(caster));
            // Yaw 0 moves the point along +Z and yaw 90 along -X. For example, forward 2 at yaw 90
            // shifts it by (-2, 0, 0). A negative forward places it behind the caster.
            at = at.m_82520_(-Math.sin(rad) * forward, 0.0, Math.cos(rad) * forward);
        }

        // Damage is the caster's attack damage attribute at the moment of casting, times the
        // multiplier. For example, an attack of 8 at 1.5 gives 12.
        float damage = (float) (caster.m_21133_(Attributes.f_22281_) * damageMultiplier);
        art.cast(level, caster, at, damage);
    }

    /** Convenience: play an effect {@link #AHEAD} blocks ahead of the caster. */
    public static void playAhead(LivingEntity caster, Art art, float damageMultiplier) {
        play(caster, art, damageMultiplier, AHEAD);
    }

    // ---- Delayed casts ------------------------------------------------------
    //
    // Casts queued to play a number of ticks later, so the effect can line up
    // with the animation rather than the moment the input is read.

    private record Pending(LivingEntity caster, long dueTick, Art art, float damageMultiplier,
            double forward, Double drop, Float roll) {}

    /**
     * Shared between the schedule calls and the server tick, and every access holds its lock.
     */
    private static final List<Pending> QUEUE = new ArrayList<>();

    /**
     * Cast {@code art} centred {@code forward} blocks ahead of the caster,
     * {@code delayTicks} after the current game tick.
     */
    public static void schedule(LivingEntity caster, String artName, float damageMultiplier,
            int delayTicks, double forward) {
        // Nothing is queued on a client-side level, so delayed casts only ever play on the server.
        if (caster == null || caster.m_9236_().f_46443_) {
            return;
        }
        Art art;
        try {
            // An unknown effect name is logged and dropped here, at queue time, so the queue only
            // holds real effects.
            art = Art.valueOf(artName);
        } catch (IllegalArgumentException e) {
            BKWeaponArts.LOGGER.error("[art-effect] no such effect '{}' — nothing will play", artName);
            return;
        }
        synchronized (QUEUE) {
            // The due tick is the current game time plus the delay, with negative delays counting
            // as 0. At tick 1000 with delay 8, it plays on the first tick end at or after 1008.
            QUEUE.add(new Pending(caster, caster.m_9236_().m_46467_() + Math.max(0, delayTicks),
                    art, damageMultiplier, forward, null, null));
        }
    }

    /**
     * Fire {@code art} from the blade after {@code delayTicks}.
     */
    public static void scheduleFrom(LivingEntity caster, String artName, float damageMultiplier,
            int delayTicks, double forward, double drop) {
        scheduleFull(caster, artName, damageMultiplier, delayTicks, forward, drop, -1f);
    }

    /**
     * {@link #scheduleFrom} with an explicit roll — how far the blade is turned
     * about its line of flight. A negative roll means none is given.
     */
    public static void scheduleFull(LivingEntity caster, String artName, float damageMultiplier,
            int delayTicks, double forward, double drop, float roll) {
        if (caster == null || caster.m_9236_().f_46443_) {
            return;
        }
        Art art;
        try {
            art = Art.valueOf(artName);
        } catch (IllegalArgumentException e) {
            BKWeaponArts.LOGGER.error("[art-effect] no such effect '{}' — nothing will play", artName);
            return;
        }
        synchronized (QUEUE) {
            // A negative roll is stored as null, which later sends the cast through play instead
            // of the moonveil path. A roll of 0 is kept as a real roll.
            QUEUE.add(new Pending(caster, caster.m_9236_().m_46467_() + Math.max(0, delayTicks),
                    art, damageMultiplier, forward, drop, roll < 0 ? null : roll));
        }
    }

    /**
     * Play a cast that is due. A moonveil cast with a roll is placed at the
     * caster's feet with that roll; every other cast goes through {@link #play}.
     */
    private static void cast(Pending p) {
        // The moonveil path needs a roll, a MOONVEIL art and a ServerLevel. Anything else falls
        // back to play, which ignores the roll.
        if (p.roll() != null && p.art().name().startsWith("MOONVEIL")
                && p.caster().m_9236_() instanceof ServerLevel level) {
            // Use the live attack figure, not the caller's pre-swing sample.
            Vec3 at = ArtOrigin.ground(p.caster());
            float damage = (float) (p.caster().m_21133_(Attributes.f_22281_) * p.damageMultiplier());
            Art.moonveilFor(level, p.caster(), at, damage, p.art(), p.roll());
            return;
        }
        play(p.caster(), p.art(), p.damageMultiplier(), p.forward());
    }

    /** Drop any pending casts for this caster (they were interrupted). */
    public static void cancel(LivingEntity caster) {
        synchronized (QUEUE) {
            // Matches by identity, so only this entity's entries are removed.
            QUEUE.removeIf(p -> p.caster() == caster);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        synchronized (QUEUE) {
            // Emptied so that no queued cast carries over into the next server run.
            QUEUE.clear();
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Each tick is handled once, in its END phase.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        List<Pending> due = null;
        synchronized (QUEUE) {
            if (QUEUE.isEmpty()) {
                return;
            }
            // Iterate by index and only build `due` when a cast is actually
            // ready, so an idle server allocates nothing per tick.
            for (int i = QUEUE.size() - 1; i >= 0; i--) {
                Pending p = QUEUE.get(i);
                // A caster that is no longer alive loses its queued casts without them playing.
                if (!p.caster().m_6084_()) {
                    QUEUE.remove(i);
                } else if (p.caster().m_9236_().m_46467_() >= p.dueTick()) {
                    if (due == null) {
                        due = new ArrayList<>();
                    }
                    due.add(p);
                    QUEUE.remove(i);
                }
            }
        }
        // Cast outside the lock so an effect that itself tries to start another
        // delayed cast does not deadlock or re-enter the queue.
        if (due != null) {
            for (Pending p : due) {
                // A wielded cast throws from the blade, resolved at release.
                if (p.drop() != null) {
                    ArtOrigin.castFrom(
                            ArtOrigin.blade(p.caster(), p.forward(), p.drop()),
                            () -> cast(p));
                } else {
                    cast(p);
                }
            }
        }
    }
}
