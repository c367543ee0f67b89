// Stand-in for Epic Fight's player event: an event about one player patch that listeners may cancel.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class PlayerEvent<T extends PlayerPatch<?>> {
    private final T playerpatch;
    private boolean canceled;

    public PlayerEvent(T playerpatch) {
        this.playerpatch = playerpatch;
    }

    public T getPlayerPatch() { return this.playerpatch; }
    public void setCanceled(boolean canceled) { this.canceled = canceled; }
    public boolean isCanceled() { return this.canceled; }
}
