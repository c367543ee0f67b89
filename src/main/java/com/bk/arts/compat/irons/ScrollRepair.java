package com.bk.arts.compat.irons;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.registry.ArtItems;
import com.bk.arts.scroll.ArtStamp;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Repairs Iron's scrolls that carry this mod's art stamp but no spell: they
 * get the art's spell if it exists, otherwise they become this mod's own art
 * scroll with the tag carried over.
 */
public final class ScrollRepair {
    /**
     * 20 ticks, which at the standard 20 ticks per second is one sweep per player each second.
     */
    private static final int PERIOD = 20;

    private ScrollRepair() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The cheap checks run first: only the server side, only the END phase, and only every
        // PERIOD ticks.
        if (event.phase != TickEvent.Phase.END
                || event.player.m_9236_().f_46443_
                || event.player.f_19797_ % PERIOD != 0
                || !IronsArtIntegration.installed()) {
            return;
        }
        try {
            sweep(event.player);
        } catch (LinkageError api) {
            // An incompatible Iron's version: stop sweeping for the rest of the session.
            disabled = true;
            BKWeaponArts.LOGGER.warn("[irons] scroll repair could not run ({}) \u2014 disabled for this session.",
                    api.toString());
        }
    }

    /** Set once a sweep proves this cannot run. */
    private static volatile boolean disabled;

    private static void sweep(Player player) {
        if (disabled) {
            return;
        }
        Inventory inv = player.m_150109_();
        for (int slot = 0; slot < inv.m_6643_(); slot++) {
            ItemStack stack = inv.m_8020_(slot);
            if (stack.m_41619_()) {
                continue;
            }
            ItemStack fixed = Repair.repair(stack);
            // Reference identity: a repair always hands back a different stack.
            if (fixed != stack) {
                inv.m_6836_(slot, fixed);
                BKWeaponArts.LOGGER.info("[irons] repaired a spell-less art scroll in {}'s inventory",
                        player.m_7755_().getString());
            }
        }
    }

    /** Everything that names an Iron's class. */
    private static final class Repair {
        static ItemStack repair(ItemStack stack) {
            if (stack.m_41720_() != ItemRegistry.SCROLL.get()) {
                return stack;
            }
            String artId = ArtStamp.get(stack);
            if (artId == null) {
                // Not one of this mod's scrolls.
                return stack;
            }
            if (ISpellContainer.isSpellContainer(stack) && ISpellContainer.get(stack) != null) {
                // Already carries a spell.
                return stack;
            }
            AbstractSpell spell = ArtSpells.spellFor(artId);
            if (spell != null) {
                // The copy leaves the original stack unmodified and gives sweep a different
                // reference, which is how it detects the repair.
                ItemStack copy = stack.m_41777_();
                ISpellContainer.createScrollContainer(spell, 1, copy);
                return copy;
            }
            // No spell for this art: fall back to this mod's own scroll, keeping the tag.
            ItemStack own = new ItemStack(ArtItems.ART_SCROLL.get(), stack.m_41613_());
            if (stack.m_41783_() != null) {
                own.m_41751_(stack.m_41783_().m_6426_());
            }
            return own;
        }
    }

}
