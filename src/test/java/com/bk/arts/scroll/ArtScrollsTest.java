/*
 * Builds one shared Play host in a temporary game directory with a world data pack of three
 * art_craft recipes, then drives it through text commands and checks the text it prints. Each test
 * passes a list of commands to play.run and asserts on the returned output. The host and its
 * smithing table carry over from test to test, so tests that fill table slots empty them before
 * they return. Some tests also point System.err at a buffer to read what the host logs.
 */
package com.bk.arts.scroll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.bk.arts.Play;
import com.bk.arts.art.WeaponArt;
import com.bk.arts.config.SkillCostConfig;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Art scrolls as a player meets them, with the shipped config: the scroll item, smithing, scroll crafting (with a
 *  world data pack), chest loot and the creative tab. */
class ArtScrollsTest {
    /**
     * JUnit creates this directory once for the class; the data pack is written under its
     * datapacks folder before Play is built on it.
     */
    @TempDir static Path dir;
    static Play play;

    @BeforeAll
    static void boot() throws IOException {
        // The pack folder is datapacks/pack with namespace pack, so its recipes get the ids
        // pack:meteor, pack:overlap and pack:empty that the reload output in scrollCrafting names.
        Path recipes = Files.createDirectories(dir.resolve("datapacks/pack/data/pack/recipes"));
        // Stomp scroll as the base, plus a stick and any planks, makes a Meteor scroll.
        Files.writeString(recipes.resolve("meteor.json"), "{\"type\": \"bks_weapon_arts:art_craft\", \"result\": \"meteor\", \"base\": \"stomp\","
                + " \"ingredients\": [{\"item\": \"minecraft:stick\"}, {\"tag\": \"minecraft:planks\"}]}");
        // No base: the broad planks tag and the narrow oak planks item overlap, which the last
        // craft in scrollCrafting depends on.
        Files.writeString(recipes.resolve("overlap.json"), "{\"type\": \"bks_weapon_arts:art_craft\", \"result\": \"meteor\","
                + " \"ingredients\": [{\"tag\": \"minecraft:planks\"}, {\"item\": \"minecraft:oak_planks\"}]}");
        // Neither a base nor ingredients; reload must reject it.
        Files.writeString(recipes.resolve("empty.json"), "{\"type\": \"bks_weapon_arts:art_craft\", \"result\": \"meteor\", \"ingredients\": []}");
        play = new Play(dir);
    }

    @Test
    void scrollItem() {
        // Tooltips of a mod art, an Epic Fight skill, the default-ash scroll, an unknown id and a
        // blank scroll with no art.
        String out = play.run("scroll stomp", "tooltip", "scroll epicfight:sweeping_edge", "tooltip", "scroll default_ash_of_war", "tooltip",
                "hold bks_weapon_arts:art_scroll foo:bar", "tooltip", "hold bks_weapon_arts:art_scroll", "tooltip");
        // Read from the config, so the expected trade line follows whatever value ships.
        int xp = SkillCostConfig.scrollXp();
        assertTrue(out.contains("tooltip: Stomp Scroll [gold]\ntooltip: Fits: Greatsword, Longsword, Spear, Tachi [dark_gray]\n"
                + "tooltip: Smith onto a weapon to give it this art. [gray]\ntooltip: The scroll stays on the smithing table. [dark_gray]\n"
                + "tooltip: Sneak and use to trade for " + xp + " experience. [dark_gray]\n"), out);
        // A skill's scroll shows the namespace it comes from on a second line.
        assertTrue(out.contains("tooltip: Sweeping Edge Scroll [gray]\ntooltip: epicfight [gray]\n"), "its origin: " + out);
        assertTrue(out.contains("tooltip: Default Ash of War Scroll [gold]\ntooltip: Smith onto a weapon to restore its default art. [gray]\n"), out);
        assertTrue(out.contains("tooltip: foo:bar Scroll [gold]\ntooltip: Unknown art: foo:bar [red]\n"), out);
        assertTrue(out.contains("tooltip: Art Scroll\ntooltip: A blank scroll that carries no art. [dark_gray]\n"), out);

        // A plain use must leave the scroll held; only a use while sneaking trades it away.
        out = play.run("hold bks_weapon_arts:art_scroll stomp", "click use", "status", "sneak on", "click use", "sneak off", "inventory");
        assertTrue(out.contains("held: Stomp Scroll"), "a plain use keeps it: " + out);
        // The status line must report the scroll's worth of points.
        assertTrue(out.contains("xp: level ") && out.contains(", " + xp + " points\n"), out);
        assertFalse(out.contains("slot 0: Stomp Scroll"), "the sneak-use destroyed it: " + out);

        out = play.run("give bks_weapon_arts:art_scroll epicfight:blade_rush", "inventory", "tick", "inventory");
        // Splitting with limit -1 keeps trailing pieces, so the piece count minus one is the
        // number of matches, e.g. "a X b X" gives 3 pieces, 2 matches. One match means the first
        // inventory listing showed the excluded scroll and the listing after the tick did not.
        assertEquals(1, out.split("art epicfight:blade_rush", -1).length - 1, "excluded: gone on its next inventory tick: " + out);
    }

    @Test
    void smithing() {
        // Registers a dagger-class item for the refusal checks below, then puts a stance scroll in
        // slot 2 and a sword in slot 1.
        String out = play.run("weapon my:dagger dagger", "smith 2 bks_weapon_arts:art_scroll stance", "smith 1 iron_sword", "smith take");
        assertTrue(out.contains("result: Iron Sword (minecraft:iron_sword, art stance)\n"), out);
        // After the take, slot 1 is empty while the scroll is still in slot 2.
        assertTrue(out.contains("took: Iron Sword (minecraft:iron_sword, art stance)\ntable 1: nothing\n"
                + "table 2: Stance Scroll (bks_weapon_arts:art_scroll, art stance)\ntable 3: nothing\nresult: nothing\n"), "the scroll stays: " + out);

        PrintStream console = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Everything the host logs while these commands run lands in the buffer; the finally block
        // puts the console back even if run throws.
        System.setErr(new PrintStream(log, true));
        try {
            // The dagger goes in slot 3 here; the refusal below names class DAGGER, so the weapon
            // need not sit in slot 1.
            out = play.run("smith 3 my:dagger", "smith 3 my:dagger", "smith 2 bks_weapon_arts:art_scroll stomp");
        } finally {
            System.setErr(console);
        }
        assertEquals(3, out.split("result: nothing", -1).length - 1, "neither art is allowed on a dagger: " + out);
        // The dagger is placed twice beside the stance scroll, yet the refusal must be logged
        // exactly once.
        assertEquals(1, log.toString().split("art 'stance' is not allowed on weapon class DAGGER", -1).length - 1, "logged once: " + log);

        // Default-ash scroll in slot 2, slot 3 emptied, a sword already stamped with stance in
        // slot 1: the result is the bare sword.
        out = play.run("smith 2 bks_weapon_arts:art_scroll default_ash_of_war", "smith 3 empty", "smith 1 iron_sword stance", "smith take");
        assertTrue(out.contains("took: Iron Sword (minecraft:iron_sword)\n"), "the clear scroll removes the stamp: " + out);
        // A bare sword beside the default-ash scroll gives nothing.
        assertTrue(play.run("smith 1 iron_sword").contains("result: nothing\n"), "the clear scroll needs a stamped weapon");
        // Empties the table so the next test starts from nothing.
        play.run("smith 1 empty", "smith 2 empty");
    }

    @Test
    void smithingNeedsAWeapon() {
        PrintStream console = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        String paper, scroll;
        try {
            // A scroll beside paper, which is not a weapon.
            paper = play.run("smith 1 bks_weapon_arts:art_scroll epicfight:sweeping_edge", "smith 2 paper");
            // Two scrolls: the default-ash scroll must not stamp the meteor scroll in slot 1.
            scroll = play.run("smith 1 bks_weapon_arts:art_scroll bks_weapon_arts:meteor", "smith 2 bks_weapon_arts:art_scroll default_ash_of_war");
        } finally {
            System.setErr(console);
        }
        assertTrue(paper.endsWith("result: nothing\n"), "paper is no weapon: " + paper);
        assertTrue(scroll.endsWith("result: nothing\n"), "a scroll is not copied: " + scroll);
        // Each refusal is logged with the scroll in slot 1 named.
        assertTrue(log.toString().contains("no weapon in the table beside scroll 'epicfight:sweeping_edge'")
                && log.toString().contains("no weapon in the table beside scroll 'bks_weapon_arts:meteor'"), log.toString());
        // Swapping slot 2 to a sword while the meteor scroll stays in slot 1 stamps it, so the
        // scroll may sit in either slot.
        assertTrue(play.run("smith 2 iron_sword").contains("result: Iron Sword (minecraft:iron_sword, art bks_weapon_arts:meteor)\n"));
        play.run("smith 1 empty", "smith 2 empty");
    }

    @Test
    void scrollCrafting() {
        // Each word fills the next grid slot and "-" leaves one empty; two of these four grids
        // must give the default-ash scroll and the other two nothing.
        String out = play.run("craft paper oak_planks", "craft - birch_planks - - - paper", "craft paper oak_planks stick", "craft paper paper oak_planks");
        assertEquals(2, out.split("result: Default Ash of War Scroll", -1).length - 1, out);
        assertEquals(2, out.split("result: nothing", -1).length - 1, out);

        // Reload reports, per pack recipe, whether it loaded or why it was rejected.
        out = play.run("reload");
        assertTrue(out.contains("recipe pack:empty rejected: art_craft recipe pack:empty has neither a base scroll nor ingredients\n"), out);
        assertTrue(out.contains("recipe pack:meteor loaded\n"), out);
        // "item=art" names a scroll stamped with that art; the result must also reach the client
        // recipe book, which shows the recipe survived its network form.
        out = play.run("craft stick bks_weapon_arts:art_scroll=stomp birch_planks");
        assertTrue(out.contains("result: Meteor Scroll (bks_weapon_arts:art_scroll, art bks_weapon_arts:meteor)\n"
                + "recipe book (client): Meteor Scroll (bks_weapon_arts:art_scroll, art bks_weapon_arts:meteor)\n"), "through the network form: " + out);
        // Planks without a base, a stance base instead of stomp, and a stomp base with an extra
        // stick: each must give nothing.
        out = play.run("craft stick birch_planks", "craft stick bks_weapon_arts:art_scroll=stance oak_planks", "craft stick bks_weapon_arts:art_scroll=stomp oak_planks stick");
        assertEquals(3, out.split("result: nothing", -1).length - 1, "no base, another base, an extra stack: " + out);
        // The overlap recipe with oak placed first: if the tag took the oak planks, the birch
        // would fail the oak-only item, so matching has to give the birch to the tag.
        out = play.run("craft oak_planks birch_planks");
        assertTrue(out.contains("result: Meteor Scroll"), "the oak planks first, the broad ingredient still takes the birch: " + out);
    }

    @Test
    @SuppressWarnings("unchecked")
    void chestLoot() throws ReflectiveOperationException {
        // CHESTS is private; reflection reads the chance configured for the end city table, so the
        // check follows that value. Its key carries no namespace.
        var field = ArtLoot.class.getDeclaredField("CHESTS");
        field.setAccessible(true);
        float chance = ((Map<String, Float>) field.get(null)).get("chests/end_city_treasure");
        int chests = 2000;
        String out = play.run("chest minecraft:chests/end_city_treasure " + chests);
        Matcher m = Pattern.compile(chests + " chests of minecraft:chests/end_city_treasure: (\\d+) stacks").matcher(out);
        assertTrue(m.find(), out);
        // The number of winning chests is binomial. With 2000 chests and a chance of 0.1, the mean
        // is 200 and sd = sqrt(2000·0.1·0.9) ≈ 13.4, so any count strictly between about 133 and
        // 267 passes.
        double sd = Math.sqrt(chests * chance * (1 - chance));
        assertTrue(Math.abs(Integer.parseInt(m.group(1)) - chests * chance) < 5 * sd, "one scroll with the chest's chance: " + out);
        // Every printed loot line must be an art scroll.
        assertTrue(out.lines().filter(l -> l.startsWith("  loot:")).allMatch(l -> l.contains("(bks_weapon_arts:art_scroll, art ")), out);

        out = play.run("chest minecraft:chests/spawn_bonus_chest 200", "chest other:chests/end_city_treasure 200");
        // The spawn bonus chest and the same path under another namespace must both give zero
        // stacks.
        assertEquals(2, out.split(": 0 stacks", -1).length - 1, "other tables get nothing: " + out);
    }

    @Test
    void creativeTab() {
        List<String> arts = new ArrayList<>();
        PrintStream console = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        String out;
        try {
            out = play.run("tab");
        } finally {
            System.setErr(console);
        }
        // Pulls the art id from each tab line; [^),]+ stops at the closing parenthesis or a comma.
        Matcher m = Pattern.compile("tab \\d+: .*, art ([^),]+)\\)").matcher(out);
        while (m.find()) arts.add(m.group(1));
        assertEquals(ArtCatalogue.DEFAULT_ASH, arts.get(0));
        // The mod's own arts must follow, in WeaponArt declaration order.
        List<String> own = Arrays.stream(WeaponArt.values()).map(WeaponArt::id).toList();
        assertEquals(own, arts.subList(1, 1 + own.size()), "then the mod's arts");
        List<String> skills = arts.subList(1 + own.size(), arts.size());
        List<String> sorted = new ArrayList<>(skills);
        // Skills sorted by their source's index, ties by id as plain text; equal lists prove the
        // tab already holds this order.
        sorted.sort(Comparator.comparingDouble((String id) -> ArtSources.indexOf(id)).thenComparing(id -> id));
        assertEquals(sorted, skills, "the skills by source, then id");
        assertTrue(skills.contains("epicfight:sweeping_edge") && !skills.contains("epicfight:blade_rush"), "excluded skills are withheld: " + skills);
        Matcher logged = Pattern.compile("Scrolls: (\\d+) arts offered \\[.*], \\d+ withheld \\[.*epicfight:blade_rush.*]").matcher(log.toString());
        // The logged offered count covers only the skills, not the default-ash scroll or the mod's
        // arts.
        assertTrue(logged.find() && Integer.parseInt(logged.group(1)) == skills.size(), "the log names what is offered and withheld: " + log);
    }
}
