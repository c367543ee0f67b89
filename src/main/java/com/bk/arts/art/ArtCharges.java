package com.bk.arts.art;

import java.util.Optional;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Tells whether an entity is currently playing a Weapon Art charge animation
 * (Vortex prepare). A charge counts as active while its animation plays and
 * has not ended.
 */
public final class ArtCharges {

    private ArtCharges() {}

    /** Charge clips, built on first query. */
    private static AnimationManager.AnimationAccessor<StaticAnimation>[] clips;

    /**
     * Java cannot create a generic array, so the raw array is cast.
     */
    @SuppressWarnings("unchecked")
    private static AnimationManager.AnimationAccessor<StaticAnimation>[] clips() {
        // The field is read once into a local, so the check and the return use the same value.
        AnimationManager.AnimationAccessor<StaticAnimation>[] built = clips;
        if (built != null) return built;
        // Animations not registered yet: nothing is cached and callers treat this as not charging.
        if (ArtAnimations.VORTEX_PREPARE == null) return null;
        // Cached only after VORTEX_PREPARE resolves. A later change to VORTEX_PREPARE is not seen
        // by this array.
        built = new AnimationManager.AnimationAccessor[] { ArtAnimations.VORTEX_PREPARE };
        return (clips = built);
    }

    /** True while the entity is playing any charging Weapon Art clip. */
    public static boolean isCharging(LivingEntityPatch<?> patch) {
        if (patch == null) return false;
        AnimationManager.AnimationAccessor<StaticAnimation>[] rows = clips();
        if (rows == null) return false;
        Animator animator = patch.getAnimator();
        if (animator == null) return false;
        for (AnimationManager.AnimationAccessor<StaticAnimation> clip : rows) {
            if (clip == null) continue;
            Optional<AnimationPlayer> held = animator.getPlayer(clip);
            // Guards a null Optional as well as an empty one.
            AnimationPlayer play = held == null ? null : held.orElse(null);
            // A player for the clip that has already ended does not count as charging.
            if (play != null && !play.isEnd()) return true;
        }
        return false;
    }
}
