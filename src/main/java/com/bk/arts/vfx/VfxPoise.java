package com.bk.arts.vfx;

import com.bk.arts.BKWeaponArts;
import com.epicfightaddon.api.ExternalHitPoise;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.fml.ModList;

/**
 * Lets the arts' non-weapon hits register against Epic Fight: Poise & Stance's
 * poise and stance meters, so a magic blast builds them the way a blade does.
 *
 * <p>A hit is graded by the damage it dealt as a share of the attacker's own
 * attack damage, clamped between {@link #EFFECT_SHARE_FLOOR} and
 * {@link #EFFECT_SHARE_CEILING}, and passed to the addon's
 * {@code ExternalHitPoise} API. The API is only touched through {@link Bridge},
 * once it has been found to be present.
 */
public final class VfxPoise {

    private VfxPoise() {}

    private static final String POISE_MOD_ID = "epicfight_poise";

    /**
     * Whether the addon's external API is present; {@code null} until probed.
     */
    private static volatile Boolean apiPresent;

    /** Whether Poise & Stance is installed AND exposes the external API. */
    public static boolean isLoaded() {
        // The probe result is cached. After the first call, or after the bridge sets it to false,
        // no further probing happens.
        Boolean probed = apiPresent;
        if (probed == null) {
            probed = probe();
            apiPresent = probed;
        }
        return probed;
    }

    private static boolean probe() {
        if (!ModList.get().isLoaded(POISE_MOD_ID)) return false;
        try {
            // Without the API the arts' effects still damage, they just cannot
            // build the bars.
            Class.forName("com.epicfightaddon.api.ExternalHitPoise", false,
                    VfxPoise.class.getClassLoader());
            return true;
        } catch (Throwable t) {
            BKWeaponArts.LOGGER.warn(
                    "Poise & Stance is installed but has no ExternalHitPoise API — "
                    + "the arts' effects will deal damage but no poise or stance. "
                    + "Update it to 3.3.0 or newer.");
            return false;
        }
    }

    /**
     * Lowest share a hit is graded at, and the share used when the attacker's
     * attack damage cannot be read.
     */
    public static final double EFFECT_SHARE_FLOOR = 0.75;

    /** Highest share a single effect hit is graded at. */
    public static final double EFFECT_SHARE_CEILING = 2.0;

    /**
     * The damage dealt as a share of the attacker's attack damage, clamped
     * between the floor and the ceiling.
     */
    public static double effectShare(LivingEntity attacker, float damage) {
        if (attacker == null || damage <= 0f) return EFFECT_SHARE_FLOOR;
        AttributeInstance attack = attacker.m_21051_(Attributes.f_22281_);
        double weapon = attack == null ? 0 : attack.m_22135_();
        // A missing or near-zero attack value would inflate the ratio, so the floor is used.
        // Examples: 12 against 8 gives 1.5. 4 against 8 gives 0.5, raised to 0.75. 30 against 8
        // gives 3.75, capped at 2.0.
        if (weapon <= 1.0e-4) return EFFECT_SHARE_FLOOR;
        return Math.max(EFFECT_SHARE_FLOOR, Math.min(EFFECT_SHARE_CEILING, damage / weapon));
    }

    /**
     * Register an effect's hit against the target's poise and stance bars,
     * both scaled by {@link #effectShare}.
     *
     * <p>A no-op without the API, so the arts call this unconditionally.
     */
    public static void effectHit(LivingEntity target,
                                 LivingEntity attacker,
                                 float damage) {
        if (!isLoaded() || target == null || attacker == null || damage <= 0f) return;
        double share = effectShare(attacker, damage);
        // The same share scales both poise and stance.
        Bridge.externalHit(target, attacker, share, share);
    }

    /**
     * Register a hit against poise and stance with explicit multipliers.
     * A no-op without the API.
     */
    public static void externalHit(LivingEntity target,
                                   LivingEntity attacker,
                                   double poiseMultiplier,
                                   double stanceMultiplier) {
        if (!isLoaded()) return;
        Bridge.externalHit(target, attacker, poiseMultiplier, stanceMultiplier);
    }

    /**
     * Confines every {@code ExternalHitPoise} reference to a nested class that
     * is only linked once the API has been confirmed. A {@link LinkageError}
     * is caught here rather than crashing every art hit, and the bridge stops
     * being used.
     */
    private static final class Bridge {

        /**
         * Only reached after isLoaded returns true. The JVM loads this nested class lazily, so
         * ExternalHitPoise is never resolved unless the probe succeeded.
         */
        static void externalHit(LivingEntity target, LivingEntity attacker,
                                double poiseMultiplier, double stanceMultiplier) {
            try {
                // A LinkageError here sets apiPresent to false, so isLoaded stops every later call
                // before it reaches the bridge.
                ExternalHitPoise.weaponScaled(target, attacker,
                        poiseMultiplier, stanceMultiplier);
            } catch (LinkageError e) {
                // The API shape does not match; stop bridging rather than fail
                // every hit.
                VfxPoise.apiPresent = Boolean.FALSE;
                BKWeaponArts.LOGGER.warn(
                        "Poise & Stance rejected an effect hit ({}) — disabling poise from "
                        + "arts for this session. Update it to 3.3.0 or newer.", e.toString());
            }
        }
    }
}
