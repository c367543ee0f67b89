// Stand-in for Minecraft's net.minecraft.client.Minecraft: the client (player, level, options, open screen, particles, window).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    /**
     * One instance is built when the class loads, with no player, level or screen; Minecraft's own
     * is set up as the game client starts.
     */
    private static final Minecraft INSTANCE = new Minecraft();
    public final Options f_91066_ = new Options();
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final ParticleEngine f_91061_ = new ParticleEngine();
    private final Window window = new Window(1L);

    private Minecraft() {}

    public static Minecraft m_91087_() { return INSTANCE; }

    public Window m_91268_() { return window; }
}
