// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager: the loaded recipes (the host adds them from data).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    public void add(Recipe<?> recipe) { recipes.put(recipe.m_6423_(), recipe); }

    public Map<ResourceLocation, Recipe<?>> byId() { return recipes; }

    // getRecipesFor: the recipes of a kind (smithing, crafting) that the container's items match.
    public <R extends Recipe<?>> List<R> getRecipesFor(Class<R> kind, Container container, Level level) {
        List<R> found = new ArrayList<>();
        // Matches keep insertion order; Minecraft sorts them by result.
        for (Recipe<?> r : recipes.values()) if (kind.isInstance(r) && r.m_5818_(container, level)) found.add(kind.cast(r));
        return found;
    }
}
