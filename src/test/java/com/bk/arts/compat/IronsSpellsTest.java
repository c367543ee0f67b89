/*
 * Boots one game with Iron's Spellbooks loaded and checks that the mod's arts are registered as
 * Iron's spells, cast through the art's own checks, and travel on scrolls. boot captures standard
 * error while Play is built, so the registry count logged at start-up can be asserted later. Both
 * tests share the one Play, so the held item, mana, mobs and slots left by one test carry into the
 * other in whatever order JUnit runs them.
 */
package com.bk.arts.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import com.bk.arts.Play;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.bk.arts.art.ArtAnimations;
import com.bk.arts.mana.ManaPools;
import com.bk.arts.portable.ExtraArts;
import com.bk.arts.portable.PortableErArts;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Iron's Spellbooks installed: every art a spell, cast with its checks, and scrolls that carry the spells. */
class IronsSpellsTest {
    @TempDir static Path dir;
    static Play play;
    static String bootLog;

    @BeforeAll
    static void boot() {
        // The real stream is kept so the finally block can put it back even if the Play
        // constructor throws; otherwise later output would land in the buffer.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush makes every write reach the buffer before it is read.
        System.setErr(new PrintStream(log, true));
        try {
            play = new Play(dir, "irons_spellbooks");
        } finally {
            System.setErr(err);
        }
        // Read only after the stream is restored, so nothing more can be appended to the captured
        // log.
        bootLog = log.toString();
    }

    /**
     * Builds a chat Component from a translation key and returns its string, so assertions match
     * the text the game resolves rather than a hard-coded message.
     */
    static String shown(String key) {
        return Component.m_237115_(key).getString();
    }

    @Test
    void everyArtIsASpellThatCastsTheArt() {
        // The expected number is the portable ER arts plus the extra arts; for example, 20 and 5
        // must log "holds 25 of this mod's spells, 25 of them enabled".
        int arts = PortableErArts.allArts().size() + ExtraArts.all().size();
        assertTrue(bootLog.contains("Iron's registry holds " + arts + " of this mod's spells, " + arts + " of them enabled"), bootLog);

        // Mana is read before the cast so the drop can be compared with the spell's own cost.
        float before = ManaPools.mana(play.host.player);
        String out = play.run("hold iron_sword", "mob 3", "cast bks_weapon_arts:meteor");
        assertTrue(out.contains("cast bks_weapon_arts:meteor from spellbook: cast"), out);
        assertTrue(out.contains("clip: server 1 " + ArtAnimations.GROUNDSHATTER.registryName()), out);
        // The cost comes from Iron's registry at spell level 1; the test pins it at 90 and then
        // requires the pool to have fallen by exactly that.
        int cost = SpellRegistry.getSpell(new ResourceLocation("bks_weapon_arts:meteor")).getManaCost(1);
        assertEquals(90, cost);
        assertEquals(before - cost, ManaPools.mana(play.host.player), 1e-3);
        // Two ticks in, the first cast is still playing, so the second must fail with the busy
        // message.
        out = play.run("tick 2", "cast bks_weapon_arts:meteor");
        assertTrue(out.contains("failed") && out.contains(shown("ui.bks_weapon_arts.busy")), out);
        out = play.run("tick 40", "status");
        // The line separator makes this match only a status line that ends at full health, so the
        // mob must have lost some.
        assertFalse(out.contains("health 20.0/20.0" + System.lineSeparator()), "the art's effect hit the mob: " + out);

        // A stick fails the weapon requirement even though the spell is known.
        out = play.run("hold stick", "cast bks_weapon_arts:meteor");
        assertTrue(out.contains(shown("ui.bks_weapon_arts.requires_weapon")), out);
        // Vanilla mode makes the sword count as sheathed; switching back to epicfight afterwards
        // leaves the shared game as the other test expects it.
        out = play.run("hold iron_sword", "mode vanilla", "cast bks_weapon_arts:meteor", "mode epicfight");
        assertTrue(out.contains(shown("ui.bks_weapon_arts.sheathed")), out);
    }

    @Test
    void scrollsCarryTheirArtsSpell() {
        // The scroll is Iron's scroll and carries both the art and the spell of the same id.
        String out = play.run("scroll meteor", "status");
        assertTrue(out.contains("(irons_spellbooks:scroll, art bks_weapon_arts:meteor, spell bks_weapon_arts:meteor)"), out);
        // Smithing moves both the art and the spell from the scroll onto the sword.
        out = play.run("smithwith iron_sword");
        assertTrue(out.contains("took: Iron Sword (minecraft:iron_sword, art bks_weapon_arts:meteor, spell bks_weapon_arts:meteor)"), out);

        // Iron's scrolls stamped without a spell: repaired within 20 ticks.
        out = play.run("slot 7", "hold irons_spellbooks:scroll way_of_crucible", "slot 8", "hold irons_spellbooks:scroll meteor", "status");
        // Right after the scrolls are held, the art has no namespace and there is no spell yet.
        assertTrue(out.contains("(irons_spellbooks:scroll, art meteor)"), out);
        out = play.run("tick 20", "status", "slot 7", "status");
        assertTrue(out.contains("(irons_spellbooks:scroll, art meteor, spell bks_weapon_arts:meteor)"), out);
        // way_of_crucible has no spell, so its scroll is turned into this mod's art_scroll rather
        // than given a spell.
        assertTrue(out.contains("(bks_weapon_arts:art_scroll, art way_of_crucible)"), "no spell for the art: this mod's scroll " + out);
    }
}
