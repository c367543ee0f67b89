// Stand-in for Epic Fight's WeaponInnateSkill: a skill a weapon grants in the WEAPON_INNATE slot.
package yesman.epicfight.skill.weaponinnate;

import net.minecraft.world.item.ItemStack;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public abstract class WeaponInnateSkill extends Skill {
    public static SkillBuilder<WeaponInnateSkill> createWeaponInnateBuilder() {
        return new SkillBuilder<WeaponInnateSkill>().setCategory(SkillCategories.WEAPON_INNATE)
                .setResource(Skill.Resource.WEAPON_CHARGE).setActivateType(Skill.ActivateType.ONE_SHOT);
    }

    public WeaponInnateSkill(SkillBuilder<? extends WeaponInnateSkill> builder) {
        super(builder);
    }

    // Mixin target (StampedArtExecutableMixin), EF's rule: the held weapon grants this skill, the player is not
    // riding, and the skill is not already active (a toggle may be switched off).
    @Override
    public boolean canExecute(SkillContainer container) {
        PlayerPatch<?> executor = container.getExecutor();
        if (executor.isLogicalClient()) return super.canExecute(container);
        ItemStack stack = executor.getOriginal().m_21205_();
        return super.canExecute(container)
                && EpicFightCapabilities.getItemStackCapability(stack).getInnateSkill(executor, stack) == this
                && executor.getOriginal().m_20202_() == null
                && (!container.isActivated() || this.activateType == Skill.ActivateType.TOGGLE);
    }
}
