package com.bk.arts.compat;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.art.ArtAnimations;
import com.bk.arts.art.CrucibleAnimations;
import com.bk.arts.art.MoonAnimations;
import com.epicfightaddon.api.AnimationPoiseBonuses;
import com.epicfightaddon.api.PoiseAttackMultipliers;
import com.epicfightaddon.api.StanceAttackMultipliers;

import net.minecraftforge.fml.ModList;

import yesman.epicfight.api.animation.AnimationManager;

/**
 * Registers poise bonuses and attack multipliers for the arts' animations
 * when, and only when, Poise &amp; Stance is installed.
 *
 * <p>Soft dependency: every member that names a Poise &amp; Stance type lives
 * in {@code Registrar}, which {@link #register} reaches only after
 * {@code ModList.isLoaded} said yes, so without that mod its classes are
 * never linked.
 */
public final class PoiseArtBonuses {
    /**
     * Must equal the Poise & Stance mod id exactly; if it does not match, register() returns at
     * once and no bonus is ever registered.
     */
    private static final String POISE_MOD_ID = "epicfight_poise";

    /** The poise bonus each art's animations grant. */
    private static final double STOMP_POISE = 500;
    private static final double THRUST_POISE = 100;
    private static final double VORTEX_POISE = 200;
    private static final double STANCE_POISE = 150;
    private static final double GROUNDSHATTER_POISE = 300;
    private static final double VACUUM_POISE = 150;
    /** Shared by every moon animation. */
    private static final double MOON_POISE = 60;
    /** Shared by the two Crucible animations. */
    private static final double CRUCIBLE_POISE = 200;

    /** Poise and stance damage multipliers for the two stance attacks. */
    private static final double STANCE_ATTACK1_MULT = 2.5;
    private static final double STANCE_ATTACK2_MULT = 3.5;
    /** Poise and stance damage multiplier for Vacuum Slash. */
    private static final double VACUUM_ATTACK_MULT = 1.5;

    private PoiseArtBonuses() {
    }

    /**
     * Can be called whether or not Poise & Stance is present; without it, this returns before any
     * class in Registrar is loaded.
     */
    public static void register() {
        if (!ModList.get().isLoaded(POISE_MOD_ID)) {
            return;
        }
        // A LinkageError means the mod is present but lacks a type or method used in Registrar.
        // Registrations that ran before the failing call are not undone here.
        try {
            Registrar.run();
        } catch (LinkageError tooOld) {
            // An installed version without the bonus API: the arts still work, just without hyper armor.
            BKWeaponArts.LOGGER.warn("Poise & Stance is installed but has no animation-bonus API ({}) \u2014 the arts"
                    + " keep working, but their hyper armor is off. Update it to 3.3.0 or newer.", tooOld.toString());
        }
    }

    /**
     * The only code that touches Poise &amp; Stance; reached by
     * {@link #register} only once that mod is known to be present.
     */
    private static final class Registrar {
        static void run() {
            // These two calls skip the null check in bonus, so an absent accessor throws
            // NullPointerException here, and the LinkageError catch does not handle it.
            AnimationPoiseBonuses.registerBonus(ArtAnimations.STOMP_BRACE.registryName(), STOMP_POISE, true);
            AnimationPoiseBonuses.registerBonus(ArtAnimations.STOMP_ATTACK.registryName(), STOMP_POISE, true);
            // This is the only clip registered with hyperarmor false, so it gets the poise bonus
            // alone.
            bonus(ArtAnimations.IMPALING_THRUST, THRUST_POISE, false);
            bonus(ArtAnimations.VORTEX_PREPARE, VORTEX_POISE, true);
            bonus(ArtAnimations.VORTEX_ATTACK, VORTEX_POISE, true);
            bonus(ArtAnimations.GS_STANCE_ATTACK1, STANCE_POISE, true);
            bonus(ArtAnimations.GS_STANCE_ATTACK2, STANCE_POISE, true);
            bonus(ArtAnimations.GROUNDSHATTER, GROUNDSHATTER_POISE, true);
            bonus(ArtAnimations.VACUUM_SLASH, VACUUM_POISE, true);
            bonus(MoonAnimations.MOON_DASH_L_STEP, MOON_POISE, true);
            bonus(MoonAnimations.MOON_DASH_R_STEP, MOON_POISE, true);
            bonus(MoonAnimations.MOON_DASH_L_STAB, MOON_POISE, true);
            bonus(MoonAnimations.MOON_DASH_R_SLASH, MOON_POISE, true);
            bonus(MoonAnimations.MOON_U_CROSS, MOON_POISE, true);
            bonus(MoonAnimations.MOON_CROSS_DOWN, MOON_POISE, true);
            bonus(MoonAnimations.MOON_BASIC1, MOON_POISE, true);
            bonus(MoonAnimations.MOON_SPIN, MOON_POISE, true);
            bonus(MoonAnimations.MOON_R_CROSS, MOON_POISE, true);
            bonus(MoonAnimations.MOON_BACKSTEP, MOON_POISE, true);
            bonus(MoonAnimations.MOON_PREULT, MOON_POISE, true);
            bonus(MoonAnimations.MOON_DEMISE, MOON_POISE, true);
            bonus(CrucibleAnimations.CRUCIBLE_DOWNWARD, CRUCIBLE_POISE, true);
            bonus(CrucibleAnimations.CRUCIBLE_RUSH, CRUCIBLE_POISE, true);

            // Multipliers go to both the poise and the stance registry.
            multiplier(ArtAnimations.GS_STANCE_ATTACK1, STANCE_ATTACK1_MULT);
            // The katana stance attacks get multipliers but no poise bonus, and they share the
            // greatsword values (2.5 and 3.5).
            multiplier(ArtAnimations.KATANA_STANCE_ATTACK1, STANCE_ATTACK1_MULT);
            multiplier(ArtAnimations.GS_STANCE_ATTACK2, STANCE_ATTACK2_MULT);
            multiplier(ArtAnimations.KATANA_STANCE_ATTACK2, STANCE_ATTACK2_MULT);
            multiplier(ArtAnimations.VACUUM_SLASH, VACUUM_ATTACK_MULT);
        }

        /** Registers a poise bonus for the clip, skipping clips that are absent. */
        private static void bonus(AnimationManager.AnimationAccessor<?> clip, double poise, boolean hyperarmor) {
            // A null accessor is skipped, so clips that were never created leave no entry instead
            // of failing the whole run.
            if (clip != null) {
                AnimationPoiseBonuses.registerBonus(clip.registryName(), poise, hyperarmor);
            }
        }

        /** Registers a poise and stance attack multiplier for the clip, skipping clips that are absent. */
        private static void multiplier(AnimationManager.AnimationAccessor<?> clip, double mult) {
            if (clip != null) {
                // The same factor goes into both registries, so 1.5 for Vacuum Slash scales its
                // poise damage and its stance damage alike.
                PoiseAttackMultipliers.registerMultiplier(clip.registryName(), mult);
                StanceAttackMultipliers.registerMultiplier(clip.registryName(), mult);
            }
        }
    }
}
