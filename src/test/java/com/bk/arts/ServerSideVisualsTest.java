/*
 * Boots the host with false, the dedicated-server case, and drives it through Main directly rather
 * than Play. It holds a sword with the vortex art, casts the innate skill and renders a frame. The
 * test then checks that the clip still plays on the server but that no frame is drawn. It also
 * checks that no tint is registered and that the trail and layer properties are absent from the
 * clips.
 */
package com.bk.arts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.bk.arts.art.ArtAnimations;
import com.bk.arts.art.CrucibleAnimations;
import com.bk.arts.client.TrailOverrides;

import host.Host;
import host.Main;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;

/** On a dedicated server nothing is drawn, and the clips carry none of the client-only trails, tints or layers. */
class ServerSideVisualsTest {
    @TempDir Path dir;

    @Test
    void clientVisualsAreLeftOutOnADedicatedServer() {
        Host host = Host.boot(false, dir);
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Main main = new Main(host, new PrintStream(printed, true));
        // Twenty-four ticks after the cast, the player is expected to still be in the vortex
        // attack clip when the frame is requested.
        for (String line : new String[] {"hold iron_sword bks_weapon_arts:vortex", "tick", "innate", "tick 24", "render"}) main.run(line.split(" "));
        assertTrue(printed.toString().contains("innate skill cast") && printed.toString().contains("frame: nothing drawn"), printed.toString());
        // The animation logic runs server-side even though nothing is drawn.
        assertEquals(ArtAnimations.VORTEX_ATTACK.get(), host.patch.getAnimator().getMainPlayer().getAnimation().get());
        assertNull(TrailOverrides.colorFor(host.patch), "no gold tint registered on a server");
        assertTrue(ArtAnimations.VORTEX_ATTACK.get().getProperty(ClientAnimationProperties.TRAIL_EFFECT).isEmpty());
        assertTrue(CrucibleAnimations.CRUCIBLE_RUSH.get().getProperty(ClientAnimationProperties.TRAIL_EFFECT).isEmpty());
        assertTrue(ArtAnimations.GS_STANCE_HOLD_UPPER.get().getProperty(ClientAnimationProperties.LAYER_TYPE).isEmpty());
    }
}
