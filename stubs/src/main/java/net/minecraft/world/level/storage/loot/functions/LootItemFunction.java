// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.functions.LootItemFunction: changes a looted stack.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public interface LootItemFunction {
    ItemStack apply(ItemStack stack, RandomSource random);

    interface Builder {
        LootItemFunction build();
    }
}
