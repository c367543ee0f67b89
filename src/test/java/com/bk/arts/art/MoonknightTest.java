package com.bk.arts.art;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.bk.arts.Play;
import com.bk.arts.mana.ManaPools;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.entity.ai.attributes.Attributes;

/** The Moonknight stance with er_animations installed (its greatsword registered), and Colossus Slayer's clip. The
 *  attack button is read by the mod's own client tick, which sends the RIGHT_CLICK packet on its press. */
class MoonknightTest {
    @TempDir static Path dir;
    static Play play;

    @BeforeAll
    static void boot() {
        play = new Play(dir, "er_animations");
        play.run("weapon er_animations:moonknight_greatsword greatsword", "weapon my:gs greatsword");
    }

    /** The server clips started in this output, without their namespace and folder. */
    static List<String> clips(String out) {
        // Only server clip lines count, cut after the last slash, so
        // ".../crucible/biped_crucible_rush" becomes "biped_crucible_rush".
        return out.lines().filter(l -> l.startsWith("  clip: server 1 ")).map(l -> l.substring(l.lastIndexOf('/') + 1)).toList();
    }

    /** Enter, click with A three times with ticks between, use twice: the dash chain, the pre-ult, Knight's Demise,
     *  each paying 10 mana (the queued stab rides its dash). */
    @Test
    void leftDashChainThenPreUltAndDemise() {
        String out = play.run("hold er_animations:moonknight_greatsword", "tick 80", "click attack", "tick 40");
        assertFalse(out.contains("WeaponArtPacket"), "out of the stance the attack button sends no art input: " + out);
        // Mana is refilled before every paid input, so each payment reports the same synced value.
        out = play.run("mana 100", "press v", "tick 3", "press a",
                "click attack", "tick 40", "mana 100", "click attack", "tick 40", "mana 100", "click attack", "tick 40", "release a",
                "mana 100", "click use", "tick 40", "mana 100", "click use", "tick 80", "release v", "tick 10");
        // Six clips from five paid inputs: three attack clicks and two use clicks, with the stab
        // riding on the first dash.
        assertEquals(List.of("biped_dash_left", "biped_dash_left_rellana_slice_stab", "biped_rellana_basic1",
                "biped_rellana_afterbasic_spin", "biped_rellana_preult", "biped_rellana_knights_demise"), clips(out));
        // The attack button's RIGHT_CLICK carries dirs 4 from the held a key.
        assertTrue(out.contains("packet: WeaponArtPacket(input=RIGHT_CLICK, dirs=4) -> server"), out);
        String paid = "ManaSyncPacket(mana=" + (ManaPools.maxMana(play.host.player) - WeaponArts.ART_MANA_COST) + ")";
        // Five matches, one per paid input; Pattern.quote keeps the parentheses and dot from
        // acting as regex syntax.
        assertEquals(5, out.split(java.util.regex.Pattern.quote(paid), -1).length - 1, out);
        assertFalse(out.contains("_auto"), "basic attacks in stance are cancelled: " + out);
    }

    /** Right and no-direction chains, the backstep's i-frames, the held click replayed, release resetting the chain,
     *  no airborne entry, Moon poses, no slow; Colossus Slayer plays its registered clip. */
    @Test
    void rules() {
        // Speed is captured before entering, to show the stance applies no slow.
        double speed = play.host.player.m_21133_(Attributes.f_22279_);
        // Creative removes mana as a reason for the airborne entry to fail.
        String out = play.run("hold er_animations:moonknight_greatsword", "tick 80", "creative on", "air", "click v", "tick 10", "status");
        assertFalse(out.contains("in stance"), out);
        out = play.run("ground", "press v", "tick 10", "press w", "tick 3", "status", "release w", "tick 3", "status");
        assertTrue(out.contains("biped_rellana_walk") && out.contains("clip: bks_weapon_arts:biped/moonknight/biped_rellana_idle"), out);
        assertEquals(speed, play.host.player.m_21133_(Attributes.f_22279_), 1e-9, "no slow in stance");

        // The click two ticks after the one before it lands while that one still plays; it is held
        // and replayed as the last clip.
        out = play.run("press d", "click attack", "tick 40", "click attack", "tick 40", "click attack", "tick 40", "release d",
                "click attack", "tick 2", "click attack", "tick 40");
        assertEquals(List.of("biped_dash_right", "biped_dash_right_rellana_slice_upper_slash", "biped_rellana_right_upward_slash_cross",
                "biped_rellana_cross_down", "biped_rellana_upward_cross", "biped_rellana_cross_down"), clips(out), "the held click replayed");
        out = play.run("mob 2", "press s", "click attack", "hit 1 2", "tick 20", "hit 1 2", "release s", "tick 40");
        // The hit during the backstep misses; the same hit 20 ticks later lands.
        assertTrue(out.contains("biped_rellana__backstep_right_upward_slash") && out.contains("hit missed\n") && out.contains("hit taken"), out);

        out = play.run("press a", "click attack", "release a", "release v", "tick 10", "press v", "tick 10", "press a", "click attack", "tick 40");
        // Stab clips are filtered out so that only the chain heads are compared; both must be the
        // opening left dash.
        assertEquals(List.of("biped_dash_left", "biped_dash_left"), clips(out).stream().filter(c -> !c.endsWith("_stab")).toList(), "release resets: " + out);

        // Creative is turned off so that Colossus Slayer has to pay.
        out = play.run("release a", "release v", "creative off", "tick 20", "hold my:gs colossus_slayer", "tick 40", "mana 100", "click v", "tick 2");
        assertTrue(out.contains("clip: server 1 er_animations:biped/greatsword/greatsword_colossus_slayer"), out);
        assertTrue(out.contains("ManaSyncPacket(mana=" + (ManaPools.maxMana(play.host.player) - WeaponArts.ART_MANA_COST) + ")"), out);
    }
}
