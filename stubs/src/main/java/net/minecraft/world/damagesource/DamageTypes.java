// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageTypes: the keys of the vanilla damage types used here.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    ResourceKey<DamageType> f_268433_ = ResourceKey.m_135785_(Registries.DAMAGE_TYPE, new ResourceLocation("generic"));
    ResourceKey<DamageType> PLAYER_ATTACK = ResourceKey.m_135785_(Registries.DAMAGE_TYPE, new ResourceLocation("player_attack"));
    ResourceKey<DamageType> MOB_ATTACK = ResourceKey.m_135785_(Registries.DAMAGE_TYPE, new ResourceLocation("mob_attack"));
}
