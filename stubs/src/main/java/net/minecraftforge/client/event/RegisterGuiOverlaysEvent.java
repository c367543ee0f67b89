// Stand-in for Forge's RegisterGuiOverlaysEvent: collects HUD overlays by id, for the host to run.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        if (overlays.putIfAbsent(id, overlay) != null) throw new IllegalStateException("Overlay already registered: " + id);
    }

    /** Host: the overlays in drawing order (bottom first). */
    public Map<String, IGuiOverlay> getOverlays() { return overlays; }
}
