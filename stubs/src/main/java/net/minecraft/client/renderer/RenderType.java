// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: a named way of drawing, bound to a texture.
package net.minecraft.client.renderer;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final String name;
    private final ResourceLocation texture;

    /**
     * This stub keeps only the name and texture; Minecraft's render types also carry a vertex
     * format, a draw mode and render state.
     */
    protected RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    /** entitySolid */
    public static RenderType m_110446_(ResourceLocation texture) { return new RenderType("entity_solid", texture); }

    /** entityTranslucent */
    public static RenderType m_110473_(ResourceLocation texture) { return new RenderType("entity_translucent", texture); }

    @Override public boolean equals(Object o) { return o instanceof RenderType t && t.name.equals(name) && Objects.equals(t.texture, texture); }

    @Override public int hashCode() { return Objects.hash(name, texture); }

    @Override public String toString() { return name + " " + texture; }
}
