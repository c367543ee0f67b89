package com.bk.arts.mixin;

import com.bk.arts.art.ArtCharges;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.skill.dodge.DodgeSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Blocks dodging while an art is being charged.
 *
 * <p>Making {@code isExecutableState} return false keeps the dodge skill
 * from executing while the charge is held.
 */
@Mixin(value = DodgeSkill.class, remap = false)
public class ChargeDodgeLockMixin {

    /**
     * At HEAD and cancelling, so while charging the original checks never run. When not charging,
     * the method runs unchanged.
     */
    @Inject(method = "isExecutableState", at = @At("HEAD"), cancellable = true)
    private void bk$noRollWhileCharging(PlayerPatch<?> playerpatch, CallbackInfoReturnable<Boolean> cir) {
        if (ArtCharges.isCharging(playerpatch)) {
            cir.setReturnValue(false);
        }
    }
}
