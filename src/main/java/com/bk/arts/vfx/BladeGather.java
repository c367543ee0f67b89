package com.bk.arts.vfx;

import com.bk.arts.vfx.effect.ArtOrigin;
import com.bk.arts.vfx.registry.VfxParticles;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Draws particles INWARD toward the blade, on the server, while a long art is
 * being charged. Motes converging on the blade say the charge is building and
 * where the cast will come off.
 */
public final class BladeGather {

    private BladeGather() {}

    public static void start(LivingEntity caster, String school, int ticks) {
        start(caster, school, 0, ticks);
    }

    /**
     * @param delayTicks ticks to wait before any motes are drawn; the gather
     *                   then converges over what is left of {@code ticks}.
     */
    public static void start(LivingEntity caster, String school, int delayTicks, int ticks) {
        // A client-side level, a null caster or a non-positive duration starts nothing.
        if (caster == null || caster.m_9236_().f_46443_ || ticks <= 0) {
            return;
        }
        SimpleParticleType bead = beadFor(school);
        long now = caster.m_9236_().m_46467_();
        synchronized (ACTIVE) {
            // One gather per caster — a fresh charge replaces any still running.
            ACTIVE.removeIf(g -> g.caster == caster);
            // Converge over the part of the charge left after the delay.
            ACTIVE.add(new Gather(caster, now + ticks, ticks - Math.max(0, delayTicks),
                    now + Math.max(0, delayTicks), bead));
        }
    }

    private static SimpleParticleType beadFor(String school) {
        // A null school, like any unlisted name, falls back to the dust bead.
        return switch (school == null ? "" : school) {
            case "fire"      -> VfxParticles.BEAD_FIRE.get();
            case "ice"       -> VfxParticles.BEAD_ICE.get();
            case "lightning" -> VfxParticles.BEAD_BOLT.get();
            case "holy"      -> VfxParticles.BEAD_HOLY.get();
            case "ender"     -> VfxParticles.BEAD_VOID.get();
            case "eldritch"  -> VfxParticles.BEAD_DEATH.get();
            case "evocation" -> VfxParticles.BEAD_MOON.get();
            case "blood"     -> VfxParticles.BEAD_BLOOD.get();
            case "nature"    -> VfxParticles.BEAD_WIND.get();
            case "white"     -> VfxParticles.BEAD_WHITE.get();
            default          -> VfxParticles.BEAD_DUST.get();
        };
    }

    private static final class Gather {
        private final LivingEntity caster;
        private final long endTick;
        private final int total;
        /** The first tick at which any motion is drawn. */
        private final long startTick;
        /** The particle carried down the line — its school reads in its colour. */
        private final SimpleParticleType bead;
        private Gather(LivingEntity caster, long endTick, int total, long startTick,
                SimpleParticleType bead) {
            // Total is clamped to at least 1 so the progress division never divides by zero or a
            // negative number.
            this.caster = caster; this.endTick = endTick; this.total = Math.max(1, total);
            this.startTick = startTick; this.bead = bead;
        }
    }

    private static final List<Gather> ACTIVE = new ArrayList<>();

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        synchronized (ACTIVE) {
            ACTIVE.clear();
        }
    }

    // Converging motes per caster per tick.
    private static final int PER_TICK = 7;

    // The gather orbits the blade at this radius, shrinking toward it as the
    // charge completes.
    private static final double REACH = 2.2;
    private static final double LIFT = 1.0, BACK = 0.7;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        List<Gather> live;
        synchronized (ACTIVE) {
            if (ACTIVE.isEmpty()) {
                return;
            }
            // Finished and dead gathers are removed before drawing, so the end tick itself draws
            // nothing.
            ACTIVE.removeIf(g -> !g.caster.m_6084_()
                    || g.caster.m_9236_().m_46467_() >= g.endTick);
            if (ACTIVE.isEmpty()) {
                return;
            }
            // This snapshot lets the particles be sent outside the lock.
            live = new ArrayList<>(ACTIVE);
        }
        for (Gather g : live) {
            if (!(g.caster.m_9236_() instanceof ServerLevel level)) {
                continue;
            }
            if (level.m_46467_() < g.startTick) {
                continue; // delayed: nothing drawn yet
            }
            long left = g.endTick - level.m_46467_();
            // Drawing starts at startTick, so progress runs from 0 toward 1. With total 15, five
            // ticks in leaves 10, which gives a progress of 1/3.
            float progress = 1.0f - left / (float) Math.max(1, g.total);

            // Gather around the blade, not around the body: the charge has to
            // converge on what is about to be thrown.
            Vec3 blade = ArtOrigin.blade(g.caster, 1.1, -1.0);

            // The shell contracts as the charge completes, so the motes end at
            // the steel rather than near it.
            double reach = REACH * (1.0 - 0.75 * progress);
            for (int i = 0; i < PER_TICK; i++) {
                double a = level.f_46441_.m_188500_() * Math.PI * 2.0;
                double b = level.f_46441_.m_188500_() * Math.PI * 2.0;
                double ox = Math.cos(a) * Math.cos(b) * reach;
                // The vertical offset is 0.6 of the reach, so the shell is flatter than it is
                // wide.
                double oy = Math.sin(b) * reach * 0.6;
                double oz = Math.sin(a) * Math.cos(b) * reach;
                // Count-0 convergence: speed is the multiplier on the delta
                // from the spawn point to the blade, so `progress` says how
                // fast they home in.
                VfxDensity.send(level, g.bead,
                        blade.f_82479_ + ox, blade.f_82480_ + oy, blade.f_82481_ + oz,
                        0, -ox, -oy, -oz, 0.20 + 0.25 * progress);
            }

            // The residue holds at the blade, growing in number with the charge.
            int held = Math.round(PER_TICK * progress);
            for (int i = 0; i < held; i++) {
                // Each held mote sits within ±0.17 blocks of the blade on each axis.
                double jx = (level.f_46441_.m_188500_() - 0.5) * 0.34;
                double jy = (level.f_46441_.m_188500_() - 0.5) * 0.34;
                double jz = (level.f_46441_.m_188500_() - 0.5) * 0.34;
                VfxDensity.send(level, g.bead,
                        blade.f_82479_ + jx, blade.f_82480_ + jy, blade.f_82481_ + jz,
                        0, jx, jy, jz, 0.04);
            }
        }
    }
}
