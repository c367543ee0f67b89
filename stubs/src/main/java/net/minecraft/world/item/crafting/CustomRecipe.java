// Stand-in for Minecraft's net.minecraft.world.item.crafting.CustomRecipe: a crafting recipe written in code.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class CustomRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final CraftingBookCategory category;

    public CustomRecipe(ResourceLocation id, CraftingBookCategory category) {
        this.id = id;
        this.category = category;
    }

    // The mod writes these two by their mapped names; the SRG-named recipe methods hand over to them.
    public abstract boolean matches(CraftingContainer container, Level level);

    public abstract ItemStack assemble(CraftingContainer container, RegistryAccess access);

    /**
     * A container that is not a crafting grid fails this cast with ClassCastException, where the
     * game's typed signature would not take it at all.
     */
    @Override public boolean m_5818_(Container container, Level level) { return matches((CraftingContainer) container, level); }

    @Override public ItemStack m_5874_(Container container, RegistryAccess access) { return assemble((CraftingContainer) container, access); }

    @Override public ItemStack m_8043_(RegistryAccess access) { return ItemStack.f_41583_; }

    @Override public ResourceLocation m_6423_() { return id; }

    @Override public CraftingBookCategory m_245232_() { return category; }
}
