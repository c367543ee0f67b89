// Stand-in for Epic Fight's PlayerPatch: a player's skill slots, stamina, player mode and event listeners.
package yesman.epicfight.world.capabilities.entitypatch.player;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public abstract class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    private final Map<SkillSlot, SkillContainer> skillContainers = new LinkedHashMap<>();
    private final PlayerEventListener eventListener = new PlayerEventListener();
    private float stamina;
    private PlayerMode playerMode = PlayerMode.EPICFIGHT;
    private int tickSinceLastAction;

    // One container per registered slot; basic attack and roll are given, the innate skill follows the held item.
    public PlayerPatch(T original) {
        super(original);
        SkillSlots.values();
        for (SkillSlot slot : SkillSlot.ENUM_MANAGER.values()) this.skillContainers.put(slot, new SkillContainer(this, slot));
        this.skillContainers.get(SkillSlots.BASIC_ATTACK).setSkill(SkillManager.getSkill("epicfight:basic_attack"));
        this.skillContainers.get(SkillSlots.DODGE).setSkill(SkillManager.getSkill("epicfight:roll"));
        this.stamina = this.getMaxStamina();
    }

    public SkillContainer getSkill(SkillSlot slot) { return this.skillContainers.get(slot); }

    public Optional<SkillContainer> getSkillContainerFor(Skill skill) {
        return this.skillContainers.values().stream().filter(container -> skill != null && container.getSkill() == skill).findFirst();
    }

    public Map<SkillSlot, SkillContainer> getSkillContainers() { return this.skillContainers; }
    public PlayerEventListener getEventListener() { return this.eventListener; }
    public float getStamina() { return this.stamina; }
    public void setStamina(float stamina) { this.stamina = Math.max(0.0F, Math.min(stamina, this.getMaxStamina())); }
    /**
     * A fixed 15 in this stub, unlike Epic Fight, which reads the player's max stamina attribute.
     */
    public float getMaxStamina() { return 15.0F; }
    public boolean hasStamina(float amount) { return this.stamina >= amount; }
    // Without armour weight the consumption is the amount itself.
    public float getModifiedStaminaConsume(float amount) { return amount; }
    public PlayerMode getPlayerMode() { return this.playerMode; }
    public int getTickSinceLastAction() { return this.tickSinceLastAction; }

    // Host hook (mode toggle key); synced to the client mirror.
    public void setPlayerMode(PlayerMode mode) {
        this.playerMode = mode;
        if (this.getClientMirror() instanceof PlayerPatch<?> mirror) mirror.playerMode = mode;
    }

    public float getAttackSpeed(InteractionHand hand) {
        return (float) this.original.m_21133_(Attributes.f_22283_);
    }

    // Also: skill cooldowns, and stamina regained (1% of max per tick) after 30 ticks without an action.
    @Override
    public void tick() {
        super.tick();
        this.tickSinceLastAction = this.getEntityState().inaction() ? 0 : this.tickSinceLastAction + 1;
        for (SkillContainer container : this.skillContainers.values()) container.update();
        if (this.tickSinceLastAction > 30 && this.stamina < this.getMaxStamina()) this.setStamina(this.stamina + this.getMaxStamina() * 0.01F);
    }

    // Switching the main-hand item swaps the weapon innate skill.
    @Override
    protected void onHeldItemChanged(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) this.getHoldingItemCapability(hand).changeWeaponInnateSkill(this, stack);
    }

    public enum PlayerMode { VANILLA, EPICFIGHT }
}
