package com.bk.arts.mixin;

import com.bk.arts.art.ArtAnimations;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Makes the mod's own clips play at their authored speed, overriding any
 * speed {@code StaticAnimation.getPlaySpeed} would otherwise return.
 *
 * <p>{@code require = 0}: if the injection misses, the clips play at Epic
 * Fight's speed and nothing crashes.
 */
@Mixin(value = StaticAnimation.class, remap = false)
public abstract class StompSpeedMixin {

    @Inject(method = "getPlaySpeed",
            at = @At("RETURN"),
            cancellable = true,
            require = 0)
    private void bk$stompPlaysAtAuthoredSpeed(
            LivingEntityPatch<?> patch, DynamicAnimation animation,
            CallbackInfoReturnable<Float> cir) {

        // Set only when the value differs from 1×. No patch check is needed, because only the
        // animation is inspected. ArtSpeedMixin gives own clips the same 1× through
        // AttackAnimation's getPlaySpeed.
        if (ArtAnimations.isOwnClip(animation) && cir.getReturnValueF() != 1.0F) {
            cir.setReturnValue(1.0F);
        }
    }
}
