// Stand-in for Epic Fight's TridentCapability: the trident's combo and innate skill.
package yesman.epicfight.world.capabilities.item;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class TridentCapability extends CapabilityItem {
    public TridentCapability(CapabilityItem.Builder builder) {
        super(builder);
    }

    // Mixin target (InnateSkillMixin): Everlasting Allegiance (the riptide/channeling variants need enchantments,
    // which are not modelled).
    @Override
    public Skill getInnateSkill(PlayerPatch<?> playerpatch, ItemStack itemstack) {
        return SkillManager.getSkill("epicfight:everlasting_allegiance");
    }

    @Override
    public List<AnimationAccessor<? extends AttackAnimation>> getAutoAttackMotion(PlayerPatch<?> playerpatch) {
        return Animations.combo("trident");
    }
}
