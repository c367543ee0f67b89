// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.functions.SetNbtFunction: merges a tag into the looted stack.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class SetNbtFunction extends LootItemConditionalFunction {
    private final CompoundTag tag;

    private SetNbtFunction(CompoundTag tag) { this.tag = tag; }

    public static LootItemConditionalFunction.Builder<?> m_81187_(CompoundTag tag) {
        CompoundTag copy = tag.m_6426_();
        return new Simple(() -> new SetNbtFunction(copy));
    }

    @Override
    public ItemStack apply(ItemStack stack, RandomSource random) {
        stack.m_41784_().m_128391_(tag);
        return stack;
    }
}
