package com.bk.arts.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;

/**
 * Moonblade weapon trails: short white trails on the Tool_R or Tool_L joint, one per band.
 */
public final class MoonTrails
{
	private static final Vec3 TIP_NEAR = new Vec3(0.0D, 0.0D, -0.3D);
	private static final Vec3 TIP_FAR = new Vec3(0.0D, 0.0D, -2.1D);
	private static final int LIFETIME = 5;
	private static final int INTERPOLATIONS = 8;

	/** One blade's trail span inside an animation, on the weapon joint it rides. */
	public record Band(InteractionHand hand, float start, float end) {}

	private MoonTrails() {}

	public static void add(StaticAnimation anim, List<Band> bands)
	{
		// One trail per band, in band order. An empty band list still adds an empty trail list.
		List<TrailInfo> infos = new ArrayList<>(bands.size());
		for (Band band : bands)
		{
			infos.add(TrailInfo.PREVIEWER_DEFAULT_TRAIL.unpackAsBuilder()
				.joint(band.hand() == InteractionHand.MAIN_HAND ? "Tool_R" : "Tool_L")
				.startPos(TIP_NEAR)
				.endPos(TIP_FAR)
				.time(Math.max(0.0F, band.start()), band.end())
				.r(1.0F).g(1.0F).b(1.0F)
				.lifetime(LIFETIME)
				.interpolations(INTERPOLATIONS)
				.itemSkinHand(band.hand())
				.create());
		}
		// Stored as an unmodifiable copy, so later changes to infos do not reach the animation.
		anim.addProperty(ClientAnimationProperties.TRAIL_EFFECT, List.copyOf(infos));
	}
}
