package com.bk.arts.portable;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Locale;

import com.bk.arts.Play;
import com.bk.arts.art.WeaponArt;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.entity.ai.attributes.Attributes;

/** The extra arts as Iron's spells (with Iron's and efn): the mod's stomp and stances, Epic Fight's innate skills
 *  through their own execution; the sequencer's follow-ups and releases, one per caster, none for a dead one. */
class ExtraArtsTest {
    @TempDir static Path dir;
    static Play play;

    @BeforeAll
    static void boot() {
        // Both mods are installed. One mob stands 3 blocks away for the payload tests.
        play = new Play(dir, "irons_spellbooks", "efn");
        play.run("hold iron_sword", "mob 3", "tick");
    }

    /** A spell read from a scroll (Iron's spends no mana on it), once stamina and this mod's mana are back. */
    private static String cast(String art) {
        // 100 ticks bring back stamina and this mod's mana between casts.
        play.run("tick 100");
        String out = play.run("cast bks_weapon_arts:" + art + " scroll", "tick 2");
        assertTrue(out.contains("cast bks_weapon_arts:" + art + " from scroll: cast"), out);
        return out;
    }

    @Test
    void extraArtsCastAsSpells() throws Exception {
        assertTrue(cast(WeaponArt.STOMP.id()).contains("clip: server 1 bks_weapon_arts:biped/arts/stomp_brace"));
        for (WeaponArt stance : new WeaponArt[] {WeaponArt.STANCE, WeaponArt.STANCE_MOONLIGHT, WeaponArt.KATANA_STANCE, WeaponArt.KATANA_STANCE_MAGIC}) {
            String out = cast(stance.id());
            // Katana stances play katana clips; the others play greatsword clips.
            assertTrue(out.contains(stance.id().startsWith("katana") ? "biped/katana/" : "biped/greatsword/") && out.contains("stance_attack"), out);
        }
        // Reflection reads the private list of Epic Fight skill ids.
        var field = ExtraArts.class.getDeclaredField("EPIC_FIGHT_ARTS");
        field.setAccessible(true);
        for (String skill : (String[]) field.get(null)) {
            // The spell id swaps ':' for '.', so epicfight:x is cast as epicfight.x and plays
            // epicfight:biped/skill/x.
            assertTrue(cast(skill.replace(':', '.')).contains("clip: server 1 epicfight:biped/skill/" + skill.substring(skill.indexOf(':') + 1)), skill);
        }
    }

    @Test
    void sequencerKeepsOneEntryPerLiveCaster() throws Exception {
        // A stomp art's follow-up comes 12 ticks after the cast and throws its payload.
        String mob = play.run("mob 3").split(" ")[1];
        // Two ticks from cast() plus nine make eleven, one short of the 12-tick follow-up.
        String brace = cast("stomp_wave_of_cinders") + play.run("tick 9");
        String followUp = play.run("tick 30", "status");
        // Expected payload damage is attack damage × STOMP_DAMAGE.
        double damage = play.host.player.m_21133_(Attributes.f_22281_) * Play.constant(PortableErArts.class, "STOMP_DAMAGE");
        assertFalse(brace.contains("stomp_attack"), brace);
        assertTrue(followUp.contains("stomp_attack") && followUp.contains("entity surge appears")
                && followUp.contains(String.format(Locale.ROOT, "mob %s: 3.0 blocks away, health %.1f/20.0", mob, 20.0 - damage)), followUp);
        // A charge art's release, queued by its cast, takes the place of a pending follow-up.
        String replaced = cast("stomp_wave_of_cinders") + cast("judgement_cut") + play.run("tick 30");
        assertTrue(replaced.contains("efn:biped/yamato/dmcyamato_judgementcut_charge"), replaced);
        // The stomp's follow-up never plays once the release replaces it.
        assertFalse(replaced.contains("stomp_attack"), replaced);
        // No release for a dead caster.
        String dead = cast("judgement_cut") + play.run("die", "tick 30");
        // Dying removes the queued charge release; only the cast's own clip plays.
        assertTrue(dead.contains("efn:biped/yamato/dmcyamato_judgementcut_all") && !dead.contains("dmcyamato_judgementcut_charge"), dead);
        // Respawning and re-holding the sword leave the shared play ready for the other test,
        // whose order is not fixed.
        play.run("respawn", "hold iron_sword", "tick");
    }
}
