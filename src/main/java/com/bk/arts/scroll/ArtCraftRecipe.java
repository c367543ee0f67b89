/*
 * Crafts a new scroll stamped with the result art when the grid holds exactly the declared
 * ingredients plus, if a base art is declared, one scroll stamped with it. matches first counts
 * the non-empty stacks, then sets aside the first stack that qualifies as the base scroll. It then
 * pairs every other stack with a distinct ingredient through take, which can reassign earlier
 * pairings to make room. assemble ignores the grid and always returns a fresh result scroll. The
 * nested Serializer reads recipes from JSON and writes and reads the same fields in one fixed
 * order over the network.
 */
package com.bk.arts.scroll;

import com.bk.arts.registry.ArtItems;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Crafts a scroll of the result art from an optional base scroll plus ingredients.
 *
 * <p>The grid must hold exactly the ingredients and, when declared, one scroll stamped with the base art. Each
 * ingredient is used by one stack.
 */
public class ArtCraftRecipe extends CustomRecipe {

    /**
     * The art id stamped on the crafted scroll, written exactly as the recipe declares it.
     */
    private final String result;
    /**
     * The art a base scroll must carry, or null when the recipe needs no base scroll.
     */
    private final @Nullable String base;
    private final NonNullList<Ingredient> ingredients;

    public ArtCraftRecipe(ResourceLocation id, String result, @Nullable String base,
                          NonNullList<Ingredient> ingredients) {
        super(id, CraftingBookCategory.MISC);
        this.result = result;
        this.base = base;
        this.ingredients = ingredients;
    }

    public boolean matches(CraftingContainer grid, Level level) {
        List<ItemStack> items = new ArrayList<>();
        for (int slot = 0; slot < grid.m_6643_(); slot++) {
            ItemStack stack = grid.m_8020_(slot);
            if (!stack.m_41619_()) items.add(stack);
        }
        // The stack count must match exactly, for example 2 ingredients plus a base means exactly
        // 3 non-empty slots, so extra items reject the grid before any pairing is tried.
        if (items.size() != ingredients.size() + (base != null ? 1 : 0)) return false;

        // At most one stack may serve as the base scroll.
        boolean baseSeen = false;

        // Every other stack must use up one ingredient.
        ItemStack[] holder = new ItemStack[ingredients.size()];
        for (ItemStack stack : items) {
            // Only the first qualifying stack becomes the base; any later scroll with the same
            // stamp must instead fit an ingredient.
            if (base != null && !baseSeen && isBaseScroll(stack)) {
                baseSeen = true;
                continue;
            }
            // Each stack gets a fresh tried array, so every search may revisit ingredients that
            // earlier searches already marked.
            if (!take(stack, holder, new boolean[holder.length])) return false;
        }
        // When a base is declared, a grid with the right count but no base scroll fails here.
        return base == null || baseSeen;
    }

    /** Gives the stack an ingredient it fits, moving the stack that held it to another of its own when needed. */
    private boolean take(ItemStack stack, ItemStack[] holder, boolean[] tried) {
        // Marking an ingredient as tried before recursing ensures each one is visited at most once
        // per search, so the recursion ends within ingredients.size() levels. For example, with
        // ingredients [A or B, A]: the first A stack takes slot 0, and a second A stack then moves
        // it to slot 1 and takes slot 0 itself.
        for (int i = 0; i < holder.length; i++) {
            if (tried[i] || !ingredients.get(i).test(stack)) continue;
            tried[i] = true;
            if (holder[i] == null || take(holder[i], holder, tried)) {
                holder[i] = stack;
                return true;
            }
        }
        return false;
    }

    /** A scroll stamped with the base art, bare or namespaced. */
    private boolean isBaseScroll(ItemStack stack) {
        // Accepts both the bare and the namespaced stamp, so a base of x matches a scroll stamped
        // x or bks_weapon_arts:x.
        if (!ArtScrollItem.isArtScroll(stack)) return false;
        String stamped = ArtStamp.get(stack);
        return stamped != null && (stamped.equals(base) || stamped.equals("bks_weapon_arts:" + base));
    }

    /**
     * The result depends only on the recipe, never on the grid contents.
     */
    public ItemStack assemble(CraftingContainer grid, RegistryAccess registries) {
        return ArtScrollItem.of(ArtItems.ART_SCROLL.get(), result);
    }

    /** The declared result art. */
    public String resultArt() {
        return result;
    }

    /** The declared base art, when any. */
    public @Nullable String baseArt() {
        return base;
    }

    /**
     * Returns the recipe's own list, so changes to it alter what matches accepts.
     */
    public NonNullList<Ingredient> materials() {
        return ingredients;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Compares the grid area with the stacks the recipe needs; for example, a 2 by 2 grid (4
        // slots) fits 2 ingredients plus a base, which is 3.
        return width * height >= ingredients.size() + (base != null ? 1 : 0);
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        // Links this recipe to the serializer registered as art_craft.
        return ArtRecipes.ART_CRAFT_SERIALIZER.get();
    }

    @Override
    public ItemStack m_5874_(net.minecraft.world.Container container, RegistryAccess ra) {
        // Casts the container and delegates, so it expects a CraftingContainer.
        return assemble((CraftingContainer) container, ra);
    }

    @Override
    public boolean m_5818_(net.minecraft.world.Container container, Level level) {
        return matches((CraftingContainer) container, level);
    }

    public static class Serializer implements RecipeSerializer<ArtCraftRecipe> {

        @Override
        public ArtCraftRecipe m_6729_(ResourceLocation id, JsonObject json) {
            String result = GsonHelper.m_13906_(json, "result");
            // The base is optional and is read only when the key is present.
            String base = json.has("base") ? GsonHelper.m_13906_(json, "base") : null;
            JsonArray array = GsonHelper.m_13933_(json, "ingredients");
            NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
            for (JsonElement element : array) ingredients.add(Ingredient.m_43917_(element));
            // A base with no ingredients is allowed, but a recipe must have at least one of the
            // two.
            if (ingredients.isEmpty() && base == null) {
                throw new JsonSyntaxException("art_craft recipe " + id + " has neither a base scroll nor ingredients");
            }
            return new ArtCraftRecipe(id, result, base, ingredients);
        }

        @Override
        public ArtCraftRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            // The read order must mirror m_6178_: result, a flag for base presence, base if
            // present, ingredient count, then each ingredient.
            String result = buf.m_130277_();
            String base = buf.readBoolean() ? buf.m_130277_() : null;
            int count = buf.m_130242_();
            NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
            for (int i = 0; i < count; i++) ingredients.add(Ingredient.m_43940_(buf));
            return new ArtCraftRecipe(id, result, base, ingredients);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, ArtCraftRecipe recipe) {
            buf.m_130070_(recipe.result);
            // The flag lets the reader know whether a base string follows, since a null base
            // cannot be written directly.
            buf.writeBoolean(recipe.base != null);
            if (recipe.base != null) buf.m_130070_(recipe.base);
            buf.m_130130_(recipe.ingredients.size());
            for (Ingredient in : recipe.ingredients) in.m_43923_(buf);
        }
    }
}
