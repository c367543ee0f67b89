// Stand-in for Epic Fight's Skill: a registered skill with its category, activation kind and paying resource.
package yesman.epicfight.skill;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public abstract class Skill {
    protected final ResourceLocation registryName;
    protected final SkillCategory category;
    protected final ActivateType activateType;
    protected final Resource resource;
    protected final float consumption;
    protected final int maxStack;

    public Skill(SkillBuilder<? extends Skill> builder) {
        this.registryName = builder.registryName;
        this.category = builder.category;
        this.activateType = builder.activateType;
        this.resource = builder.resource;
        this.consumption = builder.consumption;
        this.maxStack = builder.maxStack;
    }

    // EF's rule: the skill's own execute condition.
    public boolean canExecute(SkillContainer container) {
        return this.checkExecuteCondition(container);
    }

    public boolean checkExecuteCondition(SkillContainer container) {
        return true;
    }

    public boolean isExecutableState(PlayerPatch<?> executor) {
        return executor.getEntityState().canUseSkill() && executor.getOriginal().m_6084_() && !executor.getOriginal().m_5833_();
    }

    public boolean isActivated(SkillContainer container) {
        return container.isActivated();
    }

    // Runs the skill on the server; duration and toggle skills are marked active.
    public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
        if (this.activateType == ActivateType.TOGGLE) container.setActivated(!container.isActivated());
        else if (this.activateType == ActivateType.DURATION) container.setActivated(true);
    }

    // What one cast costs in this skill's own resource: its consumption in stamina, one stack otherwise.
    public float getDefaultConsumeAmount(PlayerPatch<?> executor) {
        return this.resource == Resource.NONE ? 0.0F : this.resource == Resource.STAMINA ? this.consumption : 1.0F;
    }

    public float getCooldownRegenPerSecond(PlayerPatch<?> playerpatch) {
        return 1.0F;
    }

    public ResourceLocation getRegistryName() { return this.registryName; }
    public SkillCategory getCategory() { return this.category; }
    public ActivateType getActivateType() { return this.activateType; }
    public Resource getResourceType() { return this.resource; }
    public float getConsumption() { return this.consumption; }
    public int getMaxStack() { return this.maxStack; }

    public Component getDisplayName() {
        return Component.m_237115_("skill." + this.registryName.m_135827_() + "." + this.registryName.m_135815_());
    }

    public ResourceLocation getSkillTexture() {
        return new ResourceLocation(this.registryName.m_135827_(), "textures/gui/skills/" + this.registryName.m_135815_() + ".png");
    }

    public String toString() {
        return this.registryName == null ? "unnamed skill" : this.registryName.m_135827_() + ":" + this.registryName.m_135815_();
    }

    public enum ActivateType { ONE_SHOT, DURATION, TOGGLE }

    public enum Resource {
        NONE((container, patch, amount) -> true, (container, patch, amount) -> {}),
        WEAPON_CHARGE((container, patch, amount) -> container.getStack() >= amount,
                (container, patch, amount) -> container.setStack(container.getStack() - (int) Math.ceil(amount))),
        COOLDOWN((container, patch, amount) -> container.getStack() >= amount,
                (container, patch, amount) -> container.setStack(container.getStack() - (int) Math.ceil(amount))),
        STAMINA((container, patch, amount) -> patch.hasStamina(amount),
                (container, patch, amount) -> patch.setStamina(patch.getStamina() - patch.getModifiedStaminaConsume(amount)));

        public final ResourcePredicate predicate;
        public final ResourceConsumer consumer;

        Resource(ResourcePredicate predicate, ResourceConsumer consumer) {
            this.predicate = predicate;
            this.consumer = consumer;
        }

        @FunctionalInterface
        public interface ResourcePredicate {
            boolean canExecute(SkillContainer container, PlayerPatch<?> playerpatch, float amount);
        }

        @FunctionalInterface
        public interface ResourceConsumer {
            void consume(SkillContainer container, ServerPlayerPatch playerpatch, float amount);
        }
    }
}
