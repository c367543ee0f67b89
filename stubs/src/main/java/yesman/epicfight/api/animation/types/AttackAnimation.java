// Stand-in for Epic Fight's AttackAnimation: an action clip made of attack phases, sped up by the attack speed.
package yesman.epicfight.api.animation.types;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.InteractionHand;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.model.armature.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class AttackAnimation extends ActionAnimation {
    public final Phase[] phases;

    public AttackAnimation(float transitionTime, AnimationAccessor<? extends AttackAnimation> accessor, AssetAccessor<? extends Armature> armature, Phase... phases) {
        super(transitionTime, accessor, armature);
        this.phases = phases;
        this.timePairs.clear();
        for (Phase phase : phases) {
            this.extendTotalTime(phase.end);
            this.addPair(phase.start, phase.contact + 0.01F).addState(EntityState.CAN_SKILL_EXECUTION, false);
            this.addPair(phase.start, phase.recovery).addState(EntityState.MOVEMENT_LOCKED, true)
                    .addState(EntityState.UPDATE_LIVING_MOTION, false).addState(EntityState.CAN_BASIC_ATTACK, false);
            this.addPair(phase.start, phase.end).addState(EntityState.INACTION, true);
            this.addPair(Math.max(phase.preDelay, 0.01F), phase.contact + 0.01F).addState(EntityState.ATTACKING, true);
            this.addPair(phase.contact + 0.01F, phase.end).addState(EntityState.TURNING_LOCKED, true);
        }
    }

    public <V> AttackAnimation addProperty(AnimationProperty.AttackAnimationProperty<V> property, V value) {
        this.properties.put(property, value);
        return this;
    }

    // A phase property goes to every phase.
    public <V> AttackAnimation addProperty(AnimationProperty.AttackPhaseProperty<V> property, V value) {
        for (Phase phase : this.phases) phase.properties.put(property, value);
        return this;
    }

    // Mixin target (ArtSpeedMixin): attack speed against BASIS_ATTACK_SPEED, scaled by ATTACK_SPEED_FACTOR.
    @Override
    public float getPlaySpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation) {
        if (!(entitypatch instanceof PlayerPatch<?> playerpatch)) return 1.0F;
        // Uses the first phase's hand for the whole clip, unlike Epic Fight, which reads the hand
        // of the phase at the current elapsed time.
        float attackSpeed = playerpatch.getAttackSpeed(this.phases.length > 0 ? this.phases[0].hand : InteractionHand.MAIN_HAND);
        float factor = this.getProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR).orElse(1.0F);
        float corrected = this.getProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED)
                .map(basis -> attackSpeed / basis).orElse(this.getTotalTime() * attackSpeed);
        return 1.0F + (corrected - 1.0F) * factor;
    }

    public record JointColliderPair(Joint joint, Collider collider) {
        public static JointColliderPair of(Joint joint, Collider collider) {
            return new JointColliderPair(joint, collider);
        }
    }

    public static class Phase {
        public final float start, antic, preDelay, contact, recovery, end;
        public final InteractionHand hand;
        public final JointColliderPair[] colliders;
        final Map<AnimationProperty.AttackPhaseProperty<?>, Object> properties = new HashMap<>();

        public Phase(float start, float antic, float preDelay, float contact, float recovery, float end, InteractionHand hand, Joint joint, Collider collider) {
            this(start, antic, preDelay, contact, recovery, end, hand, JointColliderPair.of(joint, collider));
        }

        public Phase(float start, float antic, float preDelay, float contact, float recovery, float end, InteractionHand hand, JointColliderPair... colliders) {
            this.start = start;
            this.antic = antic;
            this.preDelay = preDelay;
            this.contact = contact;
            this.recovery = recovery;
            this.end = end;
            this.hand = hand;
            this.colliders = colliders;
        }

        @SuppressWarnings("unchecked")
        public <V> Optional<V> getProperty(AnimationProperty.AttackPhaseProperty<V> property) {
            return Optional.ofNullable((V) this.properties.get(property));
        }
    }
}
