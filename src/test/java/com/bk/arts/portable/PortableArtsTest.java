/*
 * Boots one game without efn, holding an iron sword, and checks the portable ER arts cast through
 * the art key: which of three new mobs are hurt and by how much, the vortex's rings by time held,
 * effects cancelled by the caster's death, and the fallback when no Nightfall art is present. cast
 * spawns three mobs, plays the art and returns their health lost, read by lost; mobs counts every
 * mob spawned, since the tests share the game and the numbers keep rising. Expected damage is the
 * player's attack times a multiplier read reflectively.
 */
package com.bk.arts.portable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.bk.arts.Play;
import com.bk.arts.art.ArtAnimations;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.entity.ai.attributes.Attributes;

/** The portable ER arts cast from a stamped iron sword through the art key: who is hurt and by how much, the effect
 *  entities, the vortex's charge; pending effects die with their caster; no Nightfall art without efn. */
class PortableArtsTest {
    @TempDir static Path dir;
    static Play play;
    /**
     * Read once at boot while a plain iron sword is held.
     */
    static double attack;
    /**
     * Total mobs spawned so far; lost uses it to find the newest three.
     */
    static int mobs;

    @BeforeAll
    static void boot() {
        play = new Play(dir);
        play.run("hold iron_sword", "tick");
        attack = play.host.player.m_21133_(Attributes.f_22281_);
    }

    /** Three new mobs at 2, 4 and 10 blocks, the art cast with a short press; their health lost, in order. */
    private float[] cast(String art, String... then) {
        // The 60 ticks bring stamina back.
        play.run("hold iron_sword bks_weapon_arts:" + art, "mob 2", "mob 4", "mob 10", "tick 60"); // stamina back
        mobs += 3;
        // With no steps given the art is cast with a short press.
        play.run(then.length > 0 ? then : new String[] {"press v", "release v", "tick 40"});
        return lost(play.run("status"));
    }

    private float[] lost(String status) {
        float[] lost = new float[3];
        // The health is read as a decimal and compared against 20.
        Matcher m = Pattern.compile("mob (\\d+): .* health ([\\d.]+)/20.0").matcher(status);
        while (m.find()) {
            int n = Integer.parseInt(m.group(1));
            // The newest three mobs are numbered mobs - 2 to mobs, so n - mobs + 2 gives 0 to 2;
            // for example, with 6 mobs, mob 4 goes to 0 and mob 6 to 2, and older mobs are
            // skipped.
            if (n > mobs - 3) lost[n - mobs + 2] = 20.0F - Float.parseFloat(m.group(2));
        }
        return lost;
    }

    private static void hurt(float[] lost, double damage, boolean... which) {
        // The 0.051 tolerance covers the status printing health to one decimal; which must hold
        // three flags, for the mobs at 2, 4 and 10 blocks.
        for (int i = 0; i < 3; i++) assertEquals(which[i] ? damage : 0.0, lost[i], 0.051, "mob at " + new int[] {2, 4, 10}[i] + ": " + java.util.Arrays.toString(lost));
    }

    private static double mult(String field) throws ReflectiveOperationException {
        return attack * Play.constant(PortableErArts.class, field);
    }

    @Test
    void castsEachKindOfArt() throws Exception {
        // Ground damage reaches 2 and 4 blocks, the sweep reaches all three and the lunge only 4
        // and 10.
        hurt(cast("meteor"), mult("GROUND_DAMAGE"), true, true, false);
        hurt(cast("vacuum_wave_of_cinders"), mult("SWEEP_DAMAGE"), true, true, true);
        hurt(cast("thrust_flame_spear"), mult("LUNGE_DAMAGE"), false, true, true);
        // Two presses: the brace clip plays before the attack clip, and a surge entity appears.
        String stomp = play.run("hold iron_sword bks_weapon_arts:stomp_wave_of_cinders", "tick 60", "press v", "release v", "tick 10", "press v", "release v", "tick 30");
        assertTrue(stomp.indexOf("stomp_brace") < stomp.indexOf("stomp_attack") && stomp.contains("level: entity surge appears"), stomp);
    }

    @Test
    void vortexRingsFollowTheTimeHeld() throws Exception {
        double damage = mult("VORTEX_DAMAGE");
        // The full charge is cast to whole ticks.
        int full = (int) Play.constant(PortableErArts.class, "VORTEX_FULL_CHARGE");
        // A press shorter than the minimum charge fires later, with one ring.
        play.run("hold iron_sword bks_weapon_arts:vortex", "mob 2", "mob 4", "mob 10", "tick 60");
        mobs += 3;
        // A 5 tick hold stays under the minimum, so no attack plays while held.
        String held = play.run("press v", "tick 5", "release v"), fired = play.run("tick 40", "status");
        assertFalse(held.contains("vortex_attack"), held);
        // Splitting with limit -1 keeps trailing pieces, so the count of pieces minus one is the
        // number of vfx entities.
        assertTrue(fired.contains(ArtAnimations.VORTEX_ATTACK.toString()) && fired.split("entity vfx appears", -1).length - 1 == 1, fired);
        hurt(lost(fired), damage, true, true, false);
        // 15 ticks: two rings.
        String two = play.run("tick 220", "press v", "tick 15", "release v", "tick 40");
        assertEquals(2, two.split("entity vfx appears", -1).length - 1, two);
        // Held past the full charge: three rings at once, before the key is let go.
        String three = play.run("tick 220", "press v", "tick " + (full + 2));
        assertTrue(three.contains(ArtAnimations.VORTEX_ATTACK.toString()), three);
        three += play.run("tick 20");
        assertEquals(3, three.split("entity vfx appears", -1).length - 1, three);
        assertTrue(three.contains("particles bks_weapon_arts:bead_bolt"), three);
        // The key is let go afterwards so later tests start with it up.
        play.run("release v", "tick 40");
    }

    @Test
    void pendingEffectsDieWithTheirCaster() {
        // The caster dies two ticks after the cast, before the effect lands.
        float[] lost = cast("meteor", "press v", "release v", "tick 2", "die", "tick 30");
        hurt(lost, 0.0, false, false, false);
        // Respawning and holding the sword leave the shared game ready for other tests.
        play.run("respawn", "hold iron_sword", "tick");
    }

    @Test
    void noNightfallArtWithoutEfn() {
        // Without efn, Judgement Cut's innate cast plays the epicfight sweeping_edge clip instead.
        String out = play.run("hold iron_sword bks_weapon_arts:judgement_cut", "tick 300", "innate", "tick", "status");
        assertTrue(out.contains("innate skill cast") && out.contains("clip: epicfight:biped/skill/sweeping_edge"), out);
        assertFalse(out.contains("efn:"), out);
    }
}
