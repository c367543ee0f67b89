/*
 * Boots a fresh host into its own temporary directory and checks, in one test, the item and skill
 * registrations, a default attribute value and the two config files written. It then drives stance
 * input and reads the packet log from the printed output. The style check goes through Epic
 * Fight's item capability, so it passes only when the held weapon reports the stance style.
 */
package com.bk.arts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.bk.arts.art.ArtStyles;
import com.bk.arts.registry.ArtAttributes;

import host.Host;
import host.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/** Loading the mod as Forge would: what it registers, the configs it writes, its packets and a mixin at work. */
class LoadTest {
    /**
     * Per-instance, so the configs are written to a new directory for this test.
     */
    @TempDir Path dir;

    @Test
    void loadsLikeForge() throws Exception {
        Host host = Host.boot(true, dir);
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Main main = new Main(host, new PrintStream(printed, true));
        main.flush();

        assertNotNull(ForgeRegistries.ITEMS.getValue(new ResourceLocation("bks_weapon_arts", "art_scroll")));
        assertEquals(100.0, host.player.m_21133_(ArtAttributes.MAX_MANA.get()));
        assertNotNull(SkillManager.getSkill("bks_weapon_arts:meteor"));
        assertTrue(Files.readString(dir.resolve("config/bks_weapon_arts-arts.toml")).contains("disable_particles = false"));
        assertTrue(Files.readString(dir.resolve("config/bks_weapon_arts-skills.toml")).contains("weapons_own_moves"));

        main.run("hold", "iron_sword", "stance");
        main.run("press", "v");
        main.run("tick");
        main.flush();
        // ArtStyleMixin: in stance, the held weapon reports the stance style.
        assertEquals(ArtStyles.STANCE, EpicFightCapabilities.getItemStackCapability(host.player.m_21205_()).getStyle(host.patch));
        String out = printed.toString();
        // Both directions appear in the output: mana sync goes to the client, and the art press
        // goes to the server with dirs 0.
        assertTrue(out.contains("ManaSyncPacket(mana=100.0) -> client"), out);
        assertTrue(out.contains("WeaponArtPacket(input=ART_PRESS, dirs=0) -> server"), out);
        assertTrue(out.contains("StanceArtPacket("), out);
    }
}
