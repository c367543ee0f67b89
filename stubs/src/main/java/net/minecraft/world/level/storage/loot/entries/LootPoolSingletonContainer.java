// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer: one stack, then functions.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public abstract class LootPoolSingletonContainer extends LootPoolEntryContainer {
    private final List<LootItemFunction> functions;

    protected LootPoolSingletonContainer(List<LootItemFunction> functions) { this.functions = functions; }

    protected abstract ItemStack createStack(RandomSource random);

    @Override
    public void createItemStack(Consumer<ItemStack> output, RandomSource random) {
        ItemStack stack = createStack(random);
        // Each function gets only the random source, not the loot context that Minecraft passes.
        for (LootItemFunction f : functions) stack = f.apply(stack, random);
        output.accept(stack);
    }

    public abstract static class Builder<T extends Builder<T>> extends LootPoolEntryContainer.Builder<T> {
        protected final List<LootItemFunction> functions = new ArrayList<>();

        public T m_79078_(LootItemFunction.Builder function) {
            functions.add(function.build());
            return getThis();
        }
    }
}
