// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootTable: a chest's or mob's pools of loot.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    private final List<LootPool> pools = new ArrayList<>();

    // addPool (Forge's): a pool's name may be used once per table.
    public void addPool(LootPool pool) {
        if (pools.stream().anyMatch(p -> p == pool || p.getName() != null && p.getName().equals(pool.getName())))
            throw new RuntimeException("Attempted to add a duplicate pool to loot table: " + pool.getName());
        pools.add(pool);
    }

    /**
     * Oversized stacks are not split here, unlike Minecraft.
     */
    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> items = new ArrayList<>();
        for (LootPool pool : pools) pool.addRandomItems(items::add, random);
        return items;
    }
}
