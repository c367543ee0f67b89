// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: where renderers draw; here a sink of draw lines.
package net.minecraft.client.renderer;

@FunctionalInterface
public interface MultiBufferSource {
    /** Records one thing drawn, described in words. */
    void draw(String what);
}
