package com.bk.arts.scroll;

import com.bk.arts.BKWeaponArts;
import com.google.gson.JsonObject;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.Level;

/**
 * Smithing an art scroll onto a weapon.
 *
 * <p>Every input slot accepts a stamped scroll or any item Epic Fight gives a
 * weapon category; which stack is the scroll and which the weapon is worked out
 * when the recipe is matched.
 */
public class ArtScrollRecipe implements SmithingRecipe {

    /** Number of input slots on a smithing table. */
    private static final int INPUT_SLOTS = 3;

    private final ResourceLocation id;

    public ArtScrollRecipe(ResourceLocation id) {
        this.id = id;
    }

    // All three inputs accept the same things: a scroll, or an item with a
    // weapon category.
    @Override public boolean m_266166_(ItemStack input) { return accepts(input); }
    @Override public boolean m_266343_(ItemStack input) { return accepts(input); }
    @Override public boolean m_266253_(ItemStack input) { return accepts(input); }

    private static boolean accepts(ItemStack stack) {
        return isScroll(stack) || ArtCatalogue.categoryOf(stack) != null;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        // The weapon search starts only after the scroll is found and skips its slot, so one stack
        // never serves as both.
        int scrollSlot = findScroll(container);
        if (scrollSlot < 0) return false;

        String artId = ArtStamp.get(container.m_8020_(scrollSlot));
        if (artId == null || !ArtCatalogue.resolves(artId)) {
            log("scroll art '" + artId + "' does not resolve to any installed skill or art");
            return false;
        }
        if (ArtCatalogue.isLockedOwnMove(ArtCatalogue.skill(artId))) {
            log("art '" + artId + "' is a locked weapon move and cannot be smithed");
            return false;
        }
        int weaponSlot = findWeapon(container, scrollSlot);
        if (weaponSlot < 0) {
            log("no weapon in the table beside scroll '" + artId
                    + "' (Epic Fight recognises no other slot's item as a weapon)");
            return false;
        }

        // This is decided before the class check, so an art can be removed from a weapon of any
        // class.
        if (ArtCatalogue.isClearScroll(artId)) {
            // The clear scroll only applies to a weapon that carries an art.
            if (!ArtStamp.has(container.m_8020_(weaponSlot))) {
                log("the default-ash scroll needs a weapon with a smithed art to remove");
                return false;
            }
            return true;
        }

        if (!ArtCatalogue.allowedOn(artId, container.m_8020_(weaponSlot))) {
            log("art '" + artId + "' is not allowed on weapon class "
                    + ArtCatalogue.categoryOf(container.m_8020_(weaponSlot)));
            return false;
        }
        return ArtCatalogue.allowedOn(artId, container.m_8020_(weaponSlot));
    }

    /** The last reason logged, so a check that keeps failing the same way logs once. */
    private static String lastLogged;

    private static void log(String reason) {
        // Only a change of reason is logged; two reasons alternating are logged every time. The
        // field is static, so all recipe instances share it.
        if (reason.equals(lastLogged)) return;
        lastLogged = reason;
        BKWeaponArts.LOGGER.info("[art smithing] {}", reason);
    }

    /** The first input slot holding a stamped scroll, or -1. */
    static int findScroll(Container container) {
        // Only the first three slots are looked at, even in a larger container; when two slots
        // qualify, the lowest index wins.
        for (int i = 0; i < container.m_6643_() && i < INPUT_SLOTS; i++) {
            if (isScroll(container.m_8020_(i))) return i;
        }
        return -1;
    }

    /** The first input slot other than the scroll's holding a weapon, or -1. */
    static int findWeapon(Container container, int scrollSlot) {
        for (int i = 0; i < container.m_6643_() && i < INPUT_SLOTS; i++) {
            if (i == scrollSlot) continue;
            if (ArtCatalogue.categoryOf(container.m_8020_(i)) != null) return i;
        }
        return -1;
    }

    /** An art scroll that carries an art. */
    static boolean isScroll(ItemStack stack) {
        return ArtScrollItem.isArtScroll(stack) && ArtStamp.has(stack);
    }

    /**
     * A single copy of the weapon with the scroll's art stamped on, or with its
     * art removed when the scroll is the clear scroll.
     */
    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registryAccess) {
        int scrollSlot = findScroll(container);
        // The slot search is repeated here rather than carried over from matching; any failure
        // gives an empty result.
        if (scrollSlot < 0) return ItemStack.f_41583_;
        int weaponSlot = findWeapon(container, scrollSlot);
        if (weaponSlot < 0) return ItemStack.f_41583_;

        String artId = ArtStamp.get(container.m_8020_(scrollSlot));
        ItemStack weapon = container.m_8020_(weaponSlot);
        if (artId == null || weapon.m_41619_()) return ItemStack.f_41583_;

        // Both branches work on a copy, so the weapon in the input slot is left as it was.
        ItemStack result = ArtCatalogue.isClearScroll(artId) ? ArtStamp.unstamped(weapon)
                : ArtStamp.stamped(weapon, artId);
        // A stacked weapon still yields a single item.
        result.m_41764_(1);
        return result;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        // There is no fixed output to preview: the result depends entirely on the inputs.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_142505_() {
        return false;
    }

    @Override public ResourceLocation m_6423_() { return id; }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ArtRecipes.ART_SCROLL_SERIALIZER.get();
    }

    /** The recipe carries no data, so nothing is read or written beyond its id. */
    public static class Serializer implements RecipeSerializer<ArtScrollRecipe> {
        /**
         * Reading from JSON and from the network both yield a recipe holding only the id, and
         * writing adds nothing, so the two sides agree.
         */
        @Override
        public ArtScrollRecipe m_6729_(ResourceLocation id, JsonObject json) {
            return new ArtScrollRecipe(id);
        }

        @Override
        public ArtScrollRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            return new ArtScrollRecipe(id);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, ArtScrollRecipe recipe) {}
    }
}
