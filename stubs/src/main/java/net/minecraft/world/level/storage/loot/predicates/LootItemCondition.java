// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.LootItemCondition: whether loot is given.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.util.RandomSource;

public interface LootItemCondition {
    boolean test(RandomSource random);

    interface Builder {
        LootItemCondition build();
    }
}
