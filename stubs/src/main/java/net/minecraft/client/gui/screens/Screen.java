// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: an open screen (menu, inventory), known by its title.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class Screen {
    public final Component f_96539_;

    public Screen(Component title) { this.f_96539_ = title; }
}
