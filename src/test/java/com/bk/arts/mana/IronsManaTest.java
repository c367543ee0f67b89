/*
 * With Iron's Spellbooks loaded, checks that one stance attack spends Iron's mana and is sent as
 * Iron's packet, and that the pool's max follows Iron's attribute rather than this mod's.
 */
package com.bk.arts.mana;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Locale;

import com.bk.arts.Play;
import com.bk.arts.art.WeaponArts;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Iron's Spellbooks installed: the arts spend Iron's mana, its max is Iron's attribute, and the mod's own pool, its
 *  packet and its bar stay out. */
class IronsManaTest {
    @TempDir Path dir;

    @Test
    void artsSpendIronsMana() throws ReflectiveOperationException {
        Play play = new Play(dir, "irons_spellbooks");
        // The attribute's default value is the full pool a new player logs in with.
        float max = (float) AttributeRegistry.MAX_MANA.get().m_22082_();
        assertTrue(play.run("mana").contains(String.format(Locale.ROOT, "mana %.1f/%.1f (client shows %.1f)", max, max, max)), "synced at log-in");
        // ART_MANA_COST is read reflectively, so the expected value follows the constant.
        float after = max - (float) Play.constant(WeaponArts.class, "ART_MANA_COST");
        String out = play.run("hold iron_sword stance", "press v", "tick 8", "click use", "mana", "render");
        // %s prints the float as Float.toString does, matching the packet's text.
        assertTrue(out.contains(String.format(Locale.ROOT, "SyncManaPacket(mana=%s)", after)), out);
        assertTrue(out.contains(String.format(Locale.ROOT, "mana %.1f/%.1f (client shows %.1f)", after, max, after)), out);
        assertFalse(out.contains("ManaSyncPacket") || out.contains("mana_bar"), "the mod's own pool and bar are not used: " + out);

        // A modifier of -50 on this mod's attribute leaves the shown max unchanged, because Iron's
        // attribute decides it.
        assertTrue(play.run("attribute bks_weapon_arts:max_mana -50", "mana").contains("/" + String.format(Locale.ROOT, "%.1f", max) + " "));
        out = play.run("attribute irons_spellbooks:max_mana " + max, "mana");
        // Adding max to Iron's attribute doubles it; for example, a base of 100 becomes 200.
        assertTrue(out.contains("/" + String.format(Locale.ROOT, "%.1f", 2 * max) + " "), "Iron's own max is the max: " + out);
        assertEquals(2 * max, ManaPools.maxMana(play.host.player));
    }
}
