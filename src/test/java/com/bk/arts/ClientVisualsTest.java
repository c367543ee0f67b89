/*
 * Tests art visuals end to end. It boots one host with a client, drives it with text commands, and
 * reads the lines each rendered frame reports: vertex count, bounds, colour and alpha per drawn
 * item, plus particle summaries and pose lines. The host, command runner and printed output are
 * static and shared by every test, so each test settles the world through cast or ticks instead of
 * relying on a fresh one. Helpers cast an art, poll frames until an entity kind stops being drawn,
 * and pull numbers out of a frame line by index.
 */
package com.bk.arts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.bk.arts.art.ArtAnimations;
import com.bk.arts.client.TrailOverrides;
import com.bk.arts.vfx.entity.SpikeEntity;
import com.bk.arts.vfx.registry.VfxParticles;

import host.Host;
import host.Main;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.RegistryObject;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.api.client.animation.property.JointMaskEntry;

/** The client's frame, read off the vertices written: art entities drawn by their renderers from synced state,
 *  particles from the server, scroll model properties, weapon trails with their tint, and the upper-body stance hold
 *  layer. */
class ClientVisualsTest {
    /**
     * Static so that the one host booted in boot can live in it for the whole class.
     */
    @TempDir static Path dir;
    static Host host;
    static Main main;
    /**
     * Captures what commands print. The scroll test resets it before each art so that only that
     * art's output is matched.
     */
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * Group 1 is the vertex count, 2–4 and 5–7 are the low and high corners, 8–10 are the colour
     * and 11 is the alpha.
     */
    static final Pattern BOUNDS = Pattern.compile("(\\d+) vertices, bounds \\((\\S+), (\\S+), (\\S+)\\) to \\((\\S+), (\\S+), (\\S+)\\), "
            + "colour \\((\\S+), (\\S+), (\\S+)\\) alpha ([0-9.]+)");

    @BeforeAll
    static void boot() {
        host = Host.boot(true, dir);
        main = new Main(host, new PrintStream(printed, true));
    }

    static void run(String... lines) {
        // Each string is one command, and its words are split on single spaces.
        for (String line : lines) main.run(line.split(" "));
    }

    /** Clears what earlier casts left, then holds a sword with the art and casts it with the innate key. */
    static void cast(String art) {
        run("ground", "hold iron_sword " + art, "tick 60");
        // Cleared after the settling ticks so that the log holds only what this cast produces; the
        // meteor test sums particle messages from it.
        host.level.getLog().clear();
        run("innate");
    }

    static List<String> drawn(String kind) {
        return host.renderFrame().stream().filter(l -> l.startsWith(kind)).toList();
    }

    /** Frames drawn each tick until none has the kind; returns the frames that had it (after it first appeared). */
    static List<List<String>> framesOf(String kind, int maxTicks) {
        List<List<String>> frames = new ArrayList<>();
        for (int i = 0; i < maxTicks; i++) {
            host.tick();
            List<String> f = drawn(kind);
            // Ticks before the first appearance are skipped, and the first tick without the kind
            // after that ends the run.
            if (!f.isEmpty()) frames.add(f);
            else if (!frames.isEmpty()) return frames;
        }
        // Reached both when the kind is never drawn and when it is still drawn after maxTicks; the
        // number of frames collected tells which.
        throw new AssertionError(kind + " drawn for more than " + maxTicks + " ticks or never: " + frames.size());
    }

    /** From a drawn line: 0 the vertex count, 1-3 the low corner, 4-6 the high corner, 7-9 the colour, 10 alpha. */
    static double read(String line, int value) {
        Matcher m = BOUNDS.matcher(line);
        assertTrue(m.find(), line);
        // Group 0 is the whole match, so value 0 maps to group 1.
        return Double.parseDouble(m.group(value + 1));
    }

    @Test
    void meteorSpikesRiseAndSinkAndItsBeadsLiveOutTheirLifetime() {
        cast("bks_weapon_arts:meteor");
        // Ticks until the first spike is drawn, at most 60 times.
        for (int i = 0; i < 60 && drawn("bks_weapon_arts:spike").isEmpty(); i++) host.tick();
        List<String> frame = host.renderFrame().stream().filter(l -> !l.startsWith("hud ")).toList(); // the world, not the HUD
        long spikes = host.level.getAllEntities().stream().filter(SpikeEntity.class::isInstance).count();
        List<String> drawnSpikes = frame.stream().filter(l -> l.startsWith("bks_weapon_arts:spike: entity_solid minecraft:textures/block/deepslate.png")).toList();
        // Each spike entity in the world must match exactly one drawn line with the deepslate
        // texture and a non-zero vertex count.
        assertTrue(spikes > 0 && drawnSpikes.size() == spikes && drawnSpikes.stream().allMatch(l -> read(l, 0) > 0), spikes + " spikes: " + frame);
        // Adds up the number after " x" in each bead particle message.
        int sent = host.level.getLog().stream().filter(l -> l.startsWith("particles bks_weapon_arts:bead_fire"))
                .mapToInt(l -> Integer.parseInt(l.replaceAll(".* x(\\d+) at .*", "$1"))).sum();
        String beads = frame.get(frame.size() - 1);
        // The bead summary is the last world line. Four vertices per bead means each particle is
        // drawn as one quad.
        assertTrue(sent > 0 && beads.startsWith(sent + " Bead particles: ") && read(beads, 0) == 4 * sent, sent + " sent, one quad each: " + beads);
        // The particle lifetime is the number after the final slash of that line.
        int lifetime = Integer.parseInt(beads.replaceAll(".*/(\\d+)$", "$1"));

        List<Double> tops = new ArrayList<>();
        // Each pass renders before it ticks, so k counts ticks since the first spike frame. The
        // loop runs to at least 60 so the spikes can finish rising and sinking.
        for (int k = 0; k <= Math.max(lifetime, 60); k++, host.tick()) {
            frame = host.renderFrame().stream().filter(l -> !l.startsWith("hud ")).toList();
            // Beads must be drawn for k from 0 through lifetime inclusive and be gone from the
            // next tick on.
            assertEquals(k <= lifetime, frame.get(frame.size() - 1).contains("Bead"), "beads drawn for their lifetime, tick " + k);
            // Index 5 is the top y, taken from the first spike line of each frame only.
            frame.stream().filter(l -> l.startsWith("bks_weapon_arts:spike")).findFirst().ifPresent(l -> tops.add(read(l, 5)));
        }
        int life = SpikeEntity.DEFAULT_RISE + SpikeEntity.DEFAULT_HOLD + SpikeEntity.DEFAULT_SINK;
        // More entries than the rise shows the spike lasted past rising, and rise plus hold plus
        // sink plus one bounds its life.
        assertTrue(tops.size() > SpikeEntity.DEFAULT_RISE && tops.size() <= life + 1, "spikes drawn for " + tops.size() + " ticks");
        double peak = tops.stream().max(Double::compare).orElseThrow();
        assertTrue(tops.get(0) < peak && tops.get(tops.size() - 1) < peak, "a spike rises then sinks: " + tops);
        // The entry at index DEFAULT_RISE, taken after that many ticks, must already be the peak.
        assertEquals(peak, tops.get(SpikeEntity.DEFAULT_RISE), "risen once its rise is over: " + tops);
    }

    @Test
    void surgeTravelsAlongItsPitchBeamFadesAndVortexRingsWiden() {
        float pitch = 30.0F;
        // Aims 30 degrees down. The look is reset once the surge is captured so that the later
        // casts aim level.
        run("look 0 " + pitch);
        cast("bks_weapon_arts:vacuum_wave_of_cinders");
        List<List<String>> surge = framesOf("bks_weapon_arts:surge", 60);
        run("look 0 0");
        String first = surge.get(0).get(0), last = surge.get(surge.size() - 1).get(0);
        // Index 3 is the low corner's z and index 2 its y, compared between the first and last
        // surge frames.
        double ahead = read(last, 3) - read(first, 3), down = read(first, 2) - read(last, 2);
        assertTrue(ahead > 0, "the wave travels ahead: " + surge);
        // At 30 degrees the wave drops 0.5 for every 0.866 forward, so the ratio is tan 30 ≈
        // 0.577, checked to within 0.01.
        assertEquals(Math.tan(Math.toRadians(pitch)), down / ahead, 0.01, "and down along the aim it was thrown with: " + surge);

        cast("bks_weapon_arts:vacuum_slash");
        List<List<String>> beam = framesOf("bks_weapon_arts:beam", 60);
        String wide = beam.get(0).get(0), narrow = beam.get(beam.size() - 1).get(0);
        // Width is measured along x, as the high corner minus the low corner.
        assertTrue(read(narrow, 4) - read(narrow, 1) < read(wide, 4) - read(wide, 1), "the beam narrows as it fades: " + beam);

        cast("bks_weapon_arts:vortex");
        List<List<String>> rings = framesOf("bks_weapon_arts:vfx", 80);
        // More than one vfx line in the first frame means several rings are drawn at once.
        assertTrue(rings.get(0).size() > 1, "one ring per charge step: " + rings.get(0));
        String small = rings.get(0).get(0), large = rings.get(rings.size() - 1).get(0);
        // Compares the first ring line of the last frame with the first ring line of the first
        // frame.
        assertTrue(read(large, 4) - read(large, 1) > read(small, 4) - read(small, 1), "rings widen: " + rings);
    }

    @Test
    void everyModParticleTypeSentByTheServerSpawnsThroughItsProvider() {
        // Lets particles from earlier casts in the shared world die out before this test counts
        // its own.
        run("tick 60");
        List<RegistryObject<SimpleParticleType>> types = new ArrayList<>(VfxParticles.BEADS);
        types.add(VfxParticles.ASH);
        types.addAll(VfxParticles.TRAILS);
        for (RegistryObject<SimpleParticleType> type : types) {
            // Spawns one particle of the type at the player's x and z, at height 1. The filter on
            // lines starting with "1 " then expects exactly one single-particle summary.
            host.level.m_8767_(type.get(), host.player.m_20185_(), 1.0, host.player.m_20189_(), 0, 0.0, 0.1, 0.0, 1.0);
            List<String> frame = drawn("1 ");
            assertEquals(1, frame.size(), type.getId() + ": " + frame);
            int lifetime = Integer.parseInt(frame.get(0).replaceAll(".*/(\\d+)$", "$1"));
            host.tick(lifetime);
            // After exactly its lifetime in ticks, the particle is still drawn; one tick later it
            // must be gone.
            assertEquals(1, drawn("1 ").size(), type.getId() + " still drawn at the end of its lifetime");
            host.tick();
            assertEquals(List.of(), drawn("1 "), type.getId() + " gone after its lifetime");
        }
    }

    @Test
    void scrollModelPropertiesReadSourceAndDamageTypeFromTheStamp() {
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("stomp", "bks_weapon_arts:damage_type 0.0, bks_weapon_arts:source 0.0");
        expected.put("epicfight:sweeping_edge", "bks_weapon_arts:damage_type 0.0, bks_weapon_arts:source 1.0");
        expected.put("thrust_flame_spear", "bks_weapon_arts:damage_type 2.0, bks_weapon_arts:source 0.0");
        expected.put("default_ash_of_war", "bks_weapon_arts:damage_type 0.0, bks_weapon_arts:source 0.0");
        expected.forEach((art, properties) -> {
            // Reset for each art so that endsWith sees only the model output for that art.
            printed.reset();
            run("hold bks_weapon_arts:art_scroll " + art, "model");
            assertTrue(printed.toString().trim().endsWith(properties), art + ": " + printed);
        });
    }

    @Test
    void vortexTrailIsTintedGoldCrucibleRushHasTwoBandsAndStanceHoldsUpperBody() throws ReflectiveOperationException {
        // The gold tint is private, so reflection reads it for the comparison below.
        var field = ArtAnimations.class.getDeclaredField("VORTEX_GOLD");
        field.setAccessible(true);
        float[] gold = (float[]) field.get(null);
        cast("bks_weapon_arts:vortex");
        Set<String> poses = new LinkedHashSet<>(), trails = new LinkedHashSet<>();
        for (int i = 0; i < 80; i++) {
            host.tick();
            for (String l : host.renderFrame()) {
                // Keeps only the animation name, in the order each was first seen.
                if (l.startsWith("player pose ")) poses.add(l.replaceAll(" pose (\\S+) .*", " $1"));
                if (l.contains(" trail on ")) {
                    assertEquals(gold[0], read(l, 7), 0.01, l);
                    assertEquals(gold[1], read(l, 8), 0.01, l);
                    assertEquals(gold[2], read(l, 9), 0.01, l);
                    assertEquals(TrailOverrides.ALPHA, read(l, 10), 0.01, l);
                    // Tagged with whether a second pose had already been seen, so the single-entry
                    // check below also proves no trail was drawn during the prepare pose.
                    trails.add(l.substring(0, l.indexOf(':')) + (poses.size() > 1 ? " after the prepare" : ""));
                }
            }
        }
        // The first two distinct poses must be the prepare followed by the attack.
        assertEquals(List.of("player bks_weapon_arts:biped/greatsword/biped_greatsword_weapon_vortex_prepare",
                "player bks_weapon_arts:biped/greatsword/biped_greatsword_weapon_vortex_attack"), List.copyOf(poses).subList(0, 2));
        assertEquals(1, trails.size(), trails.toString());
        assertTrue(trails.iterator().next().contains("1 trail on Tool_R (MAIN_HAND)") && trails.iterator().next().endsWith("after the prepare"), trails.toString());

        // Sets up a greatsword holding way_of_crucible and clicks v twice, 50 ticks apart.
        run("weapon test:greatsword greatsword", "hold test:greatsword way_of_crucible", "tick 60", "click v", "tick 50", "click v");
        Set<String> bands = new LinkedHashSet<>();
        for (int i = 0; i < 60; i++) {
            host.tick();
            drawn("1 trail on ").forEach(l -> {
                bands.add(l.substring(0, l.indexOf(':')));
                // Full alpha shows that the vortex override does not carry over to other clips'
                // trails.
                assertEquals(1.0, read(l, 10), 0.01, "another clip's trail keeps its own colour: " + l);
            });
        }
        // Trails are counted by the text before the colon, so two distinct labels mean two bands.
        assertEquals(2, bands.size(), "the Crucible rush's two Moon trail bands: " + bands);

        // Enters stance, then runs the air command three ticks after the click and ticks once
        // before the pose is read.
        run("hold iron_sword stance", "tick 60", "click v", "tick 3", "air", "tick");
        String pose = drawn("player pose").get(0);
        assertTrue(pose.contains("stance_hold_upper") && pose.endsWith("on the " + Layer.Priority.HIGH + " composite layer masked to "
                + JointMaskEntry.BIPED_UPPER_JOINTS_WITH_ROOT), pose);
        run("ground", "tick");
        // After the ground command, the hold pose leaves the composite layer.
        assertTrue(drawn("player pose").get(0).endsWith("on the base layer"));
    }
}
