// Stand-in for Epic Fight's EntityState: the state flags a playing clip gives its entity at one moment.
package yesman.epicfight.api.animation.types;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.damagesource.DamageSource;
import yesman.epicfight.api.utils.AttackResult;

public class EntityState {
    public static final StateFactor<Boolean> TURNING_LOCKED = new StateFactor<>("turning_locked", false);
    public static final StateFactor<Boolean> MOVEMENT_LOCKED = new StateFactor<>("movement_locked", false);
    public static final StateFactor<Boolean> ATTACKING = new StateFactor<>("attacking", false);
    public static final StateFactor<Boolean> CAN_BASIC_ATTACK = new StateFactor<>("can_basic_attack", true);
    public static final StateFactor<Boolean> CAN_SKILL_EXECUTION = new StateFactor<>("can_skill_execution", true);
    public static final StateFactor<Boolean> INACTION = new StateFactor<>("inaction", false);
    public static final StateFactor<Boolean> UPDATE_LIVING_MOTION = new StateFactor<>("update_living_motion", true);
    public static final StateFactor<Function<DamageSource, AttackResult.ResultType>> ATTACK_RESULT =
            new StateFactor<>("attack_result", source -> AttackResult.ResultType.SUCCESS);
    public static final EntityState DEFAULT_STATE = new EntityState(Map.of());

    private final Map<StateFactor<?>, Object> states;

    public EntityState(Map<StateFactor<?>, Object> states) {
        this.states = states;
    }

    @SuppressWarnings("unchecked")
    public <T> T getState(StateFactor<T> factor) {
        return (T) this.states.getOrDefault(factor, factor.defaultValue);
    }

    public boolean turningLocked() { return this.getState(TURNING_LOCKED); }
    public boolean movementLocked() { return this.getState(MOVEMENT_LOCKED); }
    public boolean attacking() { return this.getState(ATTACKING); }
    public boolean canBasicAttack() { return this.getState(CAN_BASIC_ATTACK); }
    public boolean canUseSkill() { return this.getState(CAN_SKILL_EXECUTION); }
    public boolean inaction() { return this.getState(INACTION); }
    public boolean updateLivingMotion() { return this.getState(UPDATE_LIVING_MOTION); }

    public AttackResult.ResultType attackResult(DamageSource source) {
        return this.getState(ATTACK_RESULT).apply(source);
    }

    public String toString() { return this.states.toString(); }

    public static class StateFactor<T> {
        private final String name;
        private final T defaultValue;

        public StateFactor(String name, T defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        public T defaultValue() { return this.defaultValue; }
        public String toString() { return this.name; }
    }
}
