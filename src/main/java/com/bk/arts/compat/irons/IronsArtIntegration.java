package com.bk.arts.compat.irons;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.scroll.ArtScrollItem;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;

/**
 * Iron's Spellbooks integration, when present: every art is also registered
 * as a spell, and art scrolls and stamped items carry that spell.
 *
 * <p>Soft dependency: the code that names Iron's types is reached only after
 * {@link #installed()} has said yes, and link errors turn the integration off
 * instead of failing.
 */
public final class IronsArtIntegration {
    private static final String IRONS = "irons_spellbooks";

    /** Cached result of {@link #installed()}; null until first checked. */
    private static Boolean present;

    private IronsArtIntegration() {
    }

    /** Whether Iron's is loaded and its spell API is available. */
    public static boolean installed() {
        // present is read once into a local, so a call returns one value. Concurrent first calls
        // each compute the same result.
        Boolean known = present;
        if (known == null) {
            // The && short-circuits, so the class probe runs only when the mod is loaded.
            known = ModList.get().isLoaded(IRONS) && apiPresent();
            present = known;
        }
        return known;
    }

    /** Checks that Iron's spell API classes can be found, without initializing them. */
    private static boolean apiPresent() {
        try {
            ClassLoader cl = IronsArtIntegration.class.getClassLoader();
            // Passing false finds the class without running its static initializers, so the probe
            // does not start Iron's own setup.
            Class.forName("io.redspace.ironsspellbooks.api.spells.AbstractSpell", false, cl);
            Class.forName("io.redspace.ironsspellbooks.api.spells.ISpellContainer", false, cl);
            return true;
        } catch (Throwable t) {
            BKWeaponArts.LOGGER.warn("Iron's Spellbooks is installed but its spell API is missing ({})"
                    + " \u2014 weapon arts stay skills only, and no art is registered as a spell.", t.toString());
            return false;
        }
    }

    /** Register the arts' spells. */
    public static void register(IEventBus modBus) {
        if (!installed()) {
            return;
        }
        try {
            ArtSpells.register(modBus);
        } catch (LinkageError api) {
            // An incompatible Iron's version: turn the integration off and say why.
            present = false;
            BKWeaponArts.LOGGER.warn("Iron's Spellbooks is a version this build does not fit ({}) \u2014"
                    + " weapon arts stay skills only, and no art is registered as a spell.", api.toString());
        }
    }

    /**
     * Put {@code artId}'s spell on {@code stack}: a scroll gets a scroll
     * container, anything else an imbued one. No-op without Iron's.
     */
    public static void scribe(ItemStack stack, String artId) {
        // Without Iron's, or with an empty stack or a null id, the stack is left untouched.
        if (!installed() || stack == null || stack.m_41619_() || artId == null) {
            return;
        }
        try {
            // isScroll runs inside the try because it names ItemRegistry, so a linkage failure
            // there is also caught.
            Scribe.apply(stack, artId, Scribe.isScroll(stack));
        } catch (LinkageError api) {
            present = false;
            BKWeaponArts.LOGGER.warn("Iron's Spellbooks spell containers are a shape this build does not fit"
                    + " ({}) \u2014 the art was still stamped onto the item.", api.toString());
        }
    }

    /**
     * Move a stamped stack that carries a spell onto Iron's own scroll item,
     * keeping its tag. Returns the stack unchanged otherwise.
     */
    public static ItemStack asIronsScroll(ItemStack stamped) {
        if (!installed() || stamped == null || stamped.m_41619_()) {
            return stamped;
        }
        try {
            return Scribe.reHome(stamped);
        } catch (LinkageError api) {
            present = false;
            BKWeaponArts.LOGGER.warn("Iron's Spellbooks scroll item is a shape this build does not fit"
                    + " ({}) \u2014 the art scroll stays this mod's own item.", api.toString());
            return stamped;
        }
    }

    /** Everything that names an Iron's class. Reached only past the {@link #installed()} gates. */
    private static final class Scribe {
        /**
         * Rebuild a stack that holds a spell container onto Iron's scroll
         * item, copying its tag; a stack without one is handed back untouched.
         */
        static ItemStack reHome(ItemStack stamped) {
            // Both tests must pass. A stack that is a container type but yields a null container
            // is handed back unchanged.
            if (ISpellContainer.isSpellContainer(stamped) && ISpellContainer.get(stamped) != null) {
                // The stack count is kept, so re-homing a stack of 3 gives 3 Iron's scrolls.
                ItemStack scroll = new ItemStack(ItemRegistry.SCROLL.get(), stamped.m_41613_());
                if (stamped.m_41783_() != null) {
                    // The tag is copied, so the new scroll does not share it with the old stack.
                    scroll.m_41751_(stamped.m_41783_().m_6426_());
                }
                return scroll;
            }
            return stamped;
        }

        static boolean isScroll(ItemStack stack) {
            return stack.m_41720_() instanceof ArtScrollItem || stack.m_41720_() == ItemRegistry.SCROLL.get();
        }

        static void apply(ItemStack stack, String artId, boolean asScroll) {
            AbstractSpell spell = ArtSpells.spellFor(artId);
            // An art id with no spell leaves the stack as it was, with no log.
            if (spell == null) {
                return;
            }
            if (asScroll) {
                // Level 1 matches the max level set in ArtSpell's config.
                ISpellContainer.createScrollContainer(spell, 1, stack);
            } else {
                ISpellContainer.createImbuedContainer(spell, 1, stack);
            }
        }
    }

}
