/*
 * A crafting recipe that turns exactly one paper and one plank, placed in any grid slots, into an
 * art scroll stamped with the default ash. Any other item in the grid, or a second paper or plank,
 * stops it from matching.
 */
package com.bk.arts.scroll;

import com.bk.arts.registry.ArtItems;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * One paper and one plank, in any slots, make a scroll carrying the default
 * ash of war.
 */
public class BlankScrollRecipe extends CustomRecipe {

    public BlankScrollRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    @Override
    public boolean matches(CraftingContainer container, Level level) {
        int papers = 0;
        int planks = 0;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) continue;
            // Paper is checked before the plank tag, and any item that is neither ends the match
            // at once, so paper, plank and stick fails.
            if (stack.m_150930_(Items.f_42516_)) {
                papers++;
            } else if (stack.m_204117_(ItemTags.f_13168_)) {
                planks++;
            } else {
                return false;
            }
        }
        // Exactly one of each.
        return papers == 1 && planks == 1;
    }

    @Override
    public ItemStack assemble(CraftingContainer container, RegistryAccess access) {
        // The ingredients are not read; every craft gives the same default-ash scroll.
        return ArtScrollItem.of(ArtItems.ART_SCROLL.get(), ArtCatalogue.DEFAULT_ASH);
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // The two ingredients need at least two slots, so a 1x1 grid can never make it, while a
        // 2x1 or larger grid can.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ArtRecipes.BLANK_SCROLL_SERIALIZER.get();
    }
}
