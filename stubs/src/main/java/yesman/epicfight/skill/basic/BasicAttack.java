// Stand-in for Epic Fight's BasicAttack skill: fires BASIC_ATTACK_EVENT and, unless canceled, plays the next clip
// of the held item's combo for its current style.
package yesman.epicfight.skill.basic;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.BasicAttackEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public class BasicAttack extends Skill {
    private final Map<SkillContainer, Integer> comboCounters = new WeakHashMap<>();

    public static SkillBuilder<BasicAttack> createBasicAttackBuilder() {
        return new SkillBuilder<BasicAttack>().setCategory(SkillCategories.BASIC_ATTACK).setResource(Skill.Resource.NONE);
    }

    public BasicAttack(SkillBuilder<? extends BasicAttack> builder) {
        super(builder);
    }

    @Override
    public boolean isExecutableState(PlayerPatch<?> executor) {
        return executor.getEntityState().canBasicAttack() && executor.getOriginal().m_6084_() && !executor.getOriginal().m_5833_();
    }

    // The combo restarts after 16 ticks without an action.
    @Override
    public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
        if (!(container.getExecutor() instanceof ServerPlayerPatch executor)) return;
        if (executor.getEventListener().triggerEvents(PlayerEventListener.EventType.BASIC_ATTACK_EVENT, new BasicAttackEvent(executor))) return;
        // Only the held item's auto-attack combo is used here, while the library's BasicAttack
        // also picks dash, airborne and mounted attacks from the player's state.
        List<AnimationAccessor<? extends AttackAnimation>> combo = executor.getHoldingItemCapability(InteractionHand.MAIN_HAND).getAutoAttackMotion(executor);
        if (combo == null || combo.isEmpty()) return;
        int counter = executor.getTickSinceLastAction() > 16 ? 0 : this.comboCounters.getOrDefault(container, 0) % combo.size();
        executor.playAnimationSynchronized(combo.get(counter), 0.0F);
        this.comboCounters.put(container, counter + 1);
        super.executeOnServer(container, args);
    }
}
