// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource: a kind of damage and who dealt it.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity attacker;

    /**
     * Unlike Minecraft, no separate direct entity or position is kept.
     */
    public DamageSource(ResourceKey<DamageType> type, Entity attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    public boolean m_276093_(ResourceKey<DamageType> key) { return type.equals(key); }

    @Override public String toString() { return type.m_135782_().m_135815_() + (attacker != null ? " by " + attacker : ""); }
}
