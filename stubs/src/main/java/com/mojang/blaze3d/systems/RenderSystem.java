// Stand-in for Mojang's com.mojang.blaze3d.systems.RenderSystem: holds the shader colour later draws are tinted with.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};

    private RenderSystem() {}

    public static void setShaderColor(float r, float g, float b, float a) { m_157429_(r, g, b, a); }

    public static void m_157429_(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r; SHADER_COLOR[1] = g; SHADER_COLOR[2] = b; SHADER_COLOR[3] = a;
    }

    /**
     * A copy; the game returns its own array.
     */
    public static float[] getShaderColor() { return SHADER_COLOR.clone(); }
}
