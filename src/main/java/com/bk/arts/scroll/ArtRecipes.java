/*
 * Holds the deferred register for the three recipe serializers of the bks_weapon_arts namespace:
 * art_smithing for ArtScrollRecipe, blank_scroll as a simple crafting serializer building
 * BlankScrollRecipe, and art_craft for ArtCraftRecipe. None of them exist until register is called
 * with the mod event bus.
 */
package com.bk.arts.scroll;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Recipe serializers for art scrolls.
 */
public final class ArtRecipes {

    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
        DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "bks_weapon_arts");

    /**
     * Registered under the name art_smithing, which is the name recipe JSON must use to reach
     * ArtScrollRecipe.
     */
    public static final RegistryObject<RecipeSerializer<?>> ART_SCROLL_SERIALIZER =
        SERIALIZERS.register("art_smithing", ArtScrollRecipe.Serializer::new);

    /** Blank scroll crafting. */
    public static final RegistryObject<RecipeSerializer<?>> BLANK_SCROLL_SERIALIZER =
        SERIALIZERS.register("blank_scroll",
            () -> new SimpleCraftingRecipeSerializer<>(BlankScrollRecipe::new));

    /** Crafting a scroll from a base scroll and ingredients. */
    public static final RegistryObject<RecipeSerializer<?>> ART_CRAFT_SERIALIZER =
        SERIALIZERS.register("art_craft", ArtCraftRecipe.Serializer::new);

    private ArtRecipes() {}

    /**
     * Binds the serializer register to the mod bus, which must happen before the registries are
     * filled.
     */
    public static void register(IEventBus modBus) {
        SERIALIZERS.register(modBus);
    }
}
