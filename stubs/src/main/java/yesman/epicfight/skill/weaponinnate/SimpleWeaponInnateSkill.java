// Stand-in for Epic Fight's SimpleWeaponInnateSkill: an innate skill that plays one attack clip.
package yesman.epicfight.skill.weaponinnate;

import net.minecraft.network.FriendlyByteBuf;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillContainer;

public class SimpleWeaponInnateSkill extends WeaponInnateSkill {
    private final String animation;

    public SimpleWeaponInnateSkill(SkillBuilder<? extends WeaponInnateSkill> builder, String animation) {
        super(builder);
        this.animation = animation;
    }

    @Override
    public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
        container.getExecutor().playAnimationSynchronized(AnimationManager.byKey(this.animation), 0.0F);
        super.executeOnServer(container, args);
    }
}
