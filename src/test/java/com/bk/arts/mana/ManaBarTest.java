/*
 * Shares one game across two tests run in @Order order, so the second starts with the pool the
 * first spent. Each check renders a frame, keeps only the mana_bar lines and reads their widths
 * and texture offsets with BLIT.
 */
package com.bk.arts.mana;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.bk.arts.Play;
import com.bk.arts.client.ClientManaData;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The mana bar (Iron's absent, Epic Fight mode): drawn under the stamina bar from the mana the client shows. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ManaBarTest {
    /**
     * Group 1 is the drawn width and group 2 the texture row; the height of 4 and the tint are
     * fixed, so only this bar's draws match.
     */
    private static final Pattern BLIT = Pattern.compile("hud mana_bar: blit epicfight:textures/gui/battle_icons.png at \\d+,\\d+ size (\\d+)x4 from 0,(\\d+) .* tint 0.45,0.65,1.00,0.25");
    @TempDir static Path dir;
    static Play play;

    @BeforeAll
    static void boot() {
        play = new Play(dir);
    }

    /**
     * An empty list means no mana bar was drawn this frame.
     */
    static List<String> bar() {
        return play.run("render").lines().filter(l -> l.contains("hud mana_bar")).toList();
    }

    @Test @Order(1)
    void spendFortyAndDraw() {
        assertTrue(bar().isEmpty(), "a full pool draws no bar");
        // Regeneration is set to 0 so the pool stays exactly where the attacks leave it; the press
        // and 8 ticks enter the stance.
        play.run("config mana.regen_per_second 0", "hold iron_sword stance", "press v", "tick 8");
        for (int i = 0; i < 4; i++) play.run("click use", "tick 20");
        float max = ManaPools.maxMana(play.host.player);
        // Four attacks taking 40 means 10 each.
        assertEquals(max - 40, ClientManaData.display(), "four stance attacks");
        List<String> bar = bar();
        // Two draws: the background first, then the fill.
        assertEquals(2, bar.size(), String.valueOf(bar));
        Matcher back = BLIT.matcher(bar.get(0)), fill = BLIT.matcher(bar.get(1));
        assertTrue(back.find() && fill.find(), String.valueOf(bar));
        // Rows 38 and 47 of the sprite sheet tell the background from the fill.
        assertEquals("38", back.group(2));
        assertEquals("47", fill.group(2));
        // The fill is the background width times the shown fraction, truncated by the int cast;
        // for example, 182 wide at 60 of 100 gives 109.2, drawn as 109.
        assertEquals((int) (Integer.parseInt(back.group(1)) * (ClientManaData.display() / max)), Integer.parseInt(fill.group(1)));
    }

    @Test @Order(2)
    void noBarWhenHiddenVanillaWithoutMaxOrDead() {
        // With the HUD off no hud line at all is rendered.
        assertTrue(play.run("hud off", "render").lines().noneMatch(l -> l.contains("hud")));
        play.run("hud on", "mode vanilla");
        assertTrue(bar().isEmpty(), "not in Epic Fight mode");
        // A modifier equal to minus the max brings the max to 0.
        play.run("mode epicfight", "attribute bks_weapon_arts:max_mana " + -ManaPools.maxMana(play.host.player));
        assertTrue(bar().isEmpty(), "max 0");
        // With the modifier cleared the max returns, and the pool is below it, so the bar comes
        // back.
        play.run("attribute bks_weapon_arts:max_mana 0");
        assertFalse(bar().isEmpty());
        play.run("die", "tick");
        assertTrue(bar().isEmpty(), "dead");
    }
}
