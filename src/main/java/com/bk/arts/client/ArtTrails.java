package com.bk.arts.client;

import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;

/**
 * Weapon trails for art animations: a long, pale trail on the main-hand blade that
 * starts slightly before the given start time.
 */
public final class ArtTrails
{
	private ArtTrails() {}

	/**
	 * Both tip offsets run along -Z in the joint's space. The trail spans 0.3 to 2.6 units out.
	 */
	private static final Vec3 TIP_NEAR = new Vec3(0.0D, 0.0D, -0.3D);
	private static final Vec3 VORTEX_TIP_FAR = new Vec3(0.0D, 0.0D, -2.6D);
	private static final int VORTEX_LIFETIME = 13;
	private static final int VORTEX_INTERPOLATIONS = 12;
	private static final float TRAIL_R = 0.92F;
	private static final float TRAIL_G = 0.95F;
	private static final float TRAIL_B = 1.0F;
	private static final float START_LEAD = 0.05F;

	/** Adds the vortex trail on the main-hand blade between the given times. */
	public static void addVortex(StaticAnimation anim, float startTime, float endTime)
	{
		// One trail only, on the main-hand Tool_R joint.
		anim.addProperty(ClientAnimationProperties.TRAIL_EFFECT, List.of(
			buildTrail("Tool_R", InteractionHand.MAIN_HAND, startTime, endTime,
				VORTEX_TIP_FAR, VORTEX_LIFETIME, VORTEX_INTERPOLATIONS)));
	}

	private static TrailInfo buildTrail(String joint, InteractionHand hand, float startTime,
		float endTime, Vec3 far, int lifetime, int interpolations)
	{
		// Starts from the previewer default trail, so fields not set here keep its values.
		return TrailInfo.PREVIEWER_DEFAULT_TRAIL.unpackAsBuilder()
			.joint(joint)
			.startPos(TIP_NEAR)
			.endPos(far)
			.time(Math.max(0.0F, startTime - START_LEAD), endTime)
			.r(TRAIL_R).g(TRAIL_G).b(TRAIL_B)
			.lifetime(lifetime)
			.interpolations(interpolations)
			.itemSkinHand(hand)
			.create();
	}
}
