package com.bk.arts.mixin;

import com.bk.arts.art.ArtAnimations;
import com.bk.arts.art.ArtSpeedTracker;
import com.bk.arts.config.SkillCostConfig;
import com.bk.arts.portable.PortableArts;

import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Adjusts the play speed of attack animations that belong to an art.
 *
 * <p>Animations the tracker has no binding for are left untouched. The mod's
 * own clips and arts originating from this mod always play at 1×; other
 * arts are optionally clamped to the configured range and then tuned by the
 * art's configured weight and multiplier.
 *
 * <p>{@code require = 0}: if the injection misses, arts play at Epic Fight's
 * speed and nothing crashes.
 */
@Mixin(value = AttackAnimation.class, remap = false)
public abstract class ArtSpeedMixin {

    @Inject(method = "getPlaySpeed",
            at = @At("RETURN"),
            cancellable = true,
            require = 0)
    private void bk$clampArtSpeed(
            LivingEntityPatch<?> patch, DynamicAnimation animation,
            CallbackInfoReturnable<Float> cir) {

        // Without a patch or entity there is no binding to look up, so Epic Fight's speed stands.
        if (patch == null || patch.getOriginal() == null) {
            return;
        }

        // The mod's own clips always play at their authored speed.
        if (ArtAnimations.isOwnClip(animation)) {
            cir.setReturnValue(1.0F);
            return;
        }

        ArtSpeedTracker.Binding binding =
                ArtSpeedTracker.artBinding(patch.getOriginal(), this);
        if (binding == null) {
            return;
        }

        // Preserve the original speed for weapon_arts regardless of settings.
        String origin = PortableArts.originOf(binding.artId());
        if (origin != null && origin.startsWith("bks_weapon_arts:")) {
            cir.setReturnValue(1.0F);
            return;
        }

        float speed = cir.getReturnValueF();
        if (binding.clamp()) {
            speed = Mth.m_14036_(speed,
                    SkillCostConfig.artSpeedMin(),
                    SkillCostConfig.artSpeedMax());
        }

        // Scale the deviation from 1× by the art's weight, then apply its
        // multiplier.
        var tuning = SkillCostConfig.speedTuning(binding.artId());
        // Weight scales the distance from 1×. With weight 0.5, 1.4 becomes 1.2 and 0.6 becomes
        // 0.8. Weight 0 pins the speed at 1× and weight 1 keeps it. A multiplier of 1.1 then turns
        // 1.2 into 1.32.
        speed = 1.0F + (speed - 1.0F) * tuning.weight();
        speed *= tuning.multiplier();

        // With no clamp, weight 1 and multiplier 1, the value is unchanged and the return is left
        // alone.
        if (speed != cir.getReturnValueF()) {
            cir.setReturnValue(speed);
        }
    }
}
