// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: records what would be drawn, as printable lines.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final List<String> drawn = new ArrayList<>();

    /**
     * This stub records a text line instead of drawing; Minecraft's blit queues a textured quad
     * for rendering.
     */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight,
                          int textureWidth, int textureHeight) {
        float[] c = RenderSystem.getShaderColor();
        drawn.add(String.format(Locale.ROOT, "blit %s at %d,%d size %dx%d from %.0f,%.0f (%dx%d of %dx%d) tint %.2f,%.2f,%.2f,%.2f",
                texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight, c[0], c[1], c[2], c[3]));
    }

    public List<String> getDrawn() { return drawn; }
}
