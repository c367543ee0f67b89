// Stand-in for Iron's Spellbooks' DefaultConfig: a spell's school, rarity, level cap, cooldown and switches.
package io.redspace.ironsspellbooks.api.config;

import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import net.minecraft.resources.ResourceLocation;

public class DefaultConfig {
    public ResourceLocation schoolResource;
    public SpellRarity minRarity;
    public int maxLevel = 1;
    public double cooldownInSeconds;
    public boolean allowCrafting = true;
    public boolean enabled = true;

    public DefaultConfig setSchoolResource(ResourceLocation school) { schoolResource = school; return this; }
    public DefaultConfig setMinRarity(SpellRarity rarity) { minRarity = rarity; return this; }
    public DefaultConfig setMaxLevel(int level) { maxLevel = level; return this; }
    public DefaultConfig setCooldownSeconds(double seconds) { cooldownInSeconds = seconds; return this; }
    public DefaultConfig setAllowCrafting(boolean allow) { allowCrafting = allow; return this; }
    public DefaultConfig build() { return this; }
}
