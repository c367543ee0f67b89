package com.bk.arts.art;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.bk.arts.Play;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Magic stance throws: the stance attack throws its effect from the blade once per swing, only for a magic stamp
 *  or a magic cast (Iron's installed, so the stance cut is a spell too). */
class StanceThrowsTest {
    @TempDir static Path dir;
    static Play play;
    /**
     * Mobs are numbered in spawn order across the whole class, so every spawn here must bump this
     * count for mob to find the newest.
     */
    static int mobs;

    @BeforeAll
    static void boot() {
        play = new Play(dir, "irons_spellbooks");
        play.run("weapon my:gs greatsword 10", "weapon my:katana uchigatana 6");
    }

    @BeforeEach
    void leave() {
        play.run("release v", "hold iron_axe", "tick 40");
    }

    /** A fresh mob two blocks ahead, weak enough that one throw kills it; then the stance and a use click. */
    static String swing(String weapon, String art) {
        // The doc's fresh mob: two blocks ahead, weak enough that one throw kills it.
        play.run("hold " + weapon + " " + art, "mob 2 5");
        mobs++;
        return play.run("press v", "tick 8", "click use", "tick 40", "status");
    }

    static String mob(String status) {
        // Status from the newest mob onward; if that mob is not listed, indexOf returns -1 and
        // substring throws.
        return status.substring(status.indexOf("mob " + mobs + ": "));
    }

    @Test
    void theMoonlightGreatswordThrowsTheTripleLanceOnce() {
        String out = play.run("hold my:gs stance_moonlight", "mob 2 5", "press v", "tick 8", "click use");
        mobs++;
        // The click alone throws nothing; the throw comes later in the swing.
        assertFalse(out.contains("bead_ice"), out);
        out = play.run("tick 20", "status");
        assertTrue(out.contains("particles bks_weapon_arts:bead_ice") && mob(out).contains("(dead)"), out);
        // 20 more ticks and no further bead: one throw per swing.
        assertFalse(play.run("tick 20").contains("bead_ice"), "thrown once per swing");
    }

    @Test
    void theMagicKatanaThrowsMoonveilAndAPlainStanceNothing() {
        String out = swing("my:katana", "katana_stance_magic");
        assertTrue(out.contains("particles bks_weapon_arts:bead_moon") && mob(out).contains("(dead)"), out);
        out = swing("my:gs", "stance");
        assertTrue(out.contains("biped_greatsword_weapon_art_stance_attack2"), out);
        // A plain stance swing plays the stance attack but throws nothing.
        assertFalse(out.contains("bead_"), out);
    }

    @Test
    void aMagicStanceCutThrowsWhateverTheStamp() {
        play.run("hold my:gs stance", "mob 2 5");
        mobs++;
        // A cast with no stance press still throws, even though the held weapon's stamp is the
        // plain stance.
        String out = play.run("cast bks_weapon_arts:stance_moonlight", "tick 20", "status");
        assertTrue(out.contains("particles bks_weapon_arts:bead_ice") && mob(out).contains("(dead)"), out);
    }
}
