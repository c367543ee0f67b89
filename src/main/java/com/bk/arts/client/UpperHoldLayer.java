package com.bk.arts.client;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.JointMaskEntry;

/**
 * Makes an animation play as a high-priority composite layer masked to the upper body
 * joints and root.
 */
public final class UpperHoldLayer
{
	private UpperHoldLayer() {}

	/**
	 * Adds three properties to the animation: a composite layer type, HIGH priority, and a joint
	 * mask of the upper-body joints with root.
	 */
	public static void apply(StaticAnimation anim)
	{
		anim.addProperty(ClientAnimationProperties.LAYER_TYPE, Layer.LayerType.COMPOSITE_LAYER);
		anim.addProperty(ClientAnimationProperties.PRIORITY, Layer.Priority.HIGH);
		anim.addProperty(ClientAnimationProperties.JOINT_MASK,
			JointMaskEntry.builder()
				.defaultMask(JointMaskEntry.BIPED_UPPER_JOINTS_WITH_ROOT)
				.create());
	}
}
