// Stand-in for Minecraft's net.minecraft.world.inventory.Slot: one slot of a container, as a menu shows it.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container f_40218_;
    private final int slot;

    public Slot(Container container, int slot) {
        this.f_40218_ = container;
        this.slot = slot;
    }

    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); }

    public void m_5852_(ItemStack stack) { f_40218_.m_6836_(slot, stack); }

    // Called after a player took the stack out of this slot.
    public void onTake(Player player, ItemStack stack) {}

    // safeTake: takes up to count items out of the slot, as a player's click does.
    public ItemStack safeTake(int count, Player player) {
        // Unlike the game, no check is made that the player may take from the slot.
        ItemStack here = m_7993_();
        if (here.m_41619_()) return ItemStack.f_41583_;
        ItemStack taken = here.m_41620_(count);
        m_5852_(here);
        onTake(player, taken);
        return taken;
    }
}
