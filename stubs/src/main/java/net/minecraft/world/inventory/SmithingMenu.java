// Stand-in for Minecraft's net.minecraft.world.inventory.SmithingMenu: three inputs, a result and the player's inventory.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.Level;

public class SmithingMenu extends AbstractContainerMenu {
    private final Level level;
    private final Container inputSlots = new SimpleContainer(3) {
        @Override public void m_6596_() { SmithingMenu.this.m_6199_(this); }
    };
    private final Container resultSlots = new SimpleContainer(1);

    // Slots 0-2: template, base, addition; 3: result; then the player's 36 inventory slots.
    public SmithingMenu(int containerId, Inventory inventory) {
        super(containerId);
        this.level = inventory.player.m_9236_();
        for (int i = 0; i < 3; i++) m_38897_(new Slot(inputSlots, i));
        m_38897_(new Slot(resultSlots, 0) {
            @Override public void onTake(Player player, ItemStack stack) { SmithingMenu.this.onTake(player, stack); }
        });
        for (int i = 0; i < 36; i++) m_38897_(new Slot(inventory, i));
    }

    @Override
    public void m_6199_(Container container) {
        if (container == inputSlots) createResult();
    }

    // The first smithing recipe the inputs match makes the result.
    private void createResult() {
        List<SmithingRecipe> found = level.m_7465_().getRecipesFor(SmithingRecipe.class, inputSlots, level);
        // An empty registry access is used here; the game passes the level's.
        resultSlots.m_6836_(0, found.isEmpty() ? ItemStack.f_41583_ : found.get(0).m_5874_(inputSlots, RegistryAccess.EMPTY));
    }

    // onTake (by this name a mixin's target): the result was taken, so one of each input is used up.
    protected void onTake(Player player, ItemStack stack) {
        for (int i = 0; i < 3; i++) {
            ItemStack input = inputSlots.m_8020_(i);
            if (!input.m_41619_()) {
                input.m_41774_(1);
                inputSlots.m_6836_(i, input);
            }
        }
        // Plays at the player's position here; the game uses the table's.
        level.m_46796_(1044, player.m_20183_(), 0);
    }
}
