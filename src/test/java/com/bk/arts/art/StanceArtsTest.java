/*
 * Exercises the stance arts on one shared Play, reading the tracker's lock lengths by reflection
 * so the tick counts follow the constants. A stance is entered by pressing v and left by releasing
 * it. After entry, and again after a release, there is a lock during which swings are refused.
 * After the exit comes a settle that lasts REENTRY_WAIT_TICKS, during which neither entry nor
 * swings work. In stance, walking is slowed, sprinting stops, and basic attacks become the stance
 * attack, paid in mana. Switching weapons, spectating, dying and logging out all force the exit.
 */
package com.bk.arts.art;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Locale;

import com.bk.arts.Play;
import com.bk.arts.registry.ArtAttributes;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.entity.ai.attributes.Attributes;

/** The stance arts: entry and exit with their locks, the stance clips and slow, the attack, forced exits, swings. */
class StanceArtsTest {
    @TempDir static Path dir;
    static Play play;
    /**
     * Lock lengths in ticks, kept as doubles from Play.constant and cast to long where used as
     * tick counts.
     */
    static double exitLock, reentry;

    @BeforeAll
    static void boot() throws Exception {
        play = new Play(dir);
        play.run("weapon my:katana uchigatana 6");
        exitLock = Play.constant(StanceTracker.class, "EXIT_LOCK_TICKS");
        reentry = Play.constant(StanceTracker.class, "REENTRY_WAIT_TICKS");
    }

    @BeforeEach
    void leave() {
        // Leaves any stance and clears sprint, airborne and movement state so each test starts on
        // foot holding an axe.
        play.run("release v", "release w", "sprint off", "ground", "hold iron_axe", "tick 20");
    }

    static String enter(String... then) {
        // Waits EXIT_LOCK_TICKS after pressing; the tests also use this span to outlast the entry
        // lock before acting in stance.
        play.run("press v", "tick " + (long) exitLock);
        return play.run(then);
    }

    @Test
    void aSwordEntersWalksSlowedAttacksAndLeaves() throws Exception {
        double speed = play.host.player.m_21133_(Attributes.f_22279_), maxMana = play.host.player.m_21133_(ArtAttributes.MAX_MANA.get());
        String out = play.run("tick 300", "hold iron_sword stance", "sprint on", "press w", "tick 2", "status");
        assertTrue(out.contains("sprinting") && out.contains("clip: epicfight:biped/living/run"), out);
        out = play.run("press v", "tick", "status");
        assertTrue(out.contains("inStance=true") && out.contains("in stance"), out);
        // Living motions re-resolved under the stance style: the family's walk, then its hold.
        assertTrue(out.contains("clip: bks_weapon_arts:biped/greatsword/greatsword_stance_walk"), out);
        out = play.run("tick " + (long) exitLock, "status");
        // The expected speed is the base speed times WALK_SPEED_FACTOR, printed to three decimals;
        // for example, 0.1 times 0.5 prints "speed 0.050".
        assertTrue(out.contains(String.format(Locale.ROOT, "speed %.3f%n", speed * Play.constant(StanceTracker.class, "WALK_SPEED_FACTOR"))), out);
        out = play.run("release w", "tick", "status");
        assertTrue(out.contains("clip: bks_weapon_arts:biped/greatsword/greatsword_stance_hold"), out);

        out = play.run("click use", "status");
        assertTrue(out.contains("server 1 bks_weapon_arts:biped/greatsword/biped_greatsword_weapon_art_stance_attack2"), out);
        // Casting to float makes the expected text match the float the packet prints, such as 90.0
        // rather than a longer double.
        assertTrue(out.contains("ManaSyncPacket(mana=" + (float) (maxMana - Play.constant(WeaponArts.class, "ART_MANA_COST")) + ")"), out);
        double stamina = play.host.patch.getMaxStamina() - Play.constant(WeaponArts.class, "STANCE_ATTACK_STAMINA");
        assertTrue(out.contains(String.format(Locale.ROOT, "stamina %.1f/", stamina)), out);

        // The release waits out the exit lock; the slow is undone.
        out = play.run("release v", "tick " + ((long) exitLock - 1));
        assertFalse(out.contains("inStance=false"), out);
        out = play.run("tick 2", "status");
        assertTrue(out.contains("inStance=false") && !out.contains("in stance"), out);
        assertTrue(out.contains(String.format(Locale.ROOT, "speed %.3f%n", speed)), out);
    }

    @Test
    void theKatanaPlaysItsEnterClipAndAReleaseWaitsForItsEntryLock() {
        // The entry lock is the enter clip's length in seconds times 20 ticks, rounded up, with a
        // minimum of 3. For example, a 0.5 s clip gives 10 ticks and a 0.1 s clip gives 3.
        long lock = Math.max(3L, (long) Math.ceil(ArtAnimations.KATANA_STANCE_ENTER.get().getTotalTime() * 20.0F));
        String out = play.run("hold my:katana katana_stance", "press v", "tick", "release v", "tick");
        assertTrue(out.contains("server 1 bks_weapon_arts:biped/katana/katana_stance_enter") && out.contains("inStance=true"), out);
        assertFalse(out.contains("inStance=false"), out);
        // One tick already ran after the release, so lock-1 more reaches the end of the lock.
        out = play.run("tick " + (lock - 1));
        assertTrue(out.contains("inStance=false"), out);
        // A press in the settle after the exit neither enters nor plays the enter clip.
        out = play.run("press v", "tick");
        assertFalse(out.contains("katana_stance_enter") || out.contains("inStance=true"), out);
        // Entered again after the settle: a use click plays the katana's stance attack.
        out = play.run("release v", "tick " + (long) reentry, "press v", "tick " + lock, "click use");
        assertTrue(out.contains("server 1 bks_weapon_arts:biped/katana/biped_katana_weapon_art_stance_attack2"), out);
    }

    @Test
    void noEntryAirborneOutOfEpicFightOrDuringTheSettle() {
        assertFalse(play.run("hold iron_sword stance", "air", "press v", "tick").contains("inStance=true"));
        assertFalse(play.run("release v", "ground", "mode vanilla", "tick", "press v", "tick").contains("inStance=true"));
        // The sequence is enter, stay exitLock ticks, release, then exitLock plus 2 ticks, so the
        // exit lands inside this output.
        String out = play.run("release v", "mode epicfight", "tick", "press v", "tick " + (long) exitLock, "release v", "tick " + (long) exitLock, "tick 2");
        assertTrue(out.contains("inStance=false"), out);
        // This press comes right after the exit, inside the settle, so it is ignored.
        assertFalse(play.run("press v", "tick").contains("inStance=true"));
        assertTrue(play.run("release v", "tick " + (long) reentry, "press v", "tick").contains("inStance=true"));
    }

    @Test
    void switchingSpectatingOrDyingForcesTheExit() {
        play.run("hold iron_sword stance");
        assertTrue(enter("hold iron_axe", "tick").contains("inStance=false"));
        play.run("release v", "hold iron_sword stance", "tick 10");
        assertTrue(enter("spectator on", "tick").contains("inStance=false"));
        play.run("spectator off", "release v", "tick 10");
        String out = enter("die", "tick", "status");
        assertTrue(out.contains("inStance=false") && !out.contains("in stance"), out);
        // All tests share one player, so it must be alive for the next test.
        play.run("respawn");
    }

    @Test
    void basicAttacksAreRefusedInTheStanceLocksAndTheSettleAndPaidInManaInStance() {
        String swing = "clip: server 1 epicfight:biped/combat/sword_auto";
        assertTrue(play.run("hold iron_sword stance", "click attack").contains(swing));
        play.run("tick 20");
        assertFalse(play.run("press v", "tick", "click attack").contains(swing), "entry lock");
        String out = play.run("tick " + (long) exitLock, "mana 100", "click attack", "tick 40");
        // The trailing newline makes the match end at this exact clip name.
        assertTrue(out.contains("clip: server 1 bks_weapon_arts:biped/greatsword/biped_greatsword_weapon_art_stance_attack1\n")
                && out.contains("ManaSyncPacket(mana=90.0)"), "in stance a swing is the stance attack, paid in mana: " + out);
        play.run("mana 5");
        out = play.run("click attack");
        assertTrue(out.contains("message: Not enough mana.") && !out.contains("clip: server"), out);
        // The release starts the exit lock, so a swing is still refused while the stance winds
        // down.
        assertFalse(play.run("mana 100", "release v", "tick", "click attack").contains(swing), "exit lock");
        out = play.run("tick " + (long) exitLock);
        assertTrue(out.contains("inStance=false"), out);
        assertFalse(play.run("click attack").contains(swing), "settle");
        assertTrue(play.run("tick " + (long) reentry, "click attack").contains(swing), "after the settle");
    }

    @Test
    void loggingOutDropsTheStanceAndItsSlowAndSprintingStopsInStance() {
        double speed = play.host.player.m_21133_(Attributes.f_22279_);
        String out = play.run("hold iron_sword stance", "tick");
        // This replaces the output of the previous line; that call only made sure the sword is
        // held.
        out = enter("sprint on", "tick", "status");
        assertTrue(out.contains("in stance") && !out.contains("sprinting"), out);
        // Logging back in shows no stance and the unslowed speed, so logout cleared both.
        out = play.run("logout", "login", "status");
        assertFalse(out.contains("in stance"), out);
        assertTrue(out.contains(String.format(Locale.ROOT, "speed %.3f%n", speed)), out);
    }
}
