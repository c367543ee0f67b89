package com.bk.arts.client;

import com.bk.arts.art.StanceTracker;
import com.bk.arts.art.WeaponArts;

import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Client-side art plumbing: input handling and clearing held state on logout. */
public final class ArtClientEvents
{
	private ArtClientEvents() {}

	// Stop sprinting inside a stance, except while holding a Moon weapon.
	@SubscribeEvent
	public static void onMovementInput(MovementInputUpdateEvent event)
	{
		// Outside a stance the sprint is left alone. The weapon is only checked once the player is
		// known to be in a stance.
		if (!StanceTracker.isInStance(event.getEntity())) return;
		if (WeaponArts.isMoonWeapon(event.getEntity().m_21205_())) return;
		event.getEntity().m_6858_(false);
	}

	@SubscribeEvent
	public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event)
	{
		// Clears client-held stance state on logout so none of it is still set when the next
		// connection starts.
		StanceTracker.clearClientState();
	}
}
