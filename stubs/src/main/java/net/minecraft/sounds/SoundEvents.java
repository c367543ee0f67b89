// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: the vanilla sounds used here.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent f_11913_ = SoundEvent.m_262824_(new ResourceLocation("entity.generic.explode"));
    // The spec could not name this 1.17 constant; by its SRG position and use it is taken as the deepslate break sound.
    public static final SoundEvent f_144108_ = SoundEvent.m_262824_(new ResourceLocation("block.deepslate.break"));
}
