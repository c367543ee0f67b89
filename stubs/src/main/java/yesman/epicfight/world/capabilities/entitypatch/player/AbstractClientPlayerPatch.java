// Stand-in for Epic Fight's AbstractClientPlayerPatch: the patch of a player as the client sees it.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.client.player.AbstractClientPlayer;

public class AbstractClientPlayerPatch<T extends AbstractClientPlayer> extends PlayerPatch<T> {
    public AbstractClientPlayerPatch(T original) {
        super(original);
    }
}
