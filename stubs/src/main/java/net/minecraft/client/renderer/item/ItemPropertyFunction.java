// Stand-in for Minecraft's net.minecraft.client.renderer.item.ItemPropertyFunction: a number an item's model reads.
package net.minecraft.client.renderer.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemPropertyFunction {
    float call(ItemStack stack, ClientLevel level, LivingEntity holder, int seed);
}
