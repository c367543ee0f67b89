// Stand-in for Epic Fight's DodgeSkill: a roll or step in one of its directions, paid in stamina.
package yesman.epicfight.skill.dodge;

import net.minecraft.network.FriendlyByteBuf;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class DodgeSkill extends Skill {
    private final String[] animations;

    public static SkillBuilder<DodgeSkill> createDodgeBuilder() {
        return new SkillBuilder<DodgeSkill>().setCategory(SkillCategories.DODGE).setResource(Skill.Resource.STAMINA).setConsumption(3.0F);
    }

    // Clips by direction: forward, backward, left, right (fewer: the last one repeats).
    public DodgeSkill(SkillBuilder<? extends DodgeSkill> builder, String... animations) {
        super(builder);
        this.animations = animations;
    }

    // Mixin target (ChargeDodgeLockMixin), EF's rule: alive, on the ground and free to use skills.
    @Override
    public boolean isExecutableState(PlayerPatch<?> executor) {
        return executor.getEntityState().canUseSkill() && executor.getOriginal().m_20096_() && executor.getOriginal().m_6084_();
    }

    // The direction is read from the arguments (an int; absent means forward).
    @Override
    public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
        int direction = args != null && args.readableBytes() >= 4 ? args.readInt() : 0;
        String clip = this.animations[Math.max(0, Math.min(direction, this.animations.length - 1))];
        container.getExecutor().playAnimationSynchronized(AnimationManager.byKey(clip), 0.0F);
        super.executeOnServer(container, args);
    }
}
