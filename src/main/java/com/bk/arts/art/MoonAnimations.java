/*
 * Builds the Epic Fight attack animations for the moonknight clips and registers client-side trail
 * bands for them. build hands each clip path to builder.nextAccessor with a factory that receives
 * the accessor itself; the public fields stay null until build runs. The factories attack,
 * twoPhase and dashStep take clip-second times, shift them back by a link transition, and wrap
 * them in AttackAnimation phases. finish then adds the properties they share, twinBlade adds a
 * damage multiplier when both blades swing, and trails hands MoonTrails one band per swinging hand
 * per contact.
 */
package com.bk.arts.art;

import com.bk.arts.client.MoonTrails;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.MovementAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.api.utils.TimePairList;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.model.armature.HumanoidArmature;

/**
 * Moonknight combat clips, built as epic fight attack animations.
 */
public final class MoonAnimations {
    private MoonAnimations() {}

    // idle + walk
    public static AnimationManager.AnimationAccessor<StaticAnimation> MOON_IDLE;
    /**
     * Like the other accessors here, assigned only inside build, so reading it before build has
     * run gives null.
     */
    public static AnimationManager.AnimationAccessor<MovementAnimation> MOON_WALK;

    // dashes
    public static AnimationManager.AnimationAccessor<AttackAnimation> MOON_DASH_L_STEP;
    public static AnimationManager.AnimationAccessor<AttackAnimation> MOON_DASH_R_STEP;
    public static AnimationManager.AnimationAccessor<AttackAnimation> MOON_DASH_L_STAB;
    public static AnimationManager.AnimationAccessor<AttackAnimation> MOON_DASH_R_SLASH;

    // combo swings
    public static AnimationManager.AnimationAccessor<AttackAnimation> MOON_U_CROSS;
    public static AnimationManager.AnimationAccessor<AttackAnimation> MOON_CROSS_DOWN;
    public static AnimationManager.AnimationAccessor<AttackAnimation> MOON_BASIC1;
    public static AnimationManager.AnimationAccessor<AttackAnimation> MOON_SPIN;
    public static AnimationManager.AnimationAccessor<AttackAnimation> MOON_R_CROSS;
    public static AnimationManager.AnimationAccessor<AttackAnimation> MOON_BACKSTEP;

    // preult + demise
    public static AnimationManager.AnimationAccessor<AttackAnimation> MOON_PREULT;
    public static AnimationManager.AnimationAccessor<AttackAnimation> MOON_DEMISE;

    // link transition before each attack clip; clip contact times are shifted back by it
    private static final float TRANSITION = 0.15F;
    // longer link transition for the demise
    private static final float DEMISE_TRANSITION = 0.2F;

    // blade hitboxes along the tool joints
    private static final Collider BLADE = new MultiOBBCollider(10, 0.1, 0.2, 1.325, 0.0, 0.0, -0.825);
    /**
     * Every contact collider comes from SHORT_BLADE through pairs; BLADE is only used by
     * dashStep's placeholder hit window.
     */
    private static final Collider SHORT_BLADE = new MultiOBBCollider(10, 0.1, 0.2, 1.25, 0.0, 0.0, -0.75);

    /**
     * Selects which tool joints get colliders in pairs and which hands get trail bands in
     * addBands; BOTH also gates twinBlade.
     */
    private enum Blades { RIGHT, LEFT, BOTH }

    /**
     * The armature is looked up once, and each factory lambda captures it; d is the shared path
     * prefix for every clip.
     */
    static void build(AnimationManager.AnimationBuilder builder) {
        HumanoidArmature arm = Armatures.BIPED.get();
        String d = "biped/moonknight/";

        // Idle and walk are plain clips, so they get none of the phase, chain or trail setup
        // below.
        MOON_IDLE = builder.nextAccessor(d + "biped_rellana_idle", self ->
                new StaticAnimation(true, self, Armatures.BIPED));
        MOON_WALK = builder.nextAccessor(d + "biped_rellana_walk", self ->
                new MovementAnimation(true, self, Armatures.BIPED));

        // Both dash steps use a 0.6-second length, which dashStep turns into a clip with no real
        // contact.
        MOON_DASH_L_STEP = builder.nextAccessor(d + "biped_dash_left", self ->
                dashStep(self, arm, 0.6F));
        MOON_DASH_R_STEP = builder.nextAccessor(d + "biped_dash_right", self ->
                dashStep(self, arm, 0.6F));
        // Example: the right contact (0.35 to 0.5) becomes 0.2 to 0.35 and the left (0.55 to 0.65)
        // becomes 0.4 to 0.5, so the seam is 0.375. The blades differ, so there is no damage
        // multiplier.
        MOON_DASH_L_STAB = builder.nextAccessor(d + "biped_dash_left_rellana_slice_stab", self ->
                twoPhase(self, arm, TRANSITION, Blades.RIGHT, 0.35F, 0.5F, Blades.LEFT,
                        0.55F, 0.65F, 1.15F, 1.3F, 1.15F));
        MOON_DASH_R_SLASH = builder.nextAccessor(d + "biped_dash_right_rellana_slice_upper_slash",
                self -> twoPhase(self, arm, TRANSITION, Blades.RIGHT, 0.45F, 0.6F, Blades.LEFT,
                        0.65F, 0.75F, 1.25F, 1.4F, 1.5F));

        // BOTH here means attack adds the 1.6 damage multiplier.
        MOON_U_CROSS = builder.nextAccessor(d + "biped_rellana_upward_cross", self ->
                attack(self, arm, Blades.BOTH, 0.45F, 0.55F, 1.2F, 1.35F, 1.15F));
        MOON_CROSS_DOWN = builder.nextAccessor(d + "biped_rellana_cross_down", self ->
                attack(self, arm, Blades.BOTH, 0.45F, 0.6F, 1.2F, 1.35F, 1.15F));
        MOON_BASIC1 = builder.nextAccessor(d + "biped_rellana_basic1", self ->
                attack(self, arm, Blades.RIGHT, 0.35F, 0.45F, 0.85F, 1.0F, 1.05F));
        MOON_SPIN = builder.nextAccessor(d + "biped_rellana_afterbasic_spin", self ->
                attack(self, arm, Blades.BOTH, 0.75F, 0.85F, 1.35F, 1.5F, 1.5F));
        MOON_R_CROSS = builder.nextAccessor(d + "biped_rellana_right_upward_slash_cross", self ->
                attack(self, arm, Blades.RIGHT, 0.45F, 0.6F, 0.85F, 1.0F, 1.1F));
        MOON_BACKSTEP = builder.nextAccessor(d + "biped_rellana__backstep_right_upward_slash", self -> {
            // attack has already set MOVE_TIME to 0 to 0.5 (contact end 0.45, minus 0.15, plus
            // 0.05); the next call has to stay after it so movement covers the full 1.45-second
            // clip.
            AttackAnimation a = attack(self, arm, Blades.RIGHT, 0.45F, 0.6F, 1.5F, 1.6F, 1.45F);
            // move through the whole swing
            a.addProperty(AnimationProperty.ActionAnimationProperty.MOVE_TIME,
                    TimePairList.create(0.0F, 1.45F));
            return a;
        });

        MOON_PREULT = builder.nextAccessor(d + "biped_rellana_preult", self ->
                twoPhase(self, arm, TRANSITION, Blades.RIGHT, 0.45F, 0.55F, Blades.LEFT,
                        0.6F, 0.75F, 1.25F, 1.4F, 1.4F));
        // Uses the longer transition: the contacts shift to 0.8–0.9 and 2.35–2.45, the seam falls
        // at 1.625, and unlock is min(3.4 − 0.2, 3.35) = 3.2. Both contacts are BOTH, so it gets
        // twinBlade.
        MOON_DEMISE = builder.nextAccessor(d + "biped_rellana_knights_demise", self ->
                twoPhase(self, arm, DEMISE_TRANSITION, Blades.BOTH, 1.0F, 1.1F, Blades.BOTH,
                        2.55F, 2.65F, 3.25F, 3.4F, 3.35F));
    }

    /**
     * A new array is built on every call; every joint gets the same SHORT_BLADE collider.
     */
    private static AttackAnimation.JointColliderPair[] pairs(HumanoidArmature arm, Blades blades) {
        return switch (blades) {
            case RIGHT -> new AttackAnimation.JointColliderPair[] {
                    AttackAnimation.JointColliderPair.of(arm.toolR, SHORT_BLADE) };
            case LEFT -> new AttackAnimation.JointColliderPair[] {
                    AttackAnimation.JointColliderPair.of(arm.toolL, SHORT_BLADE) };
            case BOTH -> new AttackAnimation.JointColliderPair[] {
                    AttackAnimation.JointColliderPair.of(arm.toolR, SHORT_BLADE),
                    AttackAnimation.JointColliderPair.of(arm.toolL, SHORT_BLADE) };
        };
    }

    /** A single-contact swing; times are clip seconds, shifted back by the transition. */
    private static AttackAnimation attack(
            AnimationManager.AnimationAccessor<AttackAnimation> self, HumanoidArmature arm,
            Blades blades, float contactStart, float contactEnd,
            float chain, float recovery, float clipLength) {
        // The fixed TRANSITION is used here, since attack has no transition parameter.
        float s = contactStart - TRANSITION, e = contactEnd - TRANSITION;
        // Caps the unlock point at the clip length. Example for MOON_BASIC1: min(1.0 − 0.15, 1.05)
        // = 0.85.
        float unlock = Math.min(recovery - TRANSITION, clipLength);
        // One phase spans 0 to clipLength, with the shifted contact window s to e and unlock
        // passed as the recovery argument.
        AttackAnimation a = new AttackAnimation(TRANSITION, self, Armatures.BIPED,
                new AttackAnimation.Phase(0.0F, e - 0.05F, s, e, unlock, clipLength,
                        InteractionHand.MAIN_HAND, pairs(arm, blades)));
        // The shifted contact end is passed so movement stops 0.05 seconds after the swing lands.
        finish(a, TRANSITION, chain, e);
        if (blades == Blades.BOTH) twinBlade(a);
        // There is no second contact, so its blades are null and its times are unused zeros.
        trails(a, blades, null, s, e, 0, 0);
        return a;
    }

    /** both blades swing: damage is multiplied by 1.6 */
    private static void twinBlade(AttackAnimation a) {
        // Added on the whole animation instead of one phase.
        a.addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER,
                ValueModifier.multiplier(1.6F));
    }

    /**
     * A two-contact swing as two phases, split at the seam halfway between the first
     * contact's end and the second contact's start. Times are clip seconds, shifted back
     * by the given transition.
     */
    private static AttackAnimation twoPhase(
            AnimationManager.AnimationAccessor<AttackAnimation> self, HumanoidArmature arm,
            float transition, Blades blades1, float c1Start, float c1End, Blades blades2,
            float c2Start, float c2End, float chain, float recovery, float clipLength) {
        float s1 = c1Start - transition, e1 = c1End - transition;
        float s2 = c2Start - transition, e2 = c2End - transition;
        // The midpoint between the two shifted contacts, where the first phase hands over to the
        // second.
        float seam = (e1 + s2) / 2;
        // The same cap on the unlock point as in attack, but shifted by this clip's own
        // transition.
        float unlock = Math.min(recovery - transition, clipLength);
        // The first phase's recovery and end are both set to the seam, so it closes exactly where
        // the second phase opens.
        AttackAnimation a = new AttackAnimation(transition, self, Armatures.BIPED,
                new AttackAnimation.Phase(0.0F, seam, s1, e1, seam, seam,
                        InteractionHand.MAIN_HAND, pairs(arm, blades1)),
                new AttackAnimation.Phase(seam, e2 - 0.05F, s2, e2, unlock, clipLength,
                        InteractionHand.MAIN_HAND, pairs(arm, blades2)));
        finish(a, transition, chain, e2);
        // The multiplier applies only when both contacts use both blades; MOON_PREULT (RIGHT then
        // LEFT) gets none.
        if (blades1 == Blades.BOTH && blades2 == Blades.BOTH) twinBlade(a);
        trails(a, blades1, blades2, s1, e1, s2, e2);
        return a;
    }

    /** movement, not an attack: empty hit window */
    private static AttackAnimation dashStep(
            AnimationManager.AnimationAccessor<AttackAnimation> self,
            HumanoidArmature arm, float length) {
        // Example: with length 0.6, end is 0.75; the contact start and contact end are both 0.6,
        // so the hit window has zero width. Recovery is min(0.6, 0.6) = 0.6 and the phase ends at
        // 0.6.
        float end = length + TRANSITION;
        AttackAnimation a = new AttackAnimation(TRANSITION, self, Armatures.BIPED,
                new AttackAnimation.Phase(0.0F, end + 0.1F - TRANSITION, end - TRANSITION, end - TRANSITION,
                        Math.min(end - TRANSITION, length), length, InteractionHand.MAIN_HAND, arm.toolR, BLADE));
        // With end 0.75, basic attacks stay blocked until 0.65 − 0.15 = 0.5, and movement lasts
        // until 0.65.
        finish(a, TRANSITION, end - 0.1F, end - TRANSITION);
        // Only dash steps turn this off; the attack clips leave it at its default.
        a.addProperty(AnimationProperty.ActionAnimationProperty.MOVE_ON_LINK, false);
        return a;
    }

    /** shared setup: no basic attack until the chain point, movement until the last contact, fixed speed */
    private static void finish(AttackAnimation a, float transition, float chainAt, float lastContactEnd) {
        // The chain point is given in clip seconds and shifted by the transition. Example for
        // MOON_SPIN: basic attacks stay blocked from 0 to 1.35 − 0.15 = 1.2.
        a.newTimePair(0.0F, chainAt - transition).addStateRemoveOld(EntityState.CAN_BASIC_ATTACK, false);
        a.addProperty(AnimationProperty.ActionAnimationProperty.MOVE_TIME,
                TimePairList.create(0.0F, lastContactEnd + 0.05F));
        // The constant-one source combined with a zero attack speed factor keeps every moon clip
        // at its authored speed.
        a.addProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER,
                Animations.ReusableSources.CONSTANT_ONE);
        a.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.0F);
    }

    /** client only: one trail band per swinging blade per contact, starting a bit before it */
    private static void trails(AttackAnimation a, Blades blades1, Blades blades2,
                               float s1, float e1, float s2, float e2) {
        // Dedicated servers return here, so MoonTrails only ever receives bands on the client.
        if (FMLEnvironment.dist != Dist.CLIENT) return;
        // The capacity of 4 fits the most that can be added: two hands for each of two contacts.
        List<MoonTrails.Band> bands = new ArrayList<>(4);
        addBands(bands, blades1, s1 - 0.1F, e1);
        if (blades2 != null) addBands(bands, blades2, s2 - 0.1F, e2);
        MoonTrails.add(a, bands);
    }

    private static void addBands(List<MoonTrails.Band> bands, Blades blades, float start, float end) {
        // RIGHT adds only the main-hand band, LEFT adds only the off-hand band, and BOTH adds
        // both.
        if (blades != Blades.LEFT) bands.add(new MoonTrails.Band(InteractionHand.MAIN_HAND, start, end));
        if (blades != Blades.RIGHT) bands.add(new MoonTrails.Band(InteractionHand.OFF_HAND, start, end));
    }
}
