// Stand-in for Minecraft's net.minecraft.world.item.crafting.Recipe: matches a container's items and makes a result.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    // matches and assemble take Container rather than C: the mod's recipes override them with that parameter.
    boolean m_5818_(Container container, Level level);

    ItemStack m_5874_(Container container, RegistryAccess access);

    boolean m_8004_(int width, int height);

    ItemStack m_8043_(RegistryAccess access);

    ResourceLocation m_6423_();

    RecipeSerializer<?> m_7707_();

    default boolean m_142505_() { return false; }
}
