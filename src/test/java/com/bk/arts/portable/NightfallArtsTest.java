/*
 * Boots one game with efn loaded and a config that turns particles off, then checks which
 * Nightfall clips each art plays, how held time picks the release clip, Bloodlust's health cost
 * and damage without particles. cast stamps an art, waits for stamina and cooldown, holds the art
 * key for the given ticks and lets go; clip builds the expected clip line from a private constant
 * read reflectively. The tests share the game, so each cast begins with its own waiting period.
 */
package com.bk.arts.portable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import com.bk.arts.Play;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.entity.ai.attributes.Attributes;

/** With efn installed: the eight Nightfall arts play Nightfall's clips, the charge arts release by time held,
 *  Bloodlust waives its blood price. Particles are switched off in this game's config. */
class NightfallArtsTest {
    @TempDir static Path dir;
    static Play play;

    @BeforeAll
    static void boot() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Written before Play is built so it is read at start-up.
        Files.writeString(dir.resolve("config/bks_weapon_arts-arts.toml"), "[effects]\ndisable_particles = true\n");
        play = new Play(dir, "efn");
        // A plain iron sword is held before any art is stamped.
        play.run("hold iron_sword", "tick");
    }

    private static String clip(String field) throws ReflectiveOperationException {
        var f = PortableNightfallArts.class.getDeclaredField(field);
        f.setAccessible(true);
        // The line separator ends the expected line, so a clip name cannot match as the start of a
        // longer one.
        return "clip: server 1 " + f.get(null) + System.lineSeparator();
    }

    /** Stamps the art (ticks for stamina and the cooldown of a repeated art), holds the art key that long and lets it go. */
    private static String cast(String stamp, int held) {
        // 220 ticks restore stamina and let the cooldown of a repeated art pass.
        play.run("hold iron_sword " + stamp, "tick 220");
        // Two ticks after the release give the release clip time to start.
        return play.run("press v", "tick " + held, "release v", "tick 2");
    }

    @Test
    void eachArtPlaysItsNightfallClips() throws Exception {
        assertTrue(cast("efn:murasama", 1).contains("clip: server 1 efn:biped/hf_murasama/skill/hf_murasama_dash_y_sp"));
        assertTrue(cast("bks_weapon_arts:murasama_storm", 1).contains("clip: server 1 efn:biped/hf_murasama/skill/hf_murasama_y_charge_through"));
        assertTrue(cast("efn:kusabimaru", 1).contains("efn:biped/sekiro/kusabimaru/dragon_flash"));
        // Sneaking, airborne and sprinting each change which Kusabimaru clip the same art plays.
        play.run("sneak on");
        String ichimonji = cast("efn:kusabimaru", 1) + play.run("innate", "tick"); // the art key's own slot is spent
        assertTrue(ichimonji.contains(clip("ICHIMONJI_1")) && ichimonji.contains(clip("ICHIMONJI_2")), ichimonji);
        // Sprint and sneak are switched off afterwards so later casts are plain.
        play.run("sneak off", "air");
        assertTrue(cast("efn:kusabimaru", 1).contains("kusabimaru/sakura_dance"));
        play.run("ground", "sprint on");
        assertTrue(cast("efn:kusabimaru", 1).contains("kusabimaru/shadow_rush"));
        play.run("sprint off");
        // Charge arts: the charge clip, then the release clip the time held picks.
        String[][] charges = {{"bks_weapon_arts:judgement_cut", "JC_CHARGE", "4", "JC_QUICK", "10", "JC_JUST", "20", "JC_CHARGED"},
                {"efn:ruinsgreatsword", "DEF_CHARGE", "10", "DEF_LOW", "30", "DEF_FULL"},
                {"efn:meenlance", "MEEN_CHARGE", "8", "MEEN_DUD", "30", "MEEN_TIER1", "60", "MEEN_TIER2", "72", "MEEN_TIER3"},
                {"efn:aetherialdusk", "DUSK_LAUNCH", "12", "DUSK_FINISH"}};
        // Each row holds the art, its charge clip field, then pairs of hold ticks and the release
        // clip they should pick; for example, Judgement Cut held 10 ticks plays JC_JUST.
        for (String[] art : charges) {
            // i steps over the pairs from index 2, and i + 1 is the clip for hold time art[i].
            for (int i = 2; i < art.length; i += 2) {
                String out = cast(art[0], Integer.parseInt(art[i]));
                // The charge clip must appear, and appear before the release clip.
                assertTrue(out.indexOf(clip(art[1])) >= 0 && out.indexOf(clip(art[1])) < out.indexOf(clip(art[i + 1])), art[0] + " held " + art[i] + ": " + out);
            }
        }
        // Held 3 ticks, below Aetherial Dusk's 12, there is no finishing hit.
        assertFalse(cast("efn:aetherialdusk", 3).contains(clip("DUSK_FINISH")), "released too soon: no finishing hit");
    }

    @Test
    void bloodlustWaivesItsBloodPrice() {
        String out = cast("efn:bloodlust", 1) + play.run("status");
        // Bloodlust plays its clip and gives level 2 of its effect.
        assertTrue(out.contains("clip: server 1 efn:biped/nf_tachi/nf_tachi_bloodlust") && out.contains("effect: efn:bloodlust level 2"), out);
        play.run("mob 3", "tick 40");
        String after = play.run("hit 1 3", "status");
        // A hit of 3 leaves 17 health and no effect line, so the mob's hit was the only health
        // lost.
        assertTrue(after.contains("hit taken") && after.contains("health 17.0/20.0") && !after.contains("effect:"), "only the mob's hit costs health: " + after);
    }

    @Test
    void artsHurtWithoutParticlesWhenTheyAreOff() throws Exception {
        // The expected damage is attack times the reflected GROUND_DAMAGE.
        double damage = play.host.player.m_21133_(Attributes.f_22281_) * Play.constant(PortableErArts.class, "GROUND_DAMAGE");
        play.run("mob 2");
        String out = cast("bks_weapon_arts:meteor", 1) + play.run("tick 30", "status");
        // The mob 2 blocks away takes the damage and the spike entity still appears with particles
        // off.
        assertTrue(out.contains(String.format(Locale.ROOT, "2.0 blocks away, health %.1f/20.0", 20.0 - damage)) && out.contains("entity spike appears"), out);
        assertFalse(out.contains("particles"), out);
    }
}
