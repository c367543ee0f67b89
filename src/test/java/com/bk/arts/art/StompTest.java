package com.bk.arts.art;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.bk.arts.Play;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Stomp on a greatsword DefaultArts gives it (no er_animations): the brace, its guard and follow-up window, the
 *  follow-up attack, and what does nothing. */
class StompTest {
    @TempDir static Path dir;
    static Play play;

    @BeforeAll
    static void boot() {
        play = new Play(dir);
        // Spawned once here, this is mob 1 for every hit command in the class; later spawns are
        // numbered after it.
        play.run("weapon er_animations:lordsworns_greatsword greatsword", "weapon my:gs greatsword", "mob 2");
    }

    static float health() {
        return play.host.player.m_21223_();
    }

    /** Press, wait 5 ticks, a mob hits, press again: reduced damage, the attack clip, the window closed. */
    @Test
    void braceGuardsAndTheSecondPressStomps() throws Exception {
        // 40 ticks first so that nothing earlier is still playing; 5 ticks after the press both
        // the guard and the follow-up window are open.
        String out = play.run("hold er_animations:lordsworns_greatsword", "tick 40", "click v", "tick 5", "status");
        assertTrue(out.contains("clip: server 1 bks_weapon_arts:biped/arts/stomp_brace"), out);
        assertTrue(out.contains("level: sound epicfight:sfx.enduring") && out.contains("SPEntityPairingPacket FLASH_WHITE entity 1")
                && out.contains("level: particles minecraft:block(minecraft:stone)"), "sounds, flash and dust: " + out);
        assertTrue(out.contains(", stomp follow-up open"), out);
        float before = health();
        play.run("hit 1 10");
        // A hit for 10 loses 10 × (1 − DAMAGE_REDUCTION): with a reduction of 0.5 that is 5; 1e-4
        // absorbs float error.
        assertEquals(before - 10 * (1 - Play.constant(StompTracker.class, "DAMAGE_REDUCTION")), health(), 1e-4);

        out = play.run("click v", "status");
        assertTrue(out.contains("clip: server 1 bks_weapon_arts:biped/arts/stomp_attack"), out);
        // The follow-up consumes the window.
        assertFalse(out.contains("follow-up open"), "the window closed: " + out);
    }

    /** Airborne, right click and short-on-mana presses do nothing outside the window; guard and window run out;
     *  a pending thrown payload (a portable stomp wave) is thrown by the follow-up. */
    @Test
    void rules() throws Exception {
        String out = play.run("hold er_animations:lordsworns_greatsword", "tick 60", "air", "click v", "tick 5", "ground",
                "click use", "tick 5", "mana 5", "click v", "tick 5", "mana 100");
        assertTrue(out.contains("WeaponArtPacket(input=RIGHT_CLICK") && out.contains("WeaponArtPacket(input=ART_PRESS"), out);
        assertFalse(out.contains("stomp"), out);

        long guard = (long) Play.constant(StompTracker.class, "GUARD_TICKS");
        long window = (long) Play.constant(StompTracker.class, "FOLLOWUP_TICKS");
        // Five ticks past the window it has closed, while the brace clip still shows in the
        // output.
        out = play.run("click v", "tick " + (window + 5), "status");
        assertTrue(out.contains("stomp_brace") && !out.contains("follow-up open"), "the window ran out: " + out);
        // That makes guard plus 5 ticks since the press: with a window of 20 and a guard of 40, 25
        // ticks and then 20 more come to 45.
        play.run("tick " + (guard - window));
        float before = health();
        play.run("hit 1 2");
        assertEquals(before - 2, health(), 1e-4, "the guard ran out");

        // The mob spawned here at 4 blocks is mob 2; the innate cast leaves a payload pending for
        // the follow-up to throw.
        out = play.run("hold my:gs bks_weapon_arts:stomp_wave_of_cinders", "mob 4", "tick 40", "innate", "tick 5", "click v", "tick 40", "status");
        assertTrue(out.contains("stomp_brace") && out.contains("clip: server 1 bks_weapon_arts:biped/arts/stomp_attack"), out);
        assertTrue(out.contains("particles bks_weapon_arts:bead_fire") && !out.contains("mob 2: 4.0 blocks away, health 20.0/20.0"),
                "the payload thrown: " + out);
    }
}
