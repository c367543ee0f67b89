// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: an item, a count and a tag.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public Item getItem() { return m_41720_(); }

    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }

    public boolean isEmpty() { return m_41619_(); }

    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; }

    public boolean m_150930_(Item other) { return m_41720_() == other; }

    public boolean m_204117_(TagKey<Item> tagKey) { return m_41720_().tags.contains(tagKey); }

    public int m_41613_() { return m_41619_() ? 0 : count; }

    public void m_41764_(int count) { this.count = count; }

    public void m_41774_(int amount) { count -= amount; }

    public int m_41741_() { return m_41720_().m_41459_(); }

    // split: takes up to amount items off into a new stack.
    public ItemStack m_41620_(int amount) {
        ItemStack taken = m_41777_();
        taken.count = Math.min(amount, m_41613_());
        count -= taken.count;
        return taken;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    public CompoundTag m_41783_() { return tag; }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void m_41751_(CompoundTag tag) { this.tag = tag; }

    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) { return m_41720_().m_7167_(slot); }

    public Component m_41786_() { return m_41720_().m_7626_(this); }

    public void m_41666_(Level level, Entity holder, int slot, boolean selected) { if (!m_41619_()) item.m_6883_(this, level, holder, slot, selected); }

    /**
     * The game prints only the count and the item, but this also appends the tag when one is set.
     */
    @Override public String toString() { return m_41613_() + " " + m_41720_() + (tag != null ? tag.toString() : ""); }
}
