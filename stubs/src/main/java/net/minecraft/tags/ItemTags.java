// Stand-in for Minecraft's net.minecraft.tags.ItemTags: the vanilla item tags used here.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {}

    public static final TagKey<Item> f_13168_ = TagKey.m_203882_(Registries.ITEM, new ResourceLocation("planks"));
}
