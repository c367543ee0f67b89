package com.bk.arts.client;

import com.bk.arts.mana.ManaPools;

import io.redspace.ironsspellbooks.player.ClientMagicData;

/**
 * Client-side mana for display: Iron's Spellbooks' client mana when that mod is
 * loaded, otherwise the last value pushed from the server.
 */
public final class ClientManaData
{
	/** Latest server-pushed mana. */
	private static float synced;

	private ClientManaData() {}

	/**
	 * Stores the pushed value as given, with no clamping.
	 */
	public static void set(float mana)
	{
		synced = mana;
	}

	/** The mana value shown on the client. */
	public static float display()
	{
		// Chosen per call. While Iron's Spellbooks is loaded, synced is never read.
		return ManaPools.ironsLoaded() ? IronsClientMana.read() : synced;
	}

	/** Isolated so the Iron's branch references nothing when absent. */
	private static final class IronsClientMana
	{
		static float read()
		{
			return ClientMagicData.getPlayerMana();
		}
	}
}
