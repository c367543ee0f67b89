// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources: makes a level's damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Built without a registry, unlike Minecraft's, which takes one.
 */
public class DamageSources {
    public DamageSource generic() { return new DamageSource(DamageTypes.f_268433_, null); }

    public DamageSource m_269075_(Player player) { return new DamageSource(DamageTypes.PLAYER_ATTACK, player); }

    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(DamageTypes.MOB_ATTACK, mob); }
}
