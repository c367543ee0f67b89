/*
 * Builds a fresh game with the Poise & Stance addon and checks the numbers the arts write into a
 * mob's poise and stance meters. Each expected value is computed from the player's attack
 * attribute and from constants read reflectively through Play.constant, so retuning those
 * constants does not break the assertions. Status output is parsed by health and formatted for
 * comparison by meters.
 */
package com.bk.arts.compat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.bk.arts.Play;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.bk.arts.art.CrucibleQuake;
import com.bk.arts.vfx.VfxPoise;

import net.minecraft.world.entity.ai.attributes.Attributes;

/** Poise & Stance installed: the clips' bonuses and multipliers, and the effect and Crucible hits on a mob's meters. */
class PoiseTest {
    /**
     * Per instance, so the single test gets its own empty game directory.
     */
    @TempDir Path dir;

    /**
     * Pulls mob N's current health out of the status text, and fails the test with the whole
     * status if the line is missing; for example, "mob 1: 3.0 blocks away, health 14.5/20.0" gives
     * 14.5 for mob 1. The dot does not cross line breaks, so the match stays on that mob's line.
     */
    static float health(String status, int mob) {
        Matcher m = Pattern.compile("mob " + mob + ": .*health ([0-9.]+)/").matcher(status);
        assertTrue(m.find(), status);
        return Float.parseFloat(m.group(1));
    }

    static String meters(double poise, double stance) {
        // Locale.ROOT keeps the decimal point a dot on any machine; for example, 7.5 and 3 give
        // "poise damage 7.50, stance damage 3.00".
        return String.format(Locale.ROOT, "poise damage %.2f, stance damage %.2f", poise, stance);
    }

    @Test
    void artsChargePoiseAndStance() throws Exception {
        Play play = new Play(dir, "epicfight_poise");
        var player = play.host.player;
        // An effect hit: scaled by its share of the attacker's attack damage.
        String out = play.run("hold iron_sword bks_weapon_arts:meteor", "mob 3", "tick", "press v", "tick 3", "release v", "status");
        // The poise bonus is shown rounded to a whole number.
        assertTrue(out.contains(String.format(Locale.ROOT, "poise bonus %.0f with hyper armour",
                Play.constant(PoiseArtBonuses.class, "GROUNDSHATTER_POISE"))), out);
        out = play.run("tick 40", "status");
        // The share is derived from the damage the mob actually took (20 minus its health), so
        // both meters are expected to equal attack times that share.
        double attack = player.m_21133_(Attributes.f_22281_), share = VfxPoise.effectShare(player, 20.0F - health(out, 1));
        assertTrue(out.contains(meters(attack * share, attack * share)), out);

        // A Crucible strike: the striker's attack damage times the quake's multipliers.
        out = play.run("weapon my:gs greatsword 10", "hold my:gs way_of_crucible", "mob 3", "tick", "press v", "tick 3", "release v", "tick 60", "status");
        // Read again because the greatsword now held changes the player's attack value.
        attack = player.m_21133_(Attributes.f_22281_);
        // Mob 2 is the one spawned for this strike; it must have been hit before its meters are
        // compared.
        assertTrue(health(out, 2) < 20.0F, out);
        // The whole status line is pinned, with the health printed as Float.toString gives it.
        assertTrue(out.contains("mob 2: 3.0 blocks away, health " + health(out, 2) + "/20.0, " + meters(attack * Play.constant(CrucibleQuake.class, "POISE_MULT"),
                attack * Play.constant(CrucibleQuake.class, "STANCE_MULT"))), out);

        // Vacuum Slash carries its poise and stance multipliers.
        out = play.run("hold iron_sword bks_weapon_arts:vacuum_slash", "tick", "press v", "tick 2", "release v", "status");
        // One multiplier is expected on both meters.
        double mult = Play.constant(PoiseArtBonuses.class, "VACUUM_ATTACK_MULT");
        assertTrue(out.contains(String.format(Locale.ROOT, "poise x%.1f, stance x%.1f", mult, mult)), out);
    }
}
