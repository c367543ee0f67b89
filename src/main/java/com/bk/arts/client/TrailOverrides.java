package com.bk.arts.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Trail tint overrides keyed by animation clip: while a registered clip is playing on
 * an entity, its trail takes the registered color.
 */
public final class TrailOverrides
{
	/** Translucency of the tinted trail. */
	public static final float ALPHA = 0.25F;

	private record Entry(AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor, float[] rgb) {}

	/**
	 * Searched in registration order, holding at most one entry per clip.
	 */
	private static final List<Entry> ENTRIES = new ArrayList<>();

	private TrailOverrides() {}

	/** The last registration wins per clip. */
	public static void register(AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor,
		float r, float g, float b)
	{
		Entry entry = new Entry(accessor, new float[] {r, g, b});
		for (int i = 0; i < ENTRIES.size(); i++)
		{
			// Replacing in place keeps the clip's first position, which sets its precedence in
			// colorFor.
			if (sameClip(ENTRIES.get(i).accessor(), accessor))
			{
				ENTRIES.set(i, entry);
				return;
			}
		}
		ENTRIES.add(entry);
	}

	private static boolean sameClip(AnimationManager.AnimationAccessor<?> first, AnimationManager.AnimationAccessor<?> second)
	{
		// Same accessor instance, or else the same id.
		if (first == second) return true;
		try
		{
			return first.id() == second.id();
		}
		catch (RuntimeException exception)
		{
			// An accessor that cannot be resolved is treated as no match.
			return false;
		}
	}

	/** The RGB while any registered clip is playing on the owner, else null. */
	public static float[] colorFor(EntityPatch<?> owner)
	{
		// Non-living owners and an empty registry skip the animator lookups.
		if (!(owner instanceof LivingEntityPatch<?> living) || ENTRIES.isEmpty()) return null;
		// When several clips play at once, the earliest registered one wins.
		for (Entry entry : ENTRIES)
		{
			try
			{
				Optional<AnimationPlayer> slot = living.getAnimator().getPlayer(entry.accessor());
				// A null Optional is treated like an empty one.
				AnimationPlayer player = slot == null ? null : slot.orElse(null);
				if (player == null || player.isEnd()) continue;
				// Returns the stored array itself, so a caller writing into it changes the
				// override.
				return entry.rgb();
			}
			catch (RuntimeException exception)
			{
				// Skip clips that fail to resolve.
			}
		}
		return null;
	}
}
