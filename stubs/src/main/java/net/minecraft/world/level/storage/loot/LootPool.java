// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootPool: rolls, entries picked per roll, conditions.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

/**
 * Pools here have no bonus rolls and no pool-level functions, and their conditions see only the
 * random source, not the loot context that Minecraft's pools pass.
 */
public class LootPool {
    private final String name;
    private final NumberProvider rolls;
    private final List<LootPoolEntryContainer> entries;
    private final List<LootItemCondition> conditions;

    private LootPool(Builder b) {
        this.name = b.name;
        this.rolls = b.rolls;
        this.entries = List.copyOf(b.entries);
        this.conditions = List.copyOf(b.conditions);
    }

    public static Builder m_79043_() { return new Builder(); }

    public String getName() { return name; }

    // addRandomItems: if every condition passes, each roll picks one entry (all weighted equally) and makes its stacks.
    public void addRandomItems(Consumer<ItemStack> output, RandomSource random) {
        for (LootItemCondition c : conditions) if (!c.test(random)) return;
        for (int n = rolls.getInt(random); n > 0 && !entries.isEmpty(); n--) entries.get(random.m_188503_(entries.size())).createItemStack(output, random);
    }

    public static class Builder {
        private String name;
        private NumberProvider rolls = ConstantValue.m_165692_(1.0F);
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();

        public Builder name(String name) { this.name = name; return this; }

        public Builder m_165133_(NumberProvider rolls) { this.rolls = rolls; return this; }

        public Builder m_79076_(LootPoolEntryContainer.Builder<?> entry) { entries.add(entry.build()); return this; }

        public Builder m_79080_(LootItemCondition.Builder condition) { conditions.add(condition.build()); return this; }

        public LootPool m_79082_() { return new LootPool(this); }
    }
}
