// Stand-in for Minecraft's net.minecraft.client.Options: the client settings the mod reads (key bindings, hidden GUI).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public boolean f_92062_;
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", InputConstants.Type.KEYSYM, 87, "key.categories.movement");
    /**
     * Only these fields exist in this stub; Minecraft's Options has many more and loads saved key
     * bindings, which this stub never does.
     */
    public final KeyMapping f_92086_ = new KeyMapping("key.left", InputConstants.Type.KEYSYM, 65, "key.categories.movement");
    public final KeyMapping f_92087_ = new KeyMapping("key.back", InputConstants.Type.KEYSYM, 83, "key.categories.movement");
    public final KeyMapping f_92088_ = new KeyMapping("key.right", InputConstants.Type.KEYSYM, 68, "key.categories.movement");
    public final KeyMapping f_92095_ = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
}
