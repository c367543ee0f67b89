package com.bk.arts.client;

import com.bk.arts.art.ArtInput;
import com.bk.arts.art.StanceTracker;
import com.bk.arts.art.WeaponArts;
import com.bk.arts.network.WeaponArtPacket;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

import org.lwjgl.glfw.GLFW;

/**
 * The mod's own controls, plus client-side polling of the use and attack bindings
 * that turns their press edges into weapon art inputs for the server.
 */
public final class ArtKeybinds
{
	private static final String CATEGORY = "key.categories.bks_weapon_arts";

	/** Default: mouse button index 3. */
	public static final KeyMapping TRIGGER_1 = new KeyMapping(
		"key.bks_weapon_arts.trigger_1", KeyConflictContext.IN_GAME,
		InputConstants.Type.MOUSE, 3, CATEGORY);

	/** Default: V. */
	public static final KeyMapping TRIGGER_2 = new KeyMapping(
		"key.bks_weapon_arts.trigger_2", KeyConflictContext.IN_GAME,
		InputConstants.Type.KEYSYM, 86, CATEGORY);

	/** With bks_spellcraft loaded, the trigger bindings are neither registered nor polled. */
	public static final boolean DRIVEN_BY_SPELLCRAFT =
		ModList.get().isLoaded("bks_spellcraft");

	private ArtKeybinds() {}

	public static void register(RegisterKeyMappingsEvent event)
	{
		if (DRIVEN_BY_SPELLCRAFT) return;
		event.register(TRIGGER_1);
		event.register(TRIGGER_2);
	}

	private static boolean artWasDown = false;
	private static boolean useWasDown = false;
	private static boolean attackWasDown;

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event)
	{
		// Runs once per client tick, in the END phase only.
		if (event.phase != TickEvent.Phase.END) return;
		Minecraft mc = Minecraft.m_91087_();
		Player player = mc.f_91074_;
		// With no player, reset the use and trigger edges so the first press after joining counts
		// as a rising edge.
		if (player == null)
		{
			artWasDown = useWasDown = false;
			return;
		}
		if (mc.f_91080_ != null)
		{
			// While a screen is open, track use/attack state so a button held when the
			// screen closes does not count as a fresh press, and release a held trigger.
			useWasDown = mc.f_91066_.f_92095_.m_90857_();
			attackWasDown = physicalAttackDown(mc);
			releaseTrigger();
			return;
		}
		// With spellcraft loaded, the trigger bindings are not polled and their queued clicks are
		// never drained here.
		if (!DRIVEN_BY_SPELLCRAFT) pollTrigger();
		pollRightClick(mc, player);
		pollAttack(mc, player);
	}

	/** In a stance with a Moon weapon, a fresh attack press sends a right-click art input. */
	private static void pollAttack(Minecraft mc, Player player)
	{
		boolean down = physicalAttackDown(mc);
		// Only the press edge counts, so holding the button sends one input, not one per tick.
		boolean rising = down && !attackWasDown;
		attackWasDown = down;
		if (rising && StanceTracker.isInStance(player)
			&& WeaponArts.isMoonWeapon(player.m_21205_()))
		{
			WeaponArtPacket.send(ArtInput.RIGHT_CLICK, heldDirections(mc));
		}
	}

	private static void pollTrigger()
	{
		// Drains every queued click so none carry into a later tick. Any click marks this tick as
		// clicked.
		boolean clicked = false;
		while (TRIGGER_1.m_90859_()) clicked = true;
		while (TRIGGER_2.m_90859_()) clicked = true;
		boolean down = TRIGGER_1.m_90857_() || TRIGGER_2.m_90857_();
		// Up to down sends a press and down to up sends a release, so the server gets matched
		// pairs.
		if (down && !artWasDown)
		{
			WeaponArtPacket.send(ArtInput.ART_PRESS);
		}
		else if (!down && artWasDown)
		{
			WeaponArtPacket.send(ArtInput.ART_RELEASE);
		}
		else if (clicked && !down && !artWasDown)
		{
			// Pressed and released between two polls: send both halves.
			WeaponArtPacket.send(ArtInput.ART_PRESS);
			WeaponArtPacket.send(ArtInput.ART_RELEASE);
		}
		artWasDown = down;
	}

	/** Screen opened: release a held trigger. */
	private static void releaseTrigger()
	{
		// Only a trigger seen as down gets a release, so no unmatched release is sent.
		if (!artWasDown) return;
		artWasDown = false;
		WeaponArtPacket.send(ArtInput.ART_RELEASE);
	}

	private static void pollRightClick(Minecraft mc, Player player)
	{
		boolean down = mc.f_91066_.f_92095_.m_90857_();
		boolean rising = down && !useWasDown;
		useWasDown = down;
		if (rising && WeaponArts.isMoonWeapon(player.m_21205_()))
		{
			// Moon weapons: a use press sends ALT_CLICK only in a stance and never
			// falls through to the regular art input.
			if (StanceTracker.isInStance(player))
				WeaponArtPacket.send(ArtInput.ALT_CLICK, 0);
			return;
		}
		// For other weapons, a fresh use press sends a right-click input only when the player has
		// an art.
		if (rising && WeaponArts.artOf(player) != null)
			WeaponArtPacket.send(ArtInput.RIGHT_CLICK, heldDirections(mc));
	}

	/** The attack binding's physical state, read straight from GLFW. */
	private static boolean physicalAttackDown(Minecraft mc)
	{
		// Mouse bindings are read by button number and others by key code. A key code of -1 counts
		// as not down. GLFW reports 1 while pressed.
		InputConstants.Key key = mc.f_91066_.f_92096_.getKey();
		long window = mc.m_91268_().m_85439_();
		if (key.m_84868_() == InputConstants.Type.MOUSE)
			return GLFW.glfwGetMouseButton(window, key.m_84873_()) == 1;
		return key.m_84873_() != -1
			&& GLFW.glfwGetKey(window, key.m_84873_()) == 1;
	}

	/** Held movement keys as bits: forward 1, back 2, left 4, right 8. */
	private static int heldDirections(Minecraft mc)
	{
		// For example, forward plus left gives 1 | 4 = 5.
		int dirs = 0;
		if (mc.f_91066_.f_92085_.m_90857_()) dirs |= ArtInput.DIR_W;
		if (mc.f_91066_.f_92087_.m_90857_()) dirs |= ArtInput.DIR_S;
		if (mc.f_91066_.f_92086_.m_90857_()) dirs |= ArtInput.DIR_A;
		if (mc.f_91066_.f_92088_.m_90857_()) dirs |= ArtInput.DIR_D;
		return dirs;
	}
}
