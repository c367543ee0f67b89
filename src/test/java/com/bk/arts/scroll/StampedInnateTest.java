/*
 * Writes a skills config before building its own Play host, then checks which innate skill or art
 * runs when weapons carry stamps the config allows, refuses or locks. The config prices The
 * Guillotine at 7.0, lets it onto SPEAR and SWORD, limits other skills to their native classes and
 * marks grasping_spire as a weapon's own move. Tests hold stamped items, cast with the innate
 * command or an art press on v, smith and read tooltips. They read the animation clip lines, the
 * mana sync packet and the smithing results. All tests share one host.
 */
package com.bk.arts.scroll;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import com.bk.arts.Play;
import com.bk.arts.config.SkillCostConfig;
import com.bk.arts.mana.ManaPools;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The stamped innate skill, with a config that makes the spear's innate a (locked) weapon's own move, gives The
 *  Guillotine a class list and a price, and restricts other skills to the classes Epic Fight ships them on. */
class StampedInnateTest {
    static final String GUILLOTINE = "epicfight:the_guillotine";
    @TempDir static Path dir;
    static Play play;

    @BeforeAll
    static void boot() throws IOException {
        Files.createDirectories(dir.resolve("config"));
        // Costs are "id=price" strings and class lists are "id=CLASS,CLASS".
        Files.writeString(dir.resolve("config/bks_weapon_arts-skills.toml"), "[cost]\n\tcosts = [\"" + GUILLOTINE + "=7.0\"]\n[scrolls]\n"
                + "\tweapon_classes = [\"" + GUILLOTINE + "=SPEAR,SWORD\"]\n\tnative_weapon_classes = true\n\tweapons_own_moves = [\"epicfight:grasping_spire\"]\n");
        play = new Play(dir);
    }

    /** The mana the server sends the client once a cast of The Guillotine is paid from this much: its configured price, */
    private static String paidFrom(float mana) {
        // charged: the slot still holds a use of its own resource, so the price is discounted
        return String.format(Locale.ROOT, "packet: ManaSyncPacket(mana=%.1f)", mana - SkillCostConfig.costOf(GUILLOTINE, 0, 0) * (1 - SkillCostConfig.chargedDiscount()));
    }

    @Test
    void stampedSkillReplacesTheInnate() {
        play.run("tick 60", "hold iron_sword", "tick", "hold iron_sword " + GUILLOTINE, "tick");
        String out = play.run("innate");
        // The stamp takes the sword's innate slot, so the innate cast plays the Guillotine clip.
        assertTrue(out.contains("innate skill cast\n  clip: server 1 epicfight:biped/skill/the_guillotine"), out);
        out = play.run("tick 60", "hold iron_sword bks_weapon_arts:vacuum_slash", "tick", "press v", "tick 2");
        // An art stamp on a sword plays the greatsword vacuum slash clip when v is pressed.
        assertTrue(out.contains("clip: server 1 bks_weapon_arts:biped/greatsword/biped_greatsword_weapon_art_vacuum_slash"), "an art press casts it: " + out);
    }

    @Test
    void ownMoveKeepsTheInnateAndTheArtPressCastsTheStamp() {
        String out = play.run("weapon my:spear spear", "tick 60", "hold my:spear " + GUILLOTINE, "tick", "innate", "tick 60");
        // grasping_spire is listed as the weapons' own move, so the spear keeps it as its innate
        // despite the Guillotine stamp.
        assertTrue(out.contains("clip: server 1 epicfight:biped/skill/grasping_spire"), "the spear's own move stays its innate: " + out);
        // Mana is read just before the press, so paidFrom can work out the expected sync packet
        // from it.
        float mana = ManaPools.mana(play.host.player);
        out = play.run("press v", "tick", "release v");
        assertTrue(out.contains("clip: server 1 epicfight:biped/skill/the_guillotine"), "Epic Fight's check refuses it, the stamp lets it run: " + out);
        // The expected mana is mana − 7.0 × (1 − chargedDiscount), e.g. with 20 mana and a
        // discount of 0.5, 20 − 3.5 gives "mana=16.5".
        assertTrue(out.contains(paidFrom(mana)), "paid at its configured price: " + out);
    }

    @Test
    void refusedStampsKeepTheWeaponsInnate() {
        // Not allowed (sweeping edge ships on swords only), unknown, locked own move: each leaves the weapon's own innate.
        String out = play.run("tick 60", "hold iron_axe epicfight:sweeping_edge", "tick", "innate", "tick 60",
                "hold iron_sword foo:bar", "tick", "innate", "tick 60", "hold iron_sword epicfight:grasping_spire", "tick", "innate", "tick 60");
        // The axe refuses sweeping edge, so its own innate plays the Guillotine clip.
        assertTrue(out.contains("innate skill cast\n  clip: server 1 epicfight:biped/skill/the_guillotine"), out);
        // Three pieces means two sweeping edge clips: one from each sword whose stamp, unknown or
        // locked, was refused.
        assertTrue(out.split("clip: server 1 epicfight:biped/skill/sweeping_edge", -1).length == 3, out);
        out = play.run("smith 1 bks_weapon_arts:art_scroll epicfight:grasping_spire", "smith 2 iron_sword", "smith 1 bks_weapon_arts:art_scroll " + GUILLOTINE,
                "smith 2 iron_axe", "smith 1 bks_weapon_arts:art_scroll epicfight:sweeping_edge");
        // Five pieces means four refusals. Only the Guillotine scroll beside the iron sword can
        // give a result, as SWORD is in its configured list. The lone scroll, the locked move on
        // the sword, the Guillotine on the axe and sweeping edge on the axe must each print
        // nothing.
        assertTrue(out.split("result: nothing\n", -1).length == 5, "a locked move, then classes from the config, then native ones: " + out);
        out = play.run("hold bks_weapon_arts:art_scroll epicfight:grasping_spire", "tooltip", "tab");
        assertTrue(out.contains("tooltip: A weapon's own move: it cannot be smithed. [gold]"), out);
        // A locked own move is not offered as a scroll in the creative tab.
        assertFalse(out.contains("art epicfight:grasping_spire)\n"), "no scroll in the tab: " + out);
    }

    @Test
    void nativeClassesFollowTheWeaponsAndAreRebuiltOnReload() {
        String out = play.run("hold bks_weapon_arts:art_scroll epicfight:sweeping_edge", "tooltip", "hold bks_weapon_arts:art_scroll epicfight:sharp_stab", "tooltip");
        // Both skills ship on swords only, so their scrolls list Sword.
        assertTrue(out.contains("tooltip: Fits: Sword [dark_gray]"), out);
        assertFalse(out.contains("Longsword"), "no longsword yet: " + out);
        // After a longsword item is registered and the game reloads, the held sharp_stab scroll
        // must list Longsword, so native classes are rebuilt from the weapons present.
        out = play.run("weapon my:longsword longsword", "reload", "tooltip");
        assertTrue(out.contains("tooltip: Fits: Longsword [dark_gray]"), out);
    }

    @Test
    void listedItemsHaveTheirArtWithoutAStamp() {
        String out = play.run("weapon er_animations:knights_greatsword_fiery greatsword", "hold er_animations:knights_greatsword_fiery", "status");
        // A listed item reports its art with no stamp applied.
        assertTrue(out.contains("(er_animations:knights_greatsword_fiery, art way_of_crucible)"), out);
    }
}
