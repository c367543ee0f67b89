package com.bk.arts.portable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.bk.arts.Play;
import com.bk.arts.config.SkillCostConfig;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The play speed of an art's clip: its own class, a foreign class (clamped), this mod's arts at 1x, then the
 *  art's speed line. The config tunes sweeping_edge to 1.2 with no weapon weight, and drops dancing_edge's line. */
class ArtSpeedTest {
    @TempDir static Path dir;
    static Play play;

    @BeforeAll
    static void boot() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // A speed line is id=speed,weight. A line whose speed is not a number cannot be read. The
        // list replaces the shipped one.
        Files.writeString(dir.resolve("config/bks_weapon_arts-skills.toml"), "[scrolls]\nspeed = [\"epicfight:sweeping_edge=1.2,0.0\", \"epicfight:heartpiercer=fast\"]\n");
        play = new Play(dir);
        // slow_axe and fast_axe differ only in their last argument.
        play.run("weapon my:slow_sword sword 5 2", "weapon my:slow_axe axe 8 2", "weapon my:fast_axe axe 8 8", "weapon my:slow_spear spear 5 2");
    }

    /** The speed the held weapon's innate art plays at (after enough ticks for stamina and cooldowns). */
    private static double innate(String... hold) {
        play.run(hold);
        // 220 ticks restore stamina and cooldowns; 2 more let the clip start.
        return speed(play.run("tick 220", "innate", "tick 2", "status"));
    }

    private static double speed(String status) {
        Matcher m = Pattern.compile("clip: (\\S+) at [\\d.]+s, speed x([\\d.]+)").matcher(status);
        assertTrue(m.find(), status);
        return Double.parseDouble(m.group(2));
    }

    @Test
    void artSpeedFollowsItsRules() {
        double own = innate("hold my:slow_sword", "offhand my:slow_sword");
        // The art is bound to its own clip only: the next swing plays at the weapon's plain speed.
        double plain = speed(play.run("tick 150", "click attack", "tick 2", "status"));
        float tuning = 0.5F; // dancing_edge's shipped line, which this config left out
        assertEquals(plain * tuning, own, 0.006, "own weapon class: the weapon's speed, tuned");
        // The weapon must sit below the minimum for the clamp on a foreign class to show.
        assertTrue(plain < SkillCostConfig.artSpeedMin(), "a slow weapon: " + plain);
        assertEquals(SkillCostConfig.artSpeedMin() * tuning, innate("offhand air", "hold my:slow_axe epicfight:dancing_edge"), 0.006, "foreign class: clamped");
        assertEquals(SkillCostConfig.artSpeedMax() * tuning, innate("hold my:fast_axe epicfight:dancing_edge"), 0.006, "foreign class: clamped");
        // This mod's arts always play at 1x, whatever the weapon.
        assertEquals(1.0, innate("hold my:slow_axe bks_weapon_arts:meteor"), 0.006, "this mod's art");
    }

    @Test
    void speedLineWeightAndMultiplier() {
        // With weight 0 only the line's 1.2 counts, even on the slow sword.
        assertEquals(1.2, innate("offhand air", "hold my:slow_sword"), 0.006, "weight 0: the weapon's speed no longer counts");
        double art = innate("hold my:slow_spear", "offhand shield");
        // The art plays at the same speed as the spear's plain swing.
        assertEquals(speed(play.run("tick 150", "click attack", "tick 2", "status")), art, 0.006, "an unreadable line is skipped: no tuning");
    }
}
