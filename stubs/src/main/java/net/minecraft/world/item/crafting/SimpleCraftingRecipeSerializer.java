// Stand-in for Minecraft's net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer: a recipe that carries only its category.
package net.minecraft.world.item.crafting;

import java.util.Arrays;

import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final Factory<T> constructor;

    public SimpleCraftingRecipeSerializer(Factory<T> constructor) { this.constructor = constructor; }

    @Override
    public T m_6729_(ResourceLocation id, JsonObject json) {
        // Category names match here regardless of case; the game accepts only the exact lower-case
        // name, and falls back to MISC otherwise.
        String name = json.has("category") ? json.get("category").getAsString() : "";
        return constructor.create(id, Arrays.stream(CraftingBookCategory.values()).filter(c -> c.name().equalsIgnoreCase(name))
                .findFirst().orElse(CraftingBookCategory.MISC));
    }

    @Override public T m_8005_(ResourceLocation id, FriendlyByteBuf buf) { return constructor.create(id, CraftingBookCategory.values()[buf.m_130242_()]); }

    @Override public void m_6178_(FriendlyByteBuf buf, T recipe) { buf.m_130130_(recipe.m_245232_().ordinal()); }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(ResourceLocation id, CraftingBookCategory category);
    }
}
