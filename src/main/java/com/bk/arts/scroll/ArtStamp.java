package com.bk.arts.scroll;

import com.bk.arts.art.DefaultArts;
import com.bk.arts.compat.irons.IronsArtIntegration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * The art id stamped on an item, kept under the {@code BKArt} tag.
 */
public final class ArtStamp {

    private static final String KEY = "BKArt";

    private ArtStamp() {}

    /**
     * The art an item carries: its stamped id, or the item's default art when
     * nothing or a blank id is stamped. {@code null} for a null or empty stack.
     */
    public static String get(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;
        CompoundTag tag = stack.m_41783_();
        // 8 is the NBT string tag type.
        if (tag != null && tag.m_128425_(KEY, 8)) {
            // A blank stamp falls back to the default like a missing one.
            String marked = tag.m_128461_(KEY);
            return marked.isBlank() ? DefaultArts.forStack(stack) : marked;
        }
        return DefaultArts.forStack(stack);
    }

    public static boolean has(ItemStack stack) {
        // True as well for an unstamped item that has a default art, so this means "carries an
        // art", not "was stamped".
        return get(stack) != null;
    }

    public static ItemStack stamped(ItemStack base, String artId) {
        // The base stack is left unchanged; any earlier stamp on the copy is overwritten.
        ItemStack out = base.m_41777_();
        out.m_41784_().m_128359_(KEY, artId);
        // Also written in the form Iron's Spells reads.
        IronsArtIntegration.scribe(out, artId);
        return out;
    }

    /**
     * A copy of the item without its stamped art; an emptied tag is dropped.
     */
    public static ItemStack unstamped(ItemStack base) {
        ItemStack out = base.m_41777_();
        CompoundTag tag = out.m_41783_();
        // Without a tag there is nothing to remove, and the plain copy is returned.
        if (tag == null) return out;
        tag.m_128473_(KEY);
        // Once the stamp was the only entry, the result carries no tag at all, like an item that
        // was never stamped.
        if (tag.m_128456_()) out.m_41751_(null);
        return out;
    }
}
