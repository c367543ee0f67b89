// Stand-in for Minecraft's net.minecraft.core.particles.ParticleType: a kind of particle; its id is its registry key.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;
    ResourceLocation vanillaId;

    public ParticleType(boolean overrideLimiter) { this.overrideLimiter = overrideLimiter; }

    // Vanilla types know their id; others are looked up in Forge's particle registry.
    public ResourceLocation id() { return vanillaId != null ? vanillaId : ForgeRegistries.PARTICLE_TYPES.getKey(this); }
}
