// Stand-in for Minecraft's net.minecraft.client.particle.ParticleRenderType: the sheet a particle's vertices go to.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    /** PARTICLE_SHEET_OPAQUE */
    ParticleRenderType f_107430_ = named("particle_sheet_opaque");
    /** PARTICLE_SHEET_TRANSLUCENT */
    ParticleRenderType f_107431_ = named("particle_sheet_translucent");

    private static ParticleRenderType named(String name) {
        return new ParticleRenderType() {
            @Override public String toString() { return name; }
        };
    }
}
