/*
 * Shares one game across four tests run in @Order order, each starting from the mana the previous
 * one left. boot reads the art's cost reflectively and turns the configured regeneration into a
 * per-tick amount; mana reads the server pool and shown builds the expected line of the mana
 * command, with the client's value beside the server's.
 */
package com.bk.arts.mana;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Locale;

import com.bk.arts.Play;
import com.bk.arts.art.WeaponArts;
import com.bk.arts.config.ArtConfig;
import com.bk.arts.registry.ArtAttributes;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The mod's own pool (Iron's absent): spent by arts, regenerated, pulled down with its max, kept over death and
 *  sent to the client. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OwnManaPoolTest {
    @TempDir static Path dir;
    static Play play;
    /**
     * perTick is the per-second rate divided by the 20 ticks in a second.
     */
    static float cost, perTick;

    @BeforeAll
    static void boot() throws ReflectiveOperationException {
        play = new Play(dir);
        cost = (float) Play.constant(WeaponArts.class, "ART_MANA_COST");
        perTick = ArtConfig.manaRegenPerSecond() / 20f;
    }

    static float mana() {
        return ManaPools.mana(play.host.player);
    }

    static String shown(float server, float client) {
        // Server value and max come from the server, the third value is what the client holds; all
        // are printed to one decimal with Locale.ROOT.
        return String.format(Locale.ROOT, "mana %.1f/%.1f (client shows %.1f)", server, ManaPools.maxMana(play.host.player), client);
    }

    @Test @Order(1)
    void threeStanceAttacksThenRestDeathAndRespawn() {
        // A new pool's max is the attribute's default value.
        assertEquals(ArtAttributes.MAX_MANA.get().m_22082_(), ManaPools.maxMana(play.host.player));
        assertTrue(play.run("mana").contains(shown(mana(), mana())), "a new pool starts full");
        // The press and 8 ticks enter the stance, so each click is a stance attack.
        play.run("hold iron_sword stance", "press v", "tick 8");
        for (int i = 0; i < 3; i++) {
            float before = mana();
            String out = play.run("click use", "mana");
            // The packet carries the value right after the spend, before any regeneration.
            assertTrue(out.contains(String.format(Locale.ROOT, "ManaSyncPacket(mana=%s)", before - cost)), out);
            // For example, 100 before, a cost of 10 and 0.25 per tick leave 90.25.
            assertEquals(before - cost + perTick, mana(), 1e-4f, "spent, then one tick of regeneration");
            play.run("tick 20");
        }
        float before = mana();
        String out = play.run("release v", "tick 100", "mana");
        // The release and 100 ticks give 101 ticks of regeneration, capped at the max by Math.min.
        assertEquals(Math.min(ManaPools.maxMana(play.host.player), before + 101 * perTick), mana(), 1e-3f, "regenerated up to the max");
        // The client shows the floor of the server value; for example, 97.75 on the server shows
        // as 97.0.
        assertTrue(out.contains(shown(mana(), (float) Math.floor(mana()))), "the client has the last whole number sent: " + out);

        // The extra spend keeps the pool below max, so a fresh full pool after respawn would be
        // told apart.
        play.run("press v", "tick 8", "click use", "release v"); // one more attack, so a new full pool would differ
        before = mana();
        out = play.run("die", "tick 20", "mana", "respawn", "mana");
        // Exact equality: the 20 ticks while dead add nothing.
        assertEquals(before, mana(), "no regeneration while dead, carried over to the new player");
        // The respawned player is sent the same value, and the last mana line shows it on both
        // sides.
        assertTrue(out.contains(String.format(Locale.ROOT, "ManaSyncPacket(mana=%s)", before)) && out.endsWith(shown(before, before) + "\n"), out);
    }

    @Test @Order(2)
    void maxFallingPullsThePoolDown() {
        String out = play.run("attribute bks_weapon_arts:max_mana -50", "tick", "mana");
        // Lowering the max by 50 clamps the pool to 50 on the next tick, and 50 is what is sent.
        assertTrue(out.contains("ManaSyncPacket(mana=50.0)") && out.contains(shown(50f, 50f)), out);
        out = play.run("attribute bks_weapon_arts:max_mana 0", "tick", "mana");
        // Only one tick of regeneration is added once the modifier is cleared.
        assertEquals(50f + perTick, mana(), "the max back up does not give the old mana back");
    }

    @Test @Order(3)
    void sentOnDimensionChangeAndLogInFromPersistentData() {
        float now = mana();
        String packet = String.format(Locale.ROOT, "ManaSyncPacket(mana=%s)", now);
        // A dimension change resends the current value, a logout sends nothing, and logging back
        // in restores the value from persistent data and sends it.
        assertTrue(play.run("dimension").contains(packet));
        assertFalse(play.run("logout").contains("ManaSyncPacket"));
        String out = play.run("login", "mana");
        assertTrue(out.contains(packet) && out.contains(shown(now, now)), out);
    }

    @Test @Order(4)
    void notEnoughManaRefusesTheArt() {
        // The max is lowered to one below the cost so the pool is clamped under it, then the
        // modifier is cleared; for example, a cost of 10 leaves 9. The greatsword with
        // way_of_crucible is the art that is refused.
        play.run("attribute bks_weapon_arts:max_mana " + (cost - 1 - ManaPools.maxMana(play.host.player)), "tick", "attribute bks_weapon_arts:max_mana 0",
                "weapon my:gs greatsword 10", "hold my:gs way_of_crucible", "tick");
        float before = mana();
        String out = play.run("press v", "tick", "release v");
        // The message is shown and no clip plays.
        assertTrue(out.contains("message: Not enough mana.") && !out.contains("clip:"), out);
        // Only the tick's regeneration is added; nothing was taken.
        assertEquals(before + perTick, mana(), 1e-4f, "nothing spent");
    }
}
