package com.bk.arts.art;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Locale;

import com.bk.arts.Play;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.entity.ai.attributes.Attributes;

/** Way of the Crucible on the knight's greatsword, and Colossus Slayer without er_animations (no clip, nothing). */
class CrucibleTest {
    @TempDir static Path dir;
    static Play play;

    @BeforeAll
    static void boot() {
        play = new Play(dir);
        // The er_animations greatsword id is registered by name although er_animations is not
        // installed.
        play.run("weapon er_animations:knights_greatsword greatsword 10", "weapon my:gs greatsword");
    }

    /** Mobs ahead inside and outside the cone: the strike's cue, eruption and shatter in turn; only the mob inside is
     *  hurt; a press inside the window plays the rush. */
    @Test
    void eruptionHurtsOnlyInsideTheCone() {
        // The mobs stand 3 and 8 blocks ahead; after 3 ticks only the windup cue may have played,
        // not the explosion.
        String out = play.run("hold er_animations:knights_greatsword", "mob 3", "mob 8", "tick", "click v", "tick 3");
        assertTrue(out.contains("clip: server 1 bks_weapon_arts:biped/crucible/biped_crucible_downward_attack"), out);
        assertTrue(out.contains("sound epicfight:sfx.enduring") && !out.contains("explode"), "the windup cue: " + out);
        out = play.run("tick 15", "status");
        // The player's damage is read after the eruption, so a value of 7 would expect health
        // 13.0/20.0 on the first mob.
        float damage = (float) play.host.player.m_21133_(Attributes.f_22281_);
        assertTrue(out.contains("explode") && out.contains("ground fracture"), "the eruption: " + out);
        // Locale.ROOT keeps the decimal point a dot, and %n must match the separator status
        // prints.
        assertTrue(out.contains(String.format(Locale.ROOT, "mob 1: 3.0 blocks away, health %.1f/20.0%n", 20 - damage)), out);
        assertTrue(out.contains("mob 2: 8.0 blocks away, health 20.0/20.0"), "outside the cone: " + out);
        out = play.run("tick 25");
        assertTrue(out.contains("ground fracture"), "the shatter: " + out);
        // The click comes straight after the shatter, inside the rush window.
        assertTrue(play.run("click v").contains("clip: server 1 bks_weapon_arts:biped/crucible/biped_crucible_rush"));
    }

    /** Creative plays free; short on mana sends "Not enough mana." and plays nothing; Colossus Slayer without its
     *  clip does nothing. */
    @Test
    void creativeFreeShortOnManaRefusedNoColossusClip() {
        play.run("hold er_animations:knights_greatsword", "tick 100", "creative on", "mana 100");
        String out = play.run("click v", "tick 100", "status");
        // In creative the clip plays but no ManaSyncPacket goes out, so nothing was paid.
        assertTrue(out.contains("biped_crucible_downward_attack") && !out.contains("ManaSyncPacket"), out);
        out = play.run("creative off", "mana 5", "click v", "tick 2");
        assertTrue(out.contains("message: Not enough mana.") && !out.contains("clip: server"), out);
        play.run("mana 100", "hold my:gs colossus_slayer", "tick 60");
        out = play.run("click v", "tick 2");
        // The client still sends ART_PRESS; only the server plays nothing and charges nothing.
        assertTrue(out.contains("WeaponArtPacket(input=ART_PRESS") && !out.contains("clip: server") && !out.contains("ManaSyncPacket"), out);
    }
}
