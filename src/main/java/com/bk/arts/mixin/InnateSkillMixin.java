package com.bk.arts.mixin;

import com.bk.arts.scroll.ArtCatalogue;
import com.bk.arts.scroll.ArtStamp;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.TridentCapability;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/**
 * Swaps the held weapon's innate skill for the art stamped on the stack.
 *
 * <p>{@link CapabilityItem}, {@link WeaponCapability} and
 * {@link TridentCapability} each implement {@code getInnateSkill}, so all
 * three are mixed. The stamp is read from the {@link ItemStack} passed in.
 *
 * <p>The stamp is ignored when the weapon's own innate is its own move, when
 * the stamped art is unknown or a locked own move, or when the art is not
 * allowed on this stack.
 */
@Mixin(value = {CapabilityItem.class, WeaponCapability.class, TridentCapability.class}, remap = false)
public abstract class InnateSkillMixin {

    // At RETURN, so the weapon's own innate is available for the own-move check. Every rejection
    // below leaves it as the result.
    @Inject(
            method = "getInnateSkill",
            at = @At("RETURN"),
            cancellable = true)
    private void bk$stampedInnateSkill(PlayerPatch<?> playerpatch, ItemStack stack,
            CallbackInfoReturnable<Skill> cir) {

        // Nothing stamped: keep the weapon's own innate skill.
        String id = ArtStamp.get(stack);
        if (id == null) {
            return;
        }

        // The weapon's own move is never replaced by a stamp.
        Skill own = cir.getReturnValue();
        // This checks the weapon's computed innate, not the stamp. A weapon whose innate is its
        // own move keeps it, whatever is stamped.
        if (own != null && ArtCatalogue.isWeaponsOwnMove(own)) {
            return;
        }

        Skill stamped = ArtCatalogue.skill(id);
        if (stamped == null) {
            return;
        }

        if (ArtCatalogue.isLockedOwnMove(stamped)) {
            return;
        }

        // Checked last, once the art has resolved. A stamp not allowed on this stack falls back to
        // the weapon's innate instead of failing.
        if (!ArtCatalogue.allowedOn(id, stack)) {
            return;
        }

        cir.setReturnValue(stamped);
    }
}
