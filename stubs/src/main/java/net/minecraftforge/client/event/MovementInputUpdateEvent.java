// Stand-in for Forge's MovementInputUpdateEvent: the client player's movement input was just read.
package net.minecraftforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class MovementInputUpdateEvent extends PlayerEvent {
    public MovementInputUpdateEvent(Player player) { super(player); }
}
