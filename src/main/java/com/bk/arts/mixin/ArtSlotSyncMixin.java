package com.bk.arts.mixin;

import com.bk.arts.art.ArtSkillSlot;
import com.bk.arts.scroll.ArtCatalogue;
import com.bk.arts.scroll.ArtStamp;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Keeps the {@link ArtSkillSlot#ART} container in step with the art stamped
 * on the weapon that has just been switched to.
 *
 * <p>Every weapon switch goes through {@code changeWeaponInnateSkill}, so
 * reconciling the container there keeps it matching the held stack.
 *
 * <p>{@code require = 0}: if the injection misses, the slot simply keeps its
 * previous skill instead of the game failing to load.
 */
@Mixin(value = CapabilityItem.class, remap = false)
public abstract class ArtSlotSyncMixin {

    @Inject(
            method = "changeWeaponInnateSkill",
            at = @At("TAIL"),
            require = 0)
    private void bk$syncArtSlot(PlayerPatch<?> playerpatch, ItemStack stack, CallbackInfo ci) {
        // Runs at TAIL, after Epic Fight has set the new weapon's innate skill, so the ART slot is
        // reconciled last.
        SkillContainer container = playerpatch.getSkill(ArtSkillSlot.ART);
        // The player may have no ART container at all.
        if (container == null) {
            return;
        }

        // Whatever the catalogue resolves for this stack's stamp, null included, becomes the
        // slot's skill below.
        Skill stamped = ArtCatalogue.skill(ArtStamp.get(stack));

        // A stamp naming a locked own move is not shown in the art slot; the
        // slot is cleared instead.
        if (stamped != null && ArtCatalogue.isLockedOwnMove(stamped)) {
            stamped = null;
        }

        // Reference comparison: setSkill runs only on a real change, so switching between stacks
        // stamped with the same art leaves the container untouched.
        if (container.getSkill() != stamped) {
            container.setSkill(stamped);
        }
    }
}
