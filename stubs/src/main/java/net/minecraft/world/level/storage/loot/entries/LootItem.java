// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.entries.LootItem: a loot entry giving one item.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

/**
 * The builder here cannot set a weight, quality or conditions, as Minecraft's can.
 */
public class LootItem extends LootPoolSingletonContainer {
    private final Item item;

    private LootItem(Item item, List<LootItemFunction> functions) {
        super(functions);
        this.item = item;
    }

    @Override protected ItemStack createStack(RandomSource random) { return new ItemStack(item); }

    public static LootPoolSingletonContainer.Builder<?> m_79579_(ItemLike item) { return new ItemBuilder(item.m_5456_()); }

    private static final class ItemBuilder extends LootPoolSingletonContainer.Builder<ItemBuilder> {
        private final Item item;

        ItemBuilder(Item item) { this.item = item; }

        @Override protected ItemBuilder getThis() { return this; }

        @Override public LootPoolEntryContainer build() { return new LootItem(item, List.copyOf(functions)); }
    }
}
