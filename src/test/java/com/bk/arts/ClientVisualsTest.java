package com.bk.arts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.bk.arts.scroll.ArtDamageTypes;
import com.bk.arts.scroll.ArtSources;
import com.bk.arts.vfx.entity.SpikeEntity;
import com.bk.arts.vfx.registry.VfxParticles;

import host.Host;
import host.Main;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.RegistryObject;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.api.client.animation.property.JointMaskEntry;

/** The client's frame: art entities drawn by their renderers from synced state, particles from the server, scroll
 *  model properties, weapon trails with their tint, and the upper-body stance hold layer. */
class ClientVisualsTest {
    @TempDir static Path dir;
    static Host host;
    static Main main;
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    static final Pattern AT = Pattern.compile("at \\((\\S+), (\\S+), (\\S+)\\) scale \\((\\S+),");

    @BeforeAll
    static void boot() {
        host = Host.boot(true, dir);
        main = new Main(host, new PrintStream(printed, true));
    }

    static void run(String... lines) {
        for (String line : lines) main.run(line.split(" "));
    }

    /** Clears what earlier casts left, then holds a sword with the art and casts it with the innate key. */
    static void cast(String art) {
        run("ground", "hold iron_sword " + art, "tick 60");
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
            if (!f.isEmpty()) frames.add(f);
            else if (!frames.isEmpty()) return frames;
        }
        throw new AssertionError(kind + " drawn for more than " + maxTicks + " ticks or never: " + frames.size());
    }

    static double coord(String line, int group) {
        Matcher m = AT.matcher(line);
        assertTrue(m.find(), line);
        return Double.parseDouble(m.group(group));
    }

    @Test
    void meteorSpikesRiseAndSinkAndItsBeadsLiveOutTheirLifetime() {
        cast("bks_weapon_arts:meteor");
        for (int i = 0; i < 60 && drawn("spike").isEmpty(); i++) host.tick();
        List<String> frame = host.renderFrame().stream().filter(l -> !l.startsWith("hud ")).toList(); // the world, not the HUD
        long spikes = host.level.getAllEntities().stream().filter(SpikeEntity.class::isInstance).count();
        assertTrue(spikes > 0 && frame.stream().filter(l -> l.startsWith("spike")).count() == spikes, spikes + " spikes: " + frame);
        int sent = host.level.getLog().stream().filter(l -> l.startsWith("particles bks_weapon_arts:bead_fire"))
                .mapToInt(l -> Integer.parseInt(l.replaceAll(".* x(\\d+) at .*", "$1"))).sum();
        String beads = frame.get(frame.size() - 1);
        assertTrue(sent > 0 && beads.startsWith(sent + " Bead particles colour "), sent + " sent, drawn: " + beads);
        int lifetime = Integer.parseInt(beads.replaceAll(".*/(\\d+)$", "$1"));

        List<Double> heights = new ArrayList<>();
        for (int k = 0; k <= Math.max(lifetime, 60); k++, host.tick()) {
            frame = host.renderFrame().stream().filter(l -> !l.startsWith("hud ")).toList();
            assertEquals(k <= lifetime, frame.get(frame.size() - 1).contains("Bead"), "beads drawn for their lifetime, tick " + k);
            frame.stream().filter(l -> l.startsWith("spike")).findFirst().ifPresent(l -> heights.add(coord(l, 2)));
        }
        int life = SpikeEntity.DEFAULT_RISE + SpikeEntity.DEFAULT_HOLD + SpikeEntity.DEFAULT_SINK;
        assertTrue(heights.size() > SpikeEntity.DEFAULT_RISE && heights.size() <= life + 1, "spikes drawn for " + heights.size() + " ticks");
        double peak = heights.stream().max(Double::compare).orElseThrow();
        assertTrue(heights.get(0) < peak && heights.get(heights.size() - 1) < peak, "a spike rises then sinks: " + heights);
        assertEquals(peak, heights.get(SpikeEntity.DEFAULT_RISE), "risen once its rise is over: " + heights);
    }

    @Test
    void surgeTravelsBeamFadesAndVortexRingsWiden() {
        cast("bks_weapon_arts:vacuum_wave_of_cinders");
        List<List<String>> surge = framesOf("surge", 60);
        assertTrue(surge.get(0).get(0).startsWith("surge BURNING"), surge.get(0).get(0));
        assertTrue(coord(surge.get(surge.size() - 1).get(0), 3) > coord(surge.get(0).get(0), 3), "the wave travels ahead");

        cast("bks_weapon_arts:vacuum_slash");
        List<List<String>> beam = framesOf("beam", 60);
        assertTrue(coord(beam.get(beam.size() - 1).get(0), 4) < coord(beam.get(0).get(0), 4), "the beam narrows as it fades");

        cast("bks_weapon_arts:vortex");
        List<List<String>> rings = framesOf("ring", 80);
        assertTrue(rings.get(0).size() > 1, "one ring per charge step: " + rings.get(0));
        assertTrue(coord(rings.get(rings.size() - 1).get(0), 4) > coord(rings.get(0).get(0), 4), "rings widen");
    }

    @Test
    void everyModParticleTypeSentByTheServerSpawnsThroughItsProvider() {
        run("tick 60");
        List<RegistryObject<SimpleParticleType>> types = new ArrayList<>(VfxParticles.BEADS);
        types.add(VfxParticles.ASH);
        types.addAll(VfxParticles.TRAILS);
        for (RegistryObject<SimpleParticleType> type : types) {
            host.level.m_8767_(type.get(), host.player.m_20185_(), 1.0, host.player.m_20189_(), 0, 0.0, 0.1, 0.0, 1.0);
            List<String> frame = drawn("1 ");
            assertEquals(1, frame.size(), type.getId() + ": " + frame);
            int lifetime = Integer.parseInt(frame.get(0).replaceAll(".*/(\\d+)$", "$1"));
            host.tick(lifetime);
            assertEquals(1, drawn("1 ").size(), type.getId() + " still drawn at the end of its lifetime");
            host.tick();
            assertEquals(List.of(), drawn("1 "), type.getId() + " gone after its lifetime");
        }
    }

    @Test
    void scrollModelPropertiesReadSourceAndDamageTypeFromTheStamp() {
        String[] arts = {"stomp", "epicfight:sweeping_edge", "thrust_flame_spear", "default_ash_of_war"};
        List<String> shown = new ArrayList<>();
        for (String art : arts) {
            printed.reset();
            run("hold bks_weapon_arts:art_scroll " + art, "model");
            shown.add(printed.toString().trim());
            assertTrue(shown.get(shown.size() - 1).endsWith(String.format(java.util.Locale.ROOT,
                    "bks_weapon_arts:damage_type %.1f, bks_weapon_arts:source %.1f", ArtDamageTypes.indexOf(art), ArtSources.indexOf(art))), shown.toString());
        }
        assertNotEquals(ArtSources.indexOf(arts[0]), ArtSources.indexOf(arts[1]), "an Epic Fight skill's scroll has another source");
        assertNotEquals(ArtDamageTypes.PHYSICAL, ArtDamageTypes.indexOf(arts[2]), "a flame spear is not physical");
        assertEquals(ArtDamageTypes.PHYSICAL, ArtDamageTypes.indexOf(arts[3]));
    }

    @Test
    void vortexTrailIsTintedGoldCrucibleRushHasTwoBandsAndStanceHoldsUpperBody() {
        cast("bks_weapon_arts:vortex");
        Set<String> tinted = new LinkedHashSet<>(), untinted = new LinkedHashSet<>(), trails = new LinkedHashSet<>();
        for (int i = 0; i < 80; i++) {
            host.tick();
            for (String l : drawn("player")) {
                if (l.contains(" pose ")) (l.contains("trail tint") ? tinted : untinted).add(l.replaceAll(" pose (\\S+) .*", " $1"));
                else trails.add(l);
            }
        }
        assertEquals(Set.of("player bks_weapon_arts:biped/greatsword/biped_greatsword_weapon_vortex_attack"), tinted);
        assertTrue(untinted.contains("player bks_weapon_arts:biped/greatsword/biped_greatsword_weapon_vortex_prepare"), untinted.toString());
        assertEquals(1, trails.size(), trails.toString());
        assertTrue(trails.iterator().next().contains("trail on Tool_R (MAIN_HAND)"), trails.toString());

        run("weapon test:greatsword greatsword", "hold test:greatsword way_of_crucible", "tick 60", "click v", "tick 50", "click v");
        Set<String> bands = new LinkedHashSet<>();
        for (int i = 0; i < 60; i++) {
            host.tick();
            drawn("player").stream().filter(l -> l.contains(" trail on ")).forEach(bands::add);
        }
        assertEquals(2, bands.size(), "the Crucible rush's two Moon trail bands: " + bands);

        run("hold iron_sword stance", "tick 60", "click v", "tick 3", "air", "tick");
        String pose = drawn("player pose").get(0);
        assertTrue(pose.contains("stance_hold_upper") && pose.endsWith("on the " + Layer.Priority.HIGH + " composite layer masked to "
                + JointMaskEntry.BIPED_UPPER_JOINTS_WITH_ROOT), pose);
        run("ground", "tick");
        assertTrue(drawn("player pose").get(0).endsWith("on the base layer"));
    }
}
