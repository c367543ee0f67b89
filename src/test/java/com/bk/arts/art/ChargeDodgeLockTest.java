/*
 * Boots with bks_spellcraft, which the class comment says drives the triggers itself. One test
 * checks that a dodge is refused while the vortex prepare clip plays and allowed again once the
 * attack clip runs. The other checks that the v and mouse4 keys are unknown to the host.
 */
package com.bk.arts.art;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.bk.arts.Play;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** With bks_spellcraft installed (it drives the triggers itself): the charge dodge lock, and no trigger keys. */
class ChargeDodgeLockTest {
    @TempDir static Path dir;
    static Play play;

    @BeforeAll
    static void boot() {
        play = new Play(dir, "bks_spellcraft");
    }

    @Test
    void noDodgeWhileTheVortexCharges() {
        // Before the cast, a dodge works on the same weapon; this is the baseline for the refusal
        // below.
        assertTrue(play.run("weapon my:gs greatsword 10", "hold my:gs bks_weapon_arts:vortex", "dodge").contains("dodged"));
        String out = play.run("tick 30", "innate", "tick", "dodge");
        assertTrue(out.contains("biped_greatsword_weapon_vortex_prepare") && out.contains("dodge refused"), out);
        out = play.run("tick 100", "dodge");
        assertTrue(out.contains("biped_greatsword_weapon_vortex_attack") && out.contains("dodged"), out);
    }

    @Test
    void theTriggerKeysAreNotRegistered() {
        // Pressing an unregistered key makes the host throw rather than print.
        assertThrows(IllegalArgumentException.class, () -> play.run("press v"));
        assertThrows(IllegalArgumentException.class, () -> play.run("press mouse4"));
    }
}
