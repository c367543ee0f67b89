// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer: an entry a pool can pick.
package net.minecraft.world.level.storage.loot.entries;

import java.util.function.Consumer;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/**
 * Entries hold no conditions here, unlike Minecraft's.
 */
public abstract class LootPoolEntryContainer {
    public abstract void createItemStack(Consumer<ItemStack> output, RandomSource random);

    public abstract static class Builder<T extends Builder<T>> {
        protected abstract T getThis();

        public abstract LootPoolEntryContainer build();
    }
}
