package com.bk.arts.client;

import com.bk.arts.mana.ManaPools;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;

import yesman.epicfight.api.utils.math.Vec2i;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.config.ClientConfig;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * A mana bar drawn with Epic Fight's stamina bar sprites, tinted blue and placed just
 * below the stamina bar position. Only drawn when Iron's Spellbooks is not loaded.
 */
public final class ManaBarOverlay
{
	private static final ResourceLocation BATTLE_ICON = new ResourceLocation("epicfight", "textures/gui/battle_icons.png");
	/** Blue tint of the stamina bar sprites. */
	private static final float TINT_R = 0.45F;
	private static final float TINT_G = 0.65F;
	private static final float TINT_B = 1.0F;
	// Translucent.
	private static final float ALPHA = 0.25F;
	// Pixels below the stamina bar position.
	private static final int Y_OFFSET = 5;

	private ManaBarOverlay() {}

	public static void onRegisterOverlays(RegisterGuiOverlaysEvent event)
	{
		event.registerAboveAll("mana_bar", ManaBarOverlay::render);
	}

	private static void render(ForgeGui gui, GuiGraphics graphics, float partialTick,
		int screenWidth, int screenHeight)
	{
		if (ManaPools.ironsLoaded()) return;
		Minecraft mc = Minecraft.m_91087_();
		// Skipped when f_92062_ is set, when there is no local player, or when it fails m_6084_.
		if (mc.f_91066_.f_92062_ || mc.f_91074_ == null || !mc.f_91074_.m_6084_()) return;
		LocalPlayerPatch patch = ClientEngine.getInstance().getPlayerPatch();
		// Drawn only with a player patch in Epic Fight mode.
		if (patch == null || patch.getPlayerMode() != PlayerPatch.PlayerMode.EPICFIGHT) return;
		float max = ManaPools.maxMana(mc.f_91074_);
		// No mana pool: no bar.
		if (max <= 0.0F) return;
		// Clamp to the cap.
		float mana = Math.min(ClientManaData.display(), max);
		// A full pool draws no bar.
		if (mana >= max) return;
		Vec2i position = ClientConfig.getStaminaPosition(screenWidth, screenHeight);
		int x = position.x;
		int y = position.y + Y_OFFSET;
		// Below max here, so the fraction is under 1. Negative mana clamps to 0. For example, 30
		// of 120 gives 0.25: a fill 29 px wide, cut from 59 px of sprite.
		float fraction = Math.max(0.0F, mana / max);
		// Background sprite at v=38, fill sprite at v=47 of the battle icon sheet.
		RenderSystem.setShaderColor(TINT_R, TINT_G, TINT_B, ALPHA);
		graphics.m_280411_(BATTLE_ICON, x, y, 118, 4, 0.0F, 38.0F, 237, 9, 255, 255);
		graphics.m_280411_(BATTLE_ICON, x, y, (int) (118.0F * fraction), 4, 0.0F, 47.0F,
			(int) (237.0F * fraction), 9, 255, 255);
		// Resets the shader color so later HUD drawing is not tinted or translucent.
		RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
	}
}
