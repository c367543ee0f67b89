package com.bk.arts.compat.irons;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.portable.ExtraArts;
import com.bk.arts.portable.PortableErArts;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;

/**
 * Every art, as a spell: registration and the lookup by art id.
 */
public final class ArtSpells {
    /**
     * This namespace must match the one in ArtSpell's spell id and the namespace filter in
     * reportRegistered.
     */
    private static final DeferredRegister<AbstractSpell> SPELLS =
            DeferredRegister.create(SpellRegistry.SPELL_REGISTRY_KEY, "bks_weapon_arts");

    /** Art id → spell, for the lookup side. */
    private static final Map<String, RegistryObject<AbstractSpell>> BY_ART = new HashMap<>();

    /** The mana cost of every art spell. */
    private static final int MANA_COST = 90;

    private ArtSpells() {
    }

    /** The ground slam cast animation. */
    private static final AnimationHolder SLAM =
            new AnimationHolder(new ResourceLocation("bks_weapon_arts", "ground_slam"), true);

    /** Thrust arts play no cast animation; every other art plays the ground slam. */
    private static AnimationHolder animationFor(String artId) {
        // The ternary binds loosest, so the test is (startsWith || equals). "thrust_x" and
        // "impaling_thrust" get no animation, while "impaling" gets SLAM.
        return artId.startsWith("thrust_") || artId.equals("impaling_thrust") ? AnimationHolder.none() : SLAM;
    }

    /** Register every art, including the extra catalogue, as a spell. */
    static void register(IEventBus modBus) {
        int count = 0;
        // The copy means addAll never writes into the list that allArts returns.
        List<PortableErArts.ArtEntry> catalogue =
                new ArrayList<>(PortableErArts.allArts());
        catalogue.addAll(ExtraArts.all());
        for (PortableErArts.ArtEntry art : catalogue) {
            ResourceLocation school = schoolOf(art.school());
            AnimationHolder anim = animationFor(art.id());
            // An id in both catalogues overwrites its BY_ART entry, and DeferredRegister rejects
            // the second registration of the same name.
            BY_ART.put(art.id(), SPELLS.register(art.id(),
                    () -> new ArtSpell(art.id(), school, MANA_COST, art.cast()::accept, anim)));
            count++;
        }
        // Every entry is added before the register is attached to the bus.
        SPELLS.register(modBus);
        // count is what was offered, not what the registry accepted; reportRegistered checks that
        // after loading.
        BKWeaponArts.LOGGER.info("[irons] offered {} weapon arts to Iron's spell registry", count);
        // Once loading completes, log how many of the spells the registry actually holds.
        modBus.addListener((FMLLoadCompleteEvent event) -> event.enqueueWork(ArtSpells::reportRegistered));
    }

    /** Read this mod's spells back out of the spell registry and log the counts. */
    private static void reportRegistered() {
        try {
            IForgeRegistry<AbstractSpell> registry = SpellRegistry.REGISTRY.get();
            // held counts every key in this namespace, while enabled counts only entries from
            // BY_ART that are present and enabled.
            long held = registry.getKeys().stream()
                    .filter(key -> "bks_weapon_arts".equals(key.m_135827_()))
                    .count();
            long enabled = BY_ART.values().stream()
                    .filter(RegistryObject::isPresent)
                    .filter(holder -> holder.get().isEnabled())
                    .count();
            BKWeaponArts.LOGGER.info(
                    "[irons] Iron's registry holds {} of this mod's spells, {} of them enabled",
                    held, enabled);
        } catch (RuntimeException | LinkageError e) {
            // A failure here only logs; registration itself is unaffected.
            BKWeaponArts.LOGGER.warn("[irons] could not read back the spell registry: {}",
                    e.toString());
        }
    }

    /**
     * The spell for {@code artId}, or null if none. Accepts the bare id, the
     * id prefixed with this mod's namespace, and a {@code namespace.path}
     * form in which the colon is replaced by a dot.
     */
    static AbstractSpell spellFor(String artId) {
        if (artId == null) {
            return null;
        }
        // Lookups are tried in order. "groundshatter" matches directly,
        // "bks_weapon_arts:groundshatter" matches once the prefix is stripped, and "a:b" is tried
        // as "a.b".
        RegistryObject<AbstractSpell> holder = BY_ART.get(artId);
        if (holder == null) {
            String prefix = "bks_weapon_arts:";
            if (artId.startsWith(prefix)) {
                holder = BY_ART.get(artId.substring(prefix.length()));
            }
        }
        if (holder == null && artId.indexOf(':') >= 0) {
            holder = BY_ART.get(artId.replace(':', '.'));
        }
        // If the registry has not yet filled this holder, holder.get() throws instead of returning
        // null.
        return holder == null ? null : holder.get();
    }

    /** The school resource for the catalogue's school name; evocation for anything unknown. */
    private static ResourceLocation schoolOf(String school) {
        // Matching is case-sensitive, so "Fire" falls to evocation. A null school throws
        // NullPointerException.
        return switch (school) {
            case "fire" -> SchoolRegistry.FIRE_RESOURCE;
            case "ice" -> SchoolRegistry.ICE_RESOURCE;
            case "lightning" -> SchoolRegistry.LIGHTNING_RESOURCE;
            case "holy" -> SchoolRegistry.HOLY_RESOURCE;
            case "ender" -> SchoolRegistry.ENDER_RESOURCE;
            case "blood" -> SchoolRegistry.BLOOD_RESOURCE;
            case "nature" -> SchoolRegistry.NATURE_RESOURCE;
            case "eldritch" -> SchoolRegistry.ELDRITCH_RESOURCE;
            default -> SchoolRegistry.EVOCATION_RESOURCE;
        };
    }
}
