// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlasSprite: a texture's place in an atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation name; // the texture this sprite holds
    private final float u0, u1, v0, v1;

    public TextureAtlasSprite(ResourceLocation name, float u0, float u1, float v0, float v1) {
        this.name = name;
        this.u0 = u0; this.u1 = u1; this.v0 = v0; this.v1 = v1;
    }

    /** getU0 */
    public float m_118409_() { return u0; }

    /** getU1 */
    public float m_118410_() { return u1; }

    /** getV0 */
    public float m_118411_() { return v0; }

    /** getV1 */
    public float m_118412_() { return v1; }
}
