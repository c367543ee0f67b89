package com.bk.arts.mixin;

import com.bk.arts.art.ArtStyles;
import com.bk.arts.art.StanceTracker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/**
 * Adds the <b>Stance</b> combat style: while the entity is in a stance,
 * {@code getStyle} reports {@link ArtStyles#STANCE} instead of the weapon's
 * own style.
 *
 * <p>Both {@code getStyle} implementations are hooked so the style applies
 * whichever capability the held item uses.
 */
@Mixin({CapabilityItem.class, WeaponCapability.class})
public class ArtStyleMixin {

    // At RETURN, so the weapon's own style is computed first and is replaced only while in stance.
    // Outside a stance the original result passes through.
    @Inject(method = "getStyle", at = @At("RETURN"), cancellable = true, remap = false)
    private void bks_weapon_arts$stanceStyle(LivingEntityPatch<?> entitypatch, CallbackInfoReturnable<Style> cir) {
        // A null patch keeps the weapon's style.
        if (entitypatch == null) return;
        if (StanceTracker.isInStance(entitypatch.getOriginal())) {
            cir.setReturnValue(ArtStyles.STANCE);
        }
    }
}
