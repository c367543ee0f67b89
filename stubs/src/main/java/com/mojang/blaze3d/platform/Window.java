// Stand-in for Mojang's com.mojang.blaze3d.platform.Window: the game window's GLFW handle.
package com.mojang.blaze3d.platform;

public class Window {
    // No window is ever opened; GLFW's stand-in answers key and button reads for this handle from what the host holds.
    private final long handle;

    public Window(long handle) { this.handle = handle; }

    public long m_85439_() { return handle; }
}
