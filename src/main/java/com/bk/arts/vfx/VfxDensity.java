package com.bk.arts.vfx;

import com.bk.arts.config.ArtConfig;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;

/**
 * Single throttle for every particle the mod emits: every particle send
 * funnels through {@link #send}. Counts above 1 shrink to {@link #DENSITY} of
 * their value (never below 1); counts of 0 and 1 pass through untouched.
 */
public final class VfxDensity {

    /** Fraction of particle counts that survive. */
    public static final double DENSITY = 0.35;

    private VfxDensity() {}

    /** Extra multiplier on particle counts for the current effect, {@code 1.0} being the baseline. */
    private static double effectFactor = 1.0;

    /**
     * Run {@code action} with the effect factor set, restoring the previous
     * value afterwards so nested calls unwind correctly.
     */
    public static void withFactor(double factor, Runnable action) {
        // The previous value is saved so a nested withFactor restores the outer factor. The
        // finally block restores it even if the action throws.
        double before = effectFactor;
        effectFactor = factor;
        try {
            action.run();
        } finally {
            effectFactor = before;
        }
    }

    /**
     * Scale a particle count by {@link #DENSITY} and the effect factor. A count
     * of 0/1 is returned untouched; anything larger never drops below 1.
     */
    public static int scale(ServerLevel level, int count) {
        // Negative counts are also returned unchanged, and send then drops them.
        if (count <= 1) {
            return count;
        }
        // A count of 10 at factor 1 gives round(3.5) = 4. A count of 2 gives round(0.7) = 1. A
        // factor of 0 still yields 1 for any count above 1.
        return Math.max(1, (int) Math.round(count * DENSITY * effectFactor));
    }

    /**
     * Send a particle in place of {@code ServerLevel.sendParticles}, with its
     * count scaled by {@link #scale}.
     *
     * @param count count argument; 0 is the single directed-particle form
     * @param dx dy dz spread, or direction for the {@code count == 0} form
     */
    public static <T extends ParticleOptions> void send(
            ServerLevel level, T type, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        if (level == null) return;
        // The config kill switch short-circuits ALL particle emission here —
        // the single chokepoint every particle passes through.
        if (ArtConfig.disableParticles()) return;
        // Count 0 skips scale, so each directed particle call sends exactly one particle.
        // BladeGather's converging motes depend on this.
        if (count == 0) {
            // Single particle at (x,y,z) honouring the delta and speed, sent
            // unscaled.
            level.m_8767_(type, x, y, z, 0, dx, dy, dz, speed);
            return;
        }
        int n = scale(level, count);
        if (n <= 0) return;
        level.m_8767_(type, x, y, z, n, dx, dy, dz, speed);
    }
}
