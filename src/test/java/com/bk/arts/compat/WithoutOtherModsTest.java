package com.bk.arts.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import com.bk.arts.Play;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.MixinAgent;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Neither Iron's Spellbooks nor Poise & Stance installed: scrolls, smithing, arts and the Crucible play as before,
 *  and nothing of those mods is loaded or called. */
class WithoutOtherModsTest {
    @TempDir Path dir;

    @Test
    void playsWithoutTouchingThem() {
        Play play = new Play(dir);
        // One run. Mob 1 takes the meteor and then the quake, while mob 2, spawned later, takes
        // only the quake.
        String out = play.run("scroll meteor", "status", "smithwith iron_sword", "mob 3", "tick", "press v", "tick 3", "release v", "tick 40",
                "weapon my:gs greatsword 10", "hold my:gs way_of_crucible", "mob 3", "tick", "press v", "tick 3", "release v", "tick 60", "status",
                "cast bks_weapon_arts:meteor");
        assertTrue(out.contains("held: ") && out.contains("(bks_weapon_arts:art_scroll, art bks_weapon_arts:meteor)"), out);
        assertTrue(out.contains("took: Iron Sword (minecraft:iron_sword, art bks_weapon_arts:meteor)"), out);
        assertTrue(out.contains("mob 1: 3.0 blocks away, health 0.0/20.0 (dead)"), "meteor then the quake: " + out);
        float quake = (float) play.host.player.m_21133_(Attributes.f_22281_);
        // %n is the platform line separator, so mob 2's line must end right after its health. It
        // lost exactly one attack damage.
        assertTrue(out.contains(String.format(Locale.ROOT, "mob 2: 3.0 blocks away, health %.1f/20.0%n", 20.0F - quake)), "the quake: " + out);
        // Neither mod's wording may appear anywhere in the output.
        assertFalse(out.contains("spell") || out.contains("poise"), out);

        // Lists every class from either mod's package that the agent saw being loaded.
        List<String> reached = MixinAgent.LOADED.stream().filter(c -> c.startsWith("io.redspace.") || c.startsWith("com.epicfightaddon.")).toList();
        // Only the Crucible's lookup by name reaches the addon's API, which is absent, as in the game.
        assertEquals(List.of("com.epicfightaddon.api.ExternalHitPoise"), reached);
        // The lookup fails with NoClassDefFoundError, so the single reach above fails the same way
        // in the game.
        assertThrows(NoClassDefFoundError.class, () -> Class.forName("com.epicfightaddon.api.ExternalHitPoise"));
    }
}
