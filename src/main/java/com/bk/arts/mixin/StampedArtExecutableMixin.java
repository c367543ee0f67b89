package com.bk.arts.mixin;

import com.bk.arts.portable.PortableArts;
import com.bk.arts.scroll.ArtCatalogue;
import com.bk.arts.scroll.ArtStamp;

import java.util.Objects;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Lets a stamped weapon art execute when Epic Fight's own
 * {@code canExecute} refuses it.
 *
 * <p>The refusal is overridden only when the container holds this skill,
 * the art stamped on the main-hand stack resolves to this skill, the skill
 * is not a locked own move, the player is not riding, the skill is not
 * already active and its execute condition holds.
 */
@Mixin(value = WeaponInnateSkill.class, remap = false)
public abstract class StampedArtExecutableMixin {

    @Inject(method = "canExecute", at = @At("RETURN"), cancellable = true, require = 0)
    private void bk$allowStampedArt(SkillContainer container, CallbackInfoReturnable<Boolean> cir) {
        // Only refusals are reconsidered; an accepted canExecute is never turned into false.
        if (cir.getReturnValueZ() || container == null) {
            return;
        }

        Skill self = (Skill) (Object) this;
        if (self.getRegistryName() == null) {
            return;
        }

        PlayerPatch<?> patch = container.getExecutor();
        if (patch == null || patch.getOriginal() == null) {
            return;
        }

        // Only the container that actually holds this skill.
        if (container.getSkill() != self) {
            return;
        }

        // The stamp on the main-hand stack, resolved through any redirect,
        // must name this skill.
        String stamped = PortableArts.redirect(
                ArtStamp.get(patch.getOriginal().m_21205_()));
        // Objects.equals keeps a null id from throwing; it simply fails the match.
        if (!Objects.equals(stamped, self.getRegistryName().toString())) {
            return;
        }

        // The catalogue must also map the id back to this same instance, so a matching name alone
        // is not enough.
        if (ArtCatalogue.skill(stamped) != self || ArtCatalogue.isLockedOwnMove(self)) {
            return;
        }

        // All three must hold. If any fails, the original refusal stands.
        if (patch.getOriginal().m_20202_() == null
                && !self.isActivated(container)
                && self.checkExecuteCondition(container)) {
            cir.setReturnValue(true);
        }
    }
}
