// Stand-in for Minecraft's net.minecraft.world.item.Item: a kind of item; its id is its key in Forge's item registry.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final Rarity rarity;
    // The item tags this item is in (the host fills them from tag data).
    public final Set<TagKey<Item>> tags = new HashSet<>();

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.rarity = properties.rarity;
    }

    @Override public Item m_5456_() { return this; }

    public int m_41459_() { return maxStackSize; }

    public String m_5524_() {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
        return key == null ? "item.unregistered_sadface" : "item." + key.m_135827_() + "." + key.m_135815_();
    }

    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5524_()); }

    /**
     * Food items do not start being eaten here; every item passes with the held stack, since these
     * properties carry no food.
     */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    public void m_6883_(ItemStack stack, Level level, Entity holder, int slot, boolean selected) {}

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {}

    // getDefaultAttributeModifiers: weapons override this to give attack damage in the main hand.
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { return ImmutableMultimap.of(); }

    /**
     * The game's version gives only the key's path, but this gives the whole key, or "null" for an
     * unregistered item.
     */
    @Override public String toString() { return String.valueOf(ForgeRegistries.ITEMS.getKey(this)); }

    public static class Properties {
        int maxStackSize = 64;
        Rarity rarity = Rarity.COMMON;

        public Properties m_41487_(int max) { maxStackSize = max; return this; }

        public Properties m_41497_(Rarity rarity) { this.rarity = rarity; return this; }
    }
}
