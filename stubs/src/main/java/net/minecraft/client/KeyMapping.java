// Stand-in for Minecraft's net.minecraft.client.KeyMapping: a named binding to a key, down or up, counting presses.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final String category;
    private final IKeyConflictContext conflictContext;
    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext conflictContext, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.conflictContext = conflictContext;
        this.key = type.getOrCreate(keyCode);
        this.category = category;
        synchronized (ALL) { ALL.add(this); }
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) { this(name, null, type, keyCode, category); }

    // set: what the keyboard and mouse handlers do when a key goes down or up; every binding on that key follows.
    public static void set(InputConstants.Key key, boolean down) {
        synchronized (ALL) { for (KeyMapping k : ALL) if (k.key.equals(key)) k.m_7249_(down); }
    }

    // click: a press of the key; each binding on it counts one click.
    public static void click(InputConstants.Key key) {
        synchronized (ALL) { for (KeyMapping k : ALL) if (k.key.equals(key)) k.clickCount++; }
    }

    // releaseAll: what the game does as a screen opens; keys held stay down on the keyboard and mouse.
    public static void releaseAll() {
        synchronized (ALL) { for (KeyMapping k : ALL) k.m_7249_(false); }
    }

    public String getName() { return name; }

    public InputConstants.Key getKey() { return key; }

    /**
     * The conflict context is ignored here; Forge's isDown also needs that context to be active.
     */
    public boolean m_90857_() { return isDown; }

    public void m_7249_(boolean down) { isDown = down; }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    @Override public String toString() { return name + "=" + key; }
}
