/*
 * Drives the client art keys through one shared Play and matches the WeaponArtPacket lines in the
 * printed output. The tests cover the order of press, release and use packets, and a press and
 * release that both land within one tick. They also cover a held key that sends only once, and an
 * open screen forcing a release. Use clicks send only for weapons with an art, and a Moon weapon
 * sends ALT_CLICK only in stance.
 */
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

/** The art keys on the client: trigger edges, use clicks with the movement mask, Moon weapons, open screens. */
class ArtKeysTest {
    @TempDir static Path dir;
    static Play play;

    @BeforeAll
    static void boot() {
        play = new Play(dir);
    }

    @BeforeEach
    void letGo() {
        // Resets the state shared between tests: both trigger keys up, no screen, an artless axe
        // held, and twelve ticks for any exit to finish.
        play.run("release v", "release mouse4", "screen off", "hold iron_axe", "tick 12");
    }

    /**
     * Builds the expected packet line; dirs is a bitmask of held movement keys, which these tests
     * expect as w=1, a=4 and d=8.
     */
    static String sent(String input, int dirs) {
        return "WeaponArtPacket(input=" + input + ", dirs=" + dirs + ") -> server";
    }

    @Test
    void triggerAndUseReachTheServerInOrder() {
        String out = play.run("hold iron_sword stance", "press v", "tick", "release v", "tick", "press a", "click use", "release a", "tick 20");
        int press = out.indexOf(sent("ART_PRESS", 0)), release = out.indexOf(sent("ART_RELEASE", 0)), use = out.indexOf(sent("RIGHT_CLICK", 4));
        // Since press is at least 0 and release and use come after it, all three lines must be
        // present for this to pass.
        assertTrue(press >= 0 && press < release && release < use, out);
        // The server acted on them: the stance was entered, then left.
        assertTrue(out.indexOf("inStance=true") > press && out.indexOf("inStance=false") > release, out);
    }

    @Test
    void pressAndReleaseBetweenTwoTicksSendsBoth() {
        String out = play.run("press mouse4", "release mouse4", "tick");
        // Both packets are sent on one tick, so they appear as consecutive packet lines.
        assertTrue(out.contains(sent("ART_PRESS", 0) + "\n  packet: " + sent("ART_RELEASE", 0)), out);
        // A held trigger sends nothing more on later ticks.
        out = play.run("press v", "tick 3");
        // Splitting with limit -1 keeps trailing pieces, so n occurrences give n+1 pieces.
        assertEquals(1, out.split("ART_PRESS", -1).length - 1, out);
        assertFalse(out.contains("ART_RELEASE"), out);
    }

    @Test
    void anOpenScreenReleasesAHeldTrigger() {
        String out = play.run("press v", "tick", "screen on", "tick");
        assertTrue(out.indexOf(sent("ART_RELEASE", 0)) > out.indexOf(sent("ART_PRESS", 0)), out);
        out = play.run("release v", "tick", "screen off", "tick");
        // Releasing while the screen is open, and then closing it, sends nothing more, since the
        // screen already sent the release.
        assertFalse(out.contains("WeaponArtPacket"), out);
    }

    @Test
    void useSendsOnlyForAWeaponWithAnArt() {
        String out = play.run("hold stick", "tick", "press w", "press d", "click use", "release w", "release d", "tick");
        assertFalse(out.contains("RIGHT_CLICK"), out);
        out = play.run("hold iron_sword stance", "tick", "press w", "press d", "click use", "release w", "release d", "tick");
        assertTrue(out.contains(sent("RIGHT_CLICK", 1 | 8)), out);
    }

    @Test
    void aMoonWeaponSendsAltClickOnlyInStance() {
        String out = play.run("weapon my:moon greatsword 10", "hold my:moon moonknight_stance", "tick 10", "click use", "tick");
        // Out of stance the Moon weapon's use click sends neither RIGHT_CLICK nor ALT_CLICK.
        assertFalse(out.contains("_CLICK"), out);
        out = play.run("press v", "tick 2", "press a", "click use", "release a", "tick", "release v", "tick 10");
        assertTrue(out.contains("inStance=true"), out);
        assertTrue(out.contains(sent("ALT_CLICK", 0)), out);
        assertFalse(out.contains("RIGHT_CLICK"), out);
    }
}
