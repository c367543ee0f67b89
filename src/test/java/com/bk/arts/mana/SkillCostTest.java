/*
 * Writes a skill cost config before the game boots, pricing epicfight:sweeping_edge at EXPLICIT,
 * then runs eight tests in @Order order on one shared game, so every config change and the mana
 * and charge left behind carry into the next test. castPays measures one innate cast after a
 * refill, charges reads the charge count from the status, and manaTo sets the pool by lowering the
 * max and restoring it.
 */
package com.bk.arts.mana;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.bk.arts.Play;
import com.bk.arts.client.ClientManaData;
import com.bk.arts.config.SkillCostConfig;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.Skill;

/** Epic Fight skills priced in mana (SkillManaHandler), with epicfight:sweeping_edge stamped on a sword. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SkillCostTest {
    /**
     * The explicit price for sweeping_edge written into the config.
     */
    static final float EXPLICIT = 25;
    @TempDir static Path dir;
    static Play play;

    @BeforeAll
    static void boot() throws IOException {
        // The file must be on disk before Play is built so it is read at start-up.
        Files.createDirectories(dir.resolve("config"));
        // A TOML section "cost" whose costs list holds "id=price" strings; the float concatenates
        // as "25.0".
        Files.writeString(dir.resolve("config/bks_weapon_arts-skills.toml"), "[cost]\n\tcosts = [\"epicfight:sweeping_edge=" + EXPLICIT + "\"]\n");
        play = new Play(dir);
        play.run("hold iron_sword epicfight:sweeping_edge", "tick");
    }

    static float mana() {
        return ManaPools.mana(play.host.player);
    }

    static float stamina() {
        return play.host.patch.getStamina();
    }

    /** Mana paid by one innate-key press; the charge, clip and mana are first given time to come back. */
    static float castPays(String... settings) {
        // 200 ticks refill the charge and the mana before the price is measured.
        play.run("tick 200");
        for (String setting : settings) play.run("config " + setting);
        float before = mana();
        // A refused cast fails the test here instead of reporting a price of 0.
        assertTrue(play.run("innate").contains("innate skill cast"));
        return before - mana();
    }

    static String charges() {
        // The DOTALL pattern replaces the whole status with the captured count, such as "1/1";
        // without a match the whole status comes back, so the comparison fails and shows it.
        return play.run("status").replaceAll("(?s).*innate skill: epicfight:sweeping_edge, charges (\\d/\\d).*", "$1");
    }

    /** Brings the pool down to this much mana (the max lowered, then restored). */
    static void manaTo(float amount) {
        // The tick between the two attribute changes lets the pool clamp to the lowered max; for
        // example, a max of 100 and an amount of 5 give a modifier of -95.
        play.run("attribute bks_weapon_arts:max_mana " + (amount - ManaPools.maxMana(play.host.player)), "tick", "attribute bks_weapon_arts:max_mana 0");
    }

    @Test @Order(1)
    void castTwiceInOneTickThenWithFiveManaLeft() {
        float mana = mana(), stamina = stamina();
        // Two presses in the same run must be paid for only once.
        String out = play.run("innate", "innate");
        assertTrue(out.contains("innate skill cast") && out.contains("ManaSyncPacket"), out);
        // For example, a discount of 0.5 makes the charged price 25 × 0.5 = 12.5.
        float charged = EXPLICIT * (1 - SkillCostConfig.chargedDiscount());
        assertEquals(mana - charged, mana(), "the costs line, discounted for the charge; paid once");
        assertEquals(stamina - SkillCostConfig.staminaCost(), stamina(), "the stamina floor, spent once");
        assertEquals("0/1", charges(), "the charge is spent too");

        play.run("tick 30");
        manaTo(5);
        stamina = stamina();
        assertEquals(5f, ClientManaData.display());
        // The client refuses on its own, so this is the whole output.
        assertEquals("innate skill refused by the client\n", play.run("innate"));
        // Asking the server directly is refused as well.
        assertFalse(play.host.innateKey(), "the server refuses it too");
        assertEquals(5f, mana());
        assertEquals(stamina, stamina());
    }

    @Test @Order(2)
    void autoPricedByCooldownWithinFloorAndCeiling() {
        Skill skill = SkillManager.getSkill("epicfight:sweeping_edge");
        // The cooldown in seconds is the charge's consumption divided by its regeneration per
        // second.
        float cooldown = skill.getConsumption() / skill.getCooldownRegenPerSecond(play.host.patch);
        // With the explicit price cleared and no discount, the price is default_cost × cooldown /
        // reference_cooldown; for example, a 5 second cooldown gives 20 × 5 / 10 = 10.
        assertEquals(20f * cooldown / 10f, castPays("cost.costs []", "cost.charged_discount 0.0", "cost.default_cost 20.0",
                "cost.min_cost 5.0", "cost.max_cost 60.0", "cost.reference_cooldown 10.0"), 1e-4f);
        // A long reference makes the price tiny, so it is raised to min_cost; a short one makes it
        // huge, so it is cut to max_cost.
        assertEquals(5f, castPays("cost.reference_cooldown 600.0"), "floor");
        assertEquals(60f, castPays("cost.reference_cooldown 0.5"), "ceiling");
        assertEquals(20f, castPays("cost.auto_price false"), "default_cost per charge");
    }

    @Test @Order(3)
    void chargedPaysLessAndSpendsItsCharge() {
        // Auto pricing is still off from test 2, so a charged cast costs 20 × 0.5 = 10 and uses
        // the charge.
        assertEquals(20f * 0.5f, castPays("cost.charged_discount 0.5"));
        assertEquals("0/1", charges());
        // 30 ticks do not bring the charge back, so the next cast is uncharged and pays full
        // price.
        play.run("tick 30");
        float before = mana();
        play.run("innate");
        assertEquals(20f, before - mana(), "uncharged: full price");
        assertEquals("0/1", charges());
    }

    @Test @Order(4)
    void staminaFloorCheckedFirst() {
        // A stamina cost of 100 cannot be met, so the cast is refused before any mana is taken;
        // the later line restores 2.0.
        play.run("tick 200", "config cost.stamina_cost 100.0");
        float mana = mana();
        assertTrue(play.run("innate").contains("refused"));
        assertEquals(mana, mana());
        play.run("config cost.stamina_cost 2.0");
    }

    @Test @Order(5)
    void deniedOrUnconvertedSkillsKeepTheirCurrency() {
        // A denied skill pays no mana but still uses its charge, and so does one whose cooldown is
        // not converted.
        assertEquals(0f, castPays("cost.denylist [\"epicfight:sweeping_edge\"]"));
        assertEquals("0/1", charges());
        assertEquals(0f, castPays("cost.denylist []", "conversion.cooldown false"));
        assertEquals("0/1", charges());
        play.run("config conversion.cooldown true");
    }

    @Test @Order(6)
    void rejoiningHooksTheListenersOnce() {
        play.run("logout", "login", "dimension");
        // The price is 10 once, so after the rejoin the cost is still taken by a single set of
        // listeners.
        assertEquals(20f * 0.5f, castPays());
    }

    @Test @Order(7)
    void clientGatesOnTheManaItShows() {
        // 12.5 cannot be shown whole on the client.
        float cost = EXPLICIT / 2; // not a whole number: the client shows the last whole number sent
        castPays("cost.costs [\"epicfight:sweeping_edge=" + cost + "\"]", "cost.charged_discount 0.0");
        play.run("tick 30");
        // The pool is set to 12, and two ticks of regeneration take the server past 12.5 while the
        // client still shows 12.
        manaTo((float) Math.floor(cost));
        play.run("tick 2");
        assertTrue(mana() >= cost && ClientManaData.display() < cost, mana() + " on the server, the client shows " + ClientManaData.display());
        assertEquals("innate skill refused by the client\n", play.run("innate"));
        play.run("tick 2");
        float before = mana();
        assertTrue(play.run("innate").contains("innate skill cast"), "the client shows enough now");
        assertEquals(before - cost, mana());
    }

    @Test @Order(8)
    void theModsOwnSkillsAndConvertedOwnMovesPay() {
        // Both conversions are off, and vacuum_slash is this mod's skill.
        play.run("config conversion.cooldown false", "config conversion.weapon_charge false", "hold iron_sword bks_weapon_arts:vacuum_slash", "tick");
        assertEquals(20f, castPays(), "this mod's skill pays default_cost whatever is converted");
        play.run("hold iron_sword", "tick");
        // A skill listed as the weapon's own move pays own_move_cost.
        assertEquals(3f, castPays("scrolls.weapons_own_moves [\"epicfight:sweeping_edge\"]", "conversion.weapons_own_moves true", "cost.own_move_cost 3.0"));
        assertEquals("1/1", charges(), "an own move keeps its charge");
    }
}
