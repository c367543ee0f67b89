// Stand-in for Epic Fight's SkillBuilder: the settings a skill is constructed from.
package yesman.epicfight.skill;

import net.minecraft.resources.ResourceLocation;

public class SkillBuilder<T extends Skill> {
    protected ResourceLocation registryName;
    protected SkillCategory category;
    protected Skill.ActivateType activateType = Skill.ActivateType.ONE_SHOT;
    protected Skill.Resource resource = Skill.Resource.NONE;
    protected float consumption = 10.0F;
    protected int maxStack = 1;

    public SkillBuilder<T> setRegistryName(ResourceLocation registryName) { this.registryName = registryName; return this; }
    public SkillBuilder<T> setCategory(SkillCategory category) { this.category = category; return this; }
    public SkillBuilder<T> setActivateType(Skill.ActivateType activateType) { this.activateType = activateType; return this; }
    public SkillBuilder<T> setResource(Skill.Resource resource) { this.resource = resource; return this; }
    // Cooldown seconds, charge per stack, or stamina per cast, by resource.
    public SkillBuilder<T> setConsumption(float consumption) { this.consumption = consumption; return this; }
    public SkillBuilder<T> setMaxStack(int maxStack) { this.maxStack = maxStack; return this; }
}
