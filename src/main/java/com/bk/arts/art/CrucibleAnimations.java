/*
 * Builds the Crucible art's two attack animations and stores their accessors in the public static
 * fields, which stay null until build() has run. Each lambda passed to the builder constructs the
 * AttackAnimation for its clip path. The downward chop goes through attack(), which shifts
 * authored times by TRANSITION, and it gets three server-side timed events that call into
 * CrucibleQuake. The rush sets its phase times directly. Both clips get a fixed speed from
 * authoredSpeed(), and trail bands from MoonTrails are added only on the client distribution.
 */
package com.bk.arts.art;

import com.bk.arts.client.MoonTrails;

import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.api.utils.TimePairList;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.model.armature.HumanoidArmature;

/**
 * The Crucible Art's two attack clips on the biped armature: a single downward chop that drives
 * {@link CrucibleQuake}, and a two-phase rush.
 */
public final class CrucibleAnimations {
    public static AnimationManager.AnimationAccessor<AttackAnimation> CRUCIBLE_DOWNWARD;
    public static AnimationManager.AnimationAccessor<AttackAnimation> CRUCIBLE_RUSH;

    /**
     * Used in two ways: as the blend time handed to each AttackAnimation, and in attack() as the
     * amount subtracted from authored clip times.
     */
    private static final float TRANSITION = 0.15F;

    /** Blade collider along the mainhand tool joint. */
    private static final Collider BLADE = new MultiOBBCollider(10,
            0.10, 0.20, 1.325, 0.0, 0.0, -0.825);

    private CrucibleAnimations() {}

    static void build(AnimationManager.AnimationBuilder builder) {
        // Fetched once and captured by both clip lambdas; its toolR joint carries BLADE in every
        // phase.
        final HumanoidArmature arm = Armatures.BIPED.get();

        CRUCIBLE_DOWNWARD = builder.nextAccessor("biped/crucible/biped_crucible_downward_attack", self -> {
            // Trace: start 1.75, end 1.90, unlock min(2.85, 2.75) = 2.75. Basic attacks are
            // blocked until 2.25 and movement runs until 1.95. The event times below are passed as
            // written, not shifted by TRANSITION.
            AttackAnimation anim = attack(self, arm, 1.90F, 2.05F, 2.40F, 3.00F, 2.75F);
            anim.addEvents(
                    // Windup cue: sounds, a white flash and dust from the ground below.
                    AnimationEvent.InTimeEvent.create(0.10F, (entitypatch, animation, params) ->
                            CrucibleQuake.cue(entitypatch), AnimationEvent.Side.SERVER),
                    // The eruption: scenery, ground fractures and the cone strike.
                    AnimationEvent.InTimeEvent.create(0.65F, (entitypatch, animation, params) ->
                            CrucibleQuake.erupt(entitypatch), AnimationEvent.Side.SERVER),
                    // The blow: one small ground fracture with a quiet crunch.
                    AnimationEvent.InTimeEvent.create(1.90F, (entitypatch, animation, params) ->
                            CrucibleQuake.groundShatter(entitypatch), AnimationEvent.Side.SERVER)
            );
            return anim;
        });

        CRUCIBLE_RUSH = builder.nextAccessor("biped/crucible/biped_crucible_rush", self -> {
            float len = 2.75F;
            // Unlike attack(), these phase times are used unshifted; the second phase begins where
            // the first ends, at 1.40, and runs to len.
            AttackAnimation anim = new AttackAnimation(TRANSITION, self, Armatures.BIPED,
                    new AttackAnimation.Phase(0.0F, 1.40F, 0.90F, 1.10F, 1.40F, 1.40F,
                            InteractionHand.MAIN_HAND, arm.toolR, BLADE),
                    new AttackAnimation.Phase(1.40F, 1.80F, 1.65F, 1.85F, len, len,
                            InteractionHand.MAIN_HAND, arm.toolR, BLADE)
            );
            // Basic attacks stay blocked from 0 to 2.55, and movement is allowed until 1.90, which
            // is inside the second phase.
            anim.newTimePair(0.0F, 2.55F).addStateRemoveOld(EntityState.CAN_BASIC_ATTACK, false);
            anim.addProperty(AnimationProperty.ActionAnimationProperty.MOVE_TIME,
                    TimePairList.create(0.0F, 1.90F));
            authoredSpeed(anim);
            // Each band opens 0.10 before the third time of its phase (0.80 against 0.90, 1.55
            // against 1.65) and closes with the fourth, the same lead that trail() gives single
            // chops.
            if (FMLEnvironment.dist == Dist.CLIENT) {
                MoonTrails.add(anim, List.of(
                        new MoonTrails.Band(InteractionHand.MAIN_HAND, 0.80F, 1.10F),
                        new MoonTrails.Band(InteractionHand.MAIN_HAND, 1.55F, 1.85F)));
            }
            return anim;
        });
    }

    /**
     * Single-phase mainhand chop. Contact, chain and recovery times are given in clip time and
     * shifted back by the transition length.
     */
    private static AttackAnimation attack(AnimationManager.AnimationAccessor<AttackAnimation> self,
                                          HumanoidArmature arm, float contactStart, float contactEnd, float chain, float recovery,
                                          float clipLength) {
        float start = contactStart - TRANSITION;
        float end = contactEnd - TRANSITION;
        // Recovery is capped at the clip length, so for the chop 3.00 - 0.15 = 2.85 becomes 2.75,
        // the final frame.
        float unlock = Math.min(recovery - TRANSITION, clipLength);
        // After the 0.0 start, the phase receives these values in order: shifted contact end minus
        // 0.05, shifted contact start, shifted contact end, capped unlock, and clip length.
        AttackAnimation anim = new AttackAnimation(TRANSITION, self, Armatures.BIPED,
                new AttackAnimation.Phase(0.0F, end - 0.05F, start, end, unlock, clipLength,
                        InteractionHand.MAIN_HAND, arm.toolR, BLADE)
        );
        anim.newTimePair(0.0F, chain - TRANSITION).addStateRemoveOld(EntityState.CAN_BASIC_ATTACK, false);
        anim.addProperty(AnimationProperty.ActionAnimationProperty.MOVE_TIME,
                TimePairList.create(0.0F, end + 0.05F));
        authoredSpeed(anim);
        // The trail opens 0.10 before the shifted contact start and closes at its end, for example
        // 1.65 to 1.90 for the chop.
        trail(anim, start - 0.10F, end);
        return anim;
    }

    /** Fixed 1.2x playback speed, not scaled by attack speed. */
    private static void authoredSpeed(AttackAnimation anim) {
        // The lambda ignores the entity and the elapsed times, so every play of the clip uses the
        // same rate.
        anim.addProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER,
                (self, entitypatch, speed, prevElapsedTime, elapsedTime) -> 1.2F);
        anim.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.0F);
    }

    private static void trail(AttackAnimation anim, float start, float end) {
        if (FMLEnvironment.dist != Dist.CLIENT) {
            return;
        }
        MoonTrails.add(anim, List.of(new MoonTrails.Band(InteractionHand.MAIN_HAND, start, end)));
    }
}
