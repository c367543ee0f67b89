// Stand-in for Epic Fight's SkillConsumeEvent: a skill is about to be paid for; listeners may change the price or cancel.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class SkillConsumeEvent extends PlayerEvent<PlayerPatch<?>> {
    private final Skill skill;
    private Skill.Resource resourceType;
    private float amount;

    public SkillConsumeEvent(PlayerPatch<?> playerpatch, Skill skill, Skill.Resource resourceType, float amount) {
        super(playerpatch);
        this.skill = skill;
        this.resourceType = resourceType;
        this.amount = amount;
    }

    public Skill getSkill() { return this.skill; }
    public Skill.Resource getResourceType() { return this.resourceType; }
    public void setResourceType(Skill.Resource resourceType) { this.resourceType = resourceType; }
    public float getAmount() { return this.amount; }
    public void setAmount(float amount) { this.amount = amount; }
}
