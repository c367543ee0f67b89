// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: a screen's slots over some containers.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_; // containerId

    protected AbstractContainerMenu(int containerId) { this.f_38840_ = containerId; }

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    // slotsChanged: a container of this menu changed.
    public void m_6199_(Container container) {}
}
