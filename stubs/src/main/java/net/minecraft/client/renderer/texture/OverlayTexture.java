// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture: the packed overlay coordinates.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** NO_OVERLAY: u 0, v 10 */
    public static final int f_118083_ = 10 << 16;
}
