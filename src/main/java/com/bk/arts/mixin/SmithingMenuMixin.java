package com.bk.arts.mixin;

import com.bk.arts.scroll.ArtScrollItem;
import com.bk.arts.scroll.ArtStamp;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps a stamped art scroll in the smithing table after the result is
 * taken, so several weapons can be stamped in a row without placing the
 * scroll again each time.
 */
@Mixin(SmithingMenu.class)
public abstract class SmithingMenuMixin {

    /**
     * Empty with slot -1 means nothing is kept. Both are reset after each restore, so a scroll is
     * put back at most once per take.
     */
    @Unique private ItemStack bk$keptScroll = ItemStack.f_41583_;
    @Unique private int bk$keptSlot = -1;

    /**
     * Runs before the inputs are consumed: if an input slot holds a stamped
     * art scroll, remember a copy of it and its slot.
     */
    @Inject(method = "onTake", at = @At("HEAD"), require = 0)
    private void bk$rememberScroll(Player player, ItemStack result, CallbackInfo ci) {
        AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
        // Reset first, so state left from an earlier take whose TAIL never ran is not restored
        // now.
        bk$keptScroll = ItemStack.f_41583_;
        bk$keptSlot = -1;
        // Only the three input slots, not the player's inventory.
        for (int i = 0; i < menu.f_38839_.size() && i < 3; i++) {
            ItemStack candidate = menu.f_38839_.get(i).m_7993_();
            if (ArtScrollItem.isArtScroll(candidate) && ArtStamp.has(candidate)) {
                bk$keptScroll = candidate.m_41777_();
                bk$keptSlot = i;
                // The first stamped scroll wins; only one slot is ever restored.
                break;
            }
        }
    }

    /**
     * Puts the remembered scroll back into its slot after the inputs have
     * been consumed.
     */
    @Inject(method = "onTake", at = @At("TAIL"), require = 0)
    private void bk$returnScroll(Player player, ItemStack result, CallbackInfo ci) {
        // Nothing was remembered at HEAD, so the inputs stay as consumed.
        if (bk$keptScroll.m_41619_() || bk$keptSlot < 0) {
            return;
        }
        AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
        Slot slot = menu.f_38839_.get(bk$keptSlot);
        slot.m_5852_(bk$keptScroll);
        // Cleared before the menu call below, so the stored scroll is used only once.
        bk$keptScroll = ItemStack.f_41583_;
        bk$keptSlot = -1;
        menu.m_6199_(slot.f_40218_);
    }
}
