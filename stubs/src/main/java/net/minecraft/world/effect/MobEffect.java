// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: a status effect kind; its id is its registry key.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    // isDurationEffectTick: whether the effect acts on its bearer this tick (none by default).
    public boolean m_6584_(int duration, int amplifier) { return false; }

    // applyEffectTick: what the effect does to its bearer on such a tick.
    public void m_6742_(LivingEntity entity, int amplifier) {}
}
