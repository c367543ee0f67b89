// Stand-in for Epic Fight's Animations: Epic Fight's own clips (living motions, combos, skills, dodges), whose
// lengths are given here since the animation files are not read.
package yesman.epicfight.gameasset;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.MovementAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.api.utils.AttackResult;

public class Animations {
    // Default living motions of bipeds, filled when the clips are built.
    public static final Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>> BIPED_LIVING = new LinkedHashMap<>();
    // Basic-attack combos: "name swing-seconds", three swings each (epicfight:biped/combat/<name>_auto1..3).
    private static final String[] COMBOS = {"fist 0.5", "sword 0.6", "sword_dual 0.6", "longsword 0.8", "greatsword 1.1", "tachi 0.8",
        "uchigatana 0.7", "spear 0.8", "spear_onehand 0.7", "dagger 0.45", "dagger_dual 0.45", "axe 0.8", "trident 0.8"};
    private static final String[] POSES = {"greatsword", "longsword", "tachi", "uchigatana", "spear"};
    private static final Collider BLADE = new MultiOBBCollider(3, 0.4, 0.4, 1.0, 0.0, 0.0, -0.8);

    public static void build(AnimationBuilder b) {
        BIPED_LIVING.clear();
        for (LivingMotions motion : new LivingMotions[] {LivingMotions.IDLE, LivingMotions.KNEEL, LivingMotions.JUMP, LivingMotions.FALL, LivingMotions.LANDING_RECOVERY}) {
            BIPED_LIVING.put(motion, b.<StaticAnimation>nextAccessor("biped/living/" + motion.name().toLowerCase(), a -> new StaticAnimation(true, a, Armatures.BIPED)));
        }
        for (LivingMotions motion : new LivingMotions[] {LivingMotions.WALK, LivingMotions.RUN, LivingMotions.SNEAK}) {
            BIPED_LIVING.put(motion, b.<MovementAnimation>nextAccessor("biped/living/" + motion.name().toLowerCase(), a -> new MovementAnimation(true, a, Armatures.BIPED)));
        }
        BIPED_LIVING.put(LivingMotions.CHASE, BIPED_LIVING.get(LivingMotions.RUN));
        for (String pose : POSES) {
            b.<StaticAnimation>nextAccessor("biped/living/hold_" + pose, a -> new StaticAnimation(true, a, Armatures.BIPED));
            b.<MovementAnimation>nextAccessor("biped/living/walk_" + pose, a -> new MovementAnimation(true, a, Armatures.BIPED));
            b.<MovementAnimation>nextAccessor("biped/living/run_" + pose, a -> new MovementAnimation(true, a, Armatures.BIPED));
        }
        for (String combo : COMBOS) {
            String[] parts = combo.split(" ");
            float length = Float.parseFloat(parts[1]);
            for (int i = 1; i <= 3; i++) {
                b.<BasicAttackAnimation>nextAccessor("biped/combat/" + parts[0] + "_auto" + i, a -> basis(new BasicAttackAnimation(0.1F, a, Armatures.BIPED, phase(length))));
            }
        }
        for (String skill : EpicFightSkills.INNATE) {
            String[] parts = skill.split(" ");
            b.<AttackAnimation>nextAccessor("biped/skill/" + parts[0], a -> basis(new AttackAnimation(0.1F, a, Armatures.BIPED, phase(Float.parseFloat(parts[1])))));
        }
        for (String dodge : new String[] {"roll_forward 0.8", "roll_backward 0.8", "step_forward 0.5", "step_backward 0.5", "step_left 0.5", "step_right 0.5"}) {
            String[] parts = dodge.split(" ");
            float length = Float.parseFloat(parts[1]);
            b.<ActionAnimation>nextAccessor("biped/skill/" + parts[0], a -> {
                ActionAnimation anim = new ActionAnimation(0.05F, a, Armatures.BIPED);
                anim.newTimePair(0.0F, 0.5F * length).addState(EntityState.ATTACK_RESULT, source -> AttackResult.ResultType.MISSED);
                anim.newTimePair(0.8F * length, length).addState(EntityState.CAN_BASIC_ATTACK, true);
                return anim;
            });
        }
    }

    // Items here carry no attack-speed modifiers, so the default attack speed (4.0) plays these clips at 1x.
    private static <A extends AttackAnimation> A basis(A animation) {
        animation.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 4.0F);
        return animation;
    }

    // One swing on the right hand: wind-up, hit window, recovery.
    private static AttackAnimation.Phase phase(float length) {
        return new AttackAnimation.Phase(0.0F, 0.15F * length, 0.35F * length, 0.55F * length, 0.8F * length, length,
                InteractionHand.MAIN_HAND, Armatures.BIPED.get().toolR, BLADE);
    }

    // The registered swings of a combo, in order.
    public static List<AnimationAccessor<? extends AttackAnimation>> combo(String name) {
        List<AnimationAccessor<? extends AttackAnimation>> swings = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            AnimationAccessor<AttackAnimation> swing = AnimationManager.byKey("epicfight:biped/combat/" + name + "_auto" + i);
            if (swing != null) swings.add(swing);
        }
        return swings;
    }

    public static class ReusableSources {
        public static final AnimationProperty.PlaybackSpeedModifier CONSTANT_ONE = (self, entitypatch, speed, prevElapsedTime, elapsedTime) -> 1.0F;
    }
}
