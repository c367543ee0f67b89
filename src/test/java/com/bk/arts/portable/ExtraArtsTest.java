package com.bk.arts.portable;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.bk.arts.Play;
import com.bk.arts.art.WeaponArt;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The extra arts as Iron's spells (with Iron's and efn): the mod's stomp and stances, Epic Fight's innate skills
 *  through their own execution, and a Nightfall charge art released by the sequencer, never for a dead caster. */
class ExtraArtsTest {
    @TempDir static Path dir;
    static Play play;

    @BeforeAll
    static void boot() {
        play = new Play(dir, "irons_spellbooks", "efn");
        play.run("hold iron_sword", "mob 3", "tick");
    }

    /** A spell cast once the mana for it has come back. */
    private static String cast(String art) {
        play.run("tick 900");
        String out = play.run("cast bks_weapon_arts:" + art, "tick 2");
        assertTrue(out.contains("cast bks_weapon_arts:" + art + " from spellbook: cast"), out);
        return out;
    }

    @Test
    void extraArtsCastAsSpells() throws Exception {
        assertTrue(cast(WeaponArt.STOMP.id()).contains("clip: server 1 bks_weapon_arts:biped/arts/stomp_brace"));
        for (WeaponArt stance : new WeaponArt[] {WeaponArt.STANCE, WeaponArt.STANCE_MOONLIGHT, WeaponArt.KATANA_STANCE, WeaponArt.KATANA_STANCE_MAGIC}) {
            String out = cast(stance.id());
            assertTrue(out.contains(stance.id().startsWith("katana") ? "biped/katana/" : "biped/greatsword/") && out.contains("stance_attack"), out);
        }
        var field = ExtraArts.class.getDeclaredField("EPIC_FIGHT_ARTS");
        field.setAccessible(true);
        for (String skill : (String[]) field.get(null)) {
            assertTrue(cast(skill.replace(':', '.')).contains("clip: server 1 epicfight:biped/skill/" + skill.substring(skill.indexOf(':') + 1)), skill);
        }
    }

    @Test
    void sequencedReleaseNeedsALiveCaster() {
        String charged = cast("judgement_cut") + play.run("tick 30");
        assertTrue(charged.contains("efn:biped/yamato/dmcyamato_judgementcut_all") && charged.contains("efn:biped/yamato/dmcyamato_judgementcut_charge"), charged);
        String dead = cast("judgement_cut") + play.run("die", "tick 30");
        assertFalse(dead.contains("efn:biped/yamato/dmcyamato_judgementcut_charge"), dead);
        play.run("respawn", "hold iron_sword", "tick");
    }
}
