// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes: the vanilla particle types used here.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final ParticleType<BlockParticleOption> f_123794_ = vanilla("block", new ParticleType<>(false));
    public static final ParticleType<BlockParticleOption> BLOCK = f_123794_;

    private static <T extends ParticleType<?>> T vanilla(String name, T type) {
        type.vanillaId = new ResourceLocation(name);
        return type;
    }
}
