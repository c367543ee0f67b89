package com.bk.arts.art;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.bk.arts.Play;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The input buffer: an art input arriving while the playing clip forbids skills is retried for a short window. */
class InputBufferTest {
    @TempDir static Path dir;
    static Play play;
    static long window;

    @BeforeAll
    static void boot() throws Exception {
        play = new Play(dir);
        // The window is read from ArtInputBuffer so the tests follow its value.
        window = (long) Play.constant(ArtInputBuffer.class, "WINDOW_TICKS");
    }

    @BeforeEach
    void leave() {
        // The axe and 40 ticks end any stance; the sword and 40 more ticks let any earlier swing
        // finish.
        play.run("release v", "hold iron_axe", "tick 40", "hold iron_sword stance", "tick 40");
    }

    @Test
    void aPressDuringASwingEntersTheStanceOnceTheSwingAllowsSkills() {
        String out = play.run("click attack", "press v", "tick");
        assertTrue(out.contains("combat/sword_auto") && out.contains("input=ART_PRESS"), out);
        // One tick in, the press is only buffered because the swing still forbids skills.
        assertFalse(out.contains("inStance=true"), out);
        // The swing must allow skills again within the window, or the buffered press expires
        // unused.
        assertTrue(play.run("tick " + window).contains("inStance=true"));
    }

    @Test
    void aReleaseDropsTheHeldPress() {
        // Waiting 4 ticks past the window rules out a late entry from the dropped press.
        String out = play.run("click attack", "press v", "release v", "tick", "tick " + (window + 4));
        assertTrue(out.contains("input=ART_RELEASE"), out);
        assertFalse(out.contains("inStance=true"), out);
    }

    @Test
    void aHeldInputExpiresWithItsFirstWindow() {
        String attack = "server 1 bks_weapon_arts:biped/greatsword/biped_greatsword_weapon_art_stance_attack2";
        play.run("press v", "tick 8");
        // A second click straight after the first: the swing forbids skills for longer than the window.
        String out = play.run("click use", "tick", "click use", "tick 40");
        assertEquals(2, out.split("input=RIGHT_CLICK", -1).length - 1, out);
        assertEquals(1, out.split(attack, -1).length - 1, out);
        // A click late in the swing is held until the swing allows skills, then plays.
        out = play.run("click use", "tick 15", "click use", "tick " + window);
        assertEquals(2, out.split(attack, -1).length - 1, out);
    }
}
