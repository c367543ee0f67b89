// Stand-in for Iron's Spellbooks' SpellRegistry: the custom Forge registry of spells.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;

public class SpellRegistry {
    public static final ResourceKey<Registry<AbstractSpell>> SPELL_REGISTRY_KEY =
            ResourceKey.m_135788_(new ResourceLocation("irons_spellbooks", "spells"));
    private static ForgeRegistry<AbstractSpell> registry;
    /** The spell registry; null until {@link #create()} ran. */
    public static final Supplier<IForgeRegistry<AbstractSpell>> REGISTRY = () -> registry;

    /** Creates the registry under SPELL_REGISTRY_KEY (once). */
    public static void create() {
        if (registry == null) registry = new ForgeRegistry<>(SPELL_REGISTRY_KEY);
    }

    /** The spell with this id, or null. */
    public static AbstractSpell getSpell(ResourceLocation id) {
        return registry == null ? null : registry.getValue(id);
    }
}
