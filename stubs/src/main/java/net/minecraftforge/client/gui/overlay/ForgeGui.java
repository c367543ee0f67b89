// Stand-in for Forge's ForgeGui: the in-game HUD handed to overlays (no state is read from it here).
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
