// Stand-in for Epic Fight's SkillContainer: one skill slot of a player with its resource, stacks and activation.
package yesman.epicfight.skill;

import net.minecraft.network.FriendlyByteBuf;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.SkillConsumeEvent;

public class SkillContainer {
    private final PlayerPatch<?> executor;
    private final SkillSlot slot;
    private Skill skill;
    private float resource;
    private int stack;
    private boolean activated;

    public SkillContainer(PlayerPatch<?> executor, SkillSlot slot) {
        this.executor = executor;
        this.slot = slot;
    }

    // A new skill starts with its cooldown stacks ready and no weapon charge.
    public boolean setSkill(Skill skill) {
        if (skill == this.skill) return false;
        this.skill = skill;
        this.resource = 0.0F;
        this.stack = skill != null && skill.getResourceType() == Skill.Resource.COOLDOWN ? skill.getMaxStack() : 0;
        this.activated = false;
        return true;
    }

    public Skill getSkill() { return this.skill; }
    public PlayerPatch<?> getExecutor() { return this.executor; }
    public SkillSlot getSlot() { return this.slot; }
    public float getResource() { return this.resource; }
    public void setResource(float resource) { this.resource = Math.max(0.0F, resource); }
    public float getMaxResource() { return this.skill == null ? 0.0F : this.skill.getConsumption(); }
    public int getStack() { return this.stack; }
    public void setStack(int stack) { this.stack = Math.max(0, Math.min(stack, this.getMaxStack())); }
    public int getMaxStack() { return this.skill == null ? 0 : this.skill.getMaxStack(); }
    public boolean isActivated() { return this.activated; }
    public void setActivated(boolean activated) { this.activated = activated; }

    public boolean canExecute(PlayerPatch<?> executor) {
        return this.skill != null && this.skill.isExecutableState(executor) && this.skill.canExecute(this);
    }

    // canExecute, then SKILL_CONSUME_EVENT to the player's listeners, then pay with the (possibly changed) resource and run.
    public boolean requestCasting(ServerPlayerPatch executor, FriendlyByteBuf args) {
        if (!this.canExecute(executor)) return false;
        Skill casting = this.skill;
        SkillConsumeEvent event = new SkillConsumeEvent(executor, casting, casting.getResourceType(), casting.getDefaultConsumeAmount(executor));
        if (executor.getEventListener().triggerEvents(PlayerEventListener.EventType.SKILL_CONSUME_EVENT, event)) return false;
        Skill.Resource resource = event.getResourceType() == null ? Skill.Resource.NONE : event.getResourceType();
        if (!resource.predicate.canExecute(this, executor, event.getAmount())) return false;
        resource.consumer.consume(this, executor, event.getAmount());
        casting.executeOnServer(this, args);
        return true;
    }

    // One tick: a cooldown skill regains a stack each time its resource fills.
    public void update() {
        if (this.skill == null || this.skill.getResourceType() != Skill.Resource.COOLDOWN || this.stack >= this.getMaxStack()) return;
        this.resource += this.skill.getCooldownRegenPerSecond(this.executor) / 20.0F;
        if (this.resource >= this.getMaxResource()) {
            this.resource = 0.0F;
            this.stack++;
        }
    }

    public String toString() { return this.slot + "=" + this.skill + " stack " + this.stack + "/" + this.getMaxStack(); }
}
