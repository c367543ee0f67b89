// Stand-in for Minecraft's net.minecraft.client.particle.TextureSheetParticle: a quad particle textured by one sprite
// of the particle atlas.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureAtlasSprite f_108321_;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
        super(level, x, y, z, dx, dy, dz);
    }

    /** setSprite */
    protected void m_108337_(TextureAtlasSprite sprite) {
        this.f_108321_ = sprite;
    }

    /** pickSprite */
    public void m_108335_(SpriteSet sprites) {
        this.m_108337_(sprites.m_213979_(this.f_107208_.f_46441_));
    }

    @Override protected float m_5970_() { return this.f_108321_.m_118409_(); }

    @Override protected float m_5952_() { return this.f_108321_.m_118410_(); }

    @Override protected float m_5951_() { return this.f_108321_.m_118411_(); }

    @Override protected float m_5950_() { return this.f_108321_.m_118412_(); }
}
