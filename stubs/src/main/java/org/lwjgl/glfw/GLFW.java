// Stand-in for LWJGL's org.lwjgl.glfw.GLFW: the window's keyboard and mouse, a device these machines lack. The host
// holds down and lets go of keys and buttons per window handle, as a player would; the reads answer 1 (press) or
// 0 (release) from what it holds.
package org.lwjgl.glfw;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class GLFW {
    private static final Map<Long, Set<Integer>> KEYS = new ConcurrentHashMap<>(), BUTTONS = new ConcurrentHashMap<>();

    private GLFW() {}

    // Host hook: a key (or mouse button) of this window goes down or up.
    public static void hold(long window, boolean mouse, int code, boolean down) {
        Set<Integer> held = (mouse ? BUTTONS : KEYS).computeIfAbsent(window, w -> ConcurrentHashMap.newKeySet());
        if (down) held.add(code);
        else held.remove(code);
    }

    public static int glfwGetKey(long window, int key) { return KEYS.getOrDefault(window, Set.of()).contains(key) ? 1 : 0; }

    public static int glfwGetMouseButton(long window, int button) { return BUTTONS.getOrDefault(window, Set.of()).contains(button) ? 1 : 0; }
}
