/*
 * Registers the weapon-art animation clips with Epic Fight and keeps an accessor to each in a
 * public static field. init adds a listener on the mod event bus. When the animation registry
 * event fires, its builder runs register. register first passes the builder to MoonAnimations and
 * CrucibleAnimations, then builds the stomp, stance, greatsword and katana stance, and greatsword
 * combat-art clips, each with timed entity states, attack phases, colliders and properties. Timed
 * server events hand off to StompTracker and fireGroundShatter, while trail and layer setup runs
 * only on a physical client.
 */
package com.bk.arts.art;

import com.bk.arts.client.ArtTrails;
import com.bk.arts.client.TrailOverrides;
import com.bk.arts.client.UpperHoldLayer;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.loading.FMLEnvironment;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.MovementAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.api.utils.LevelUtil;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.gameasset.EpicFightSounds;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.world.damagesource.StunType;

/** Central registry for all weapon-art animations. */
public final class ArtAnimations {

    /**
     * Every accessor field stays null until the builder runs register, so code that reads these
     * before the registry event sees null; isOwnClip skips null entries for this reason.
     */
    public static AnimationManager.AnimationAccessor<ActionAnimation> STOMP_BRACE;
    public static AnimationManager.AnimationAccessor<AttackAnimation> STOMP_ATTACK;
    public static AnimationManager.AnimationAccessor<StaticAnimation> STANCE_HOLD;
    public static AnimationManager.AnimationAccessor<MovementAnimation> STANCE_WALK;
    public static AnimationManager.AnimationAccessor<BasicAttackAnimation> STANCE_ATTACK1;
    public static AnimationManager.AnimationAccessor<BasicAttackAnimation> STANCE_ATTACK2;
    public static AnimationManager.AnimationAccessor<StaticAnimation> GS_STANCE_HOLD;
    public static AnimationManager.AnimationAccessor<StaticAnimation> GS_STANCE_HOLD_UPPER;
    public static AnimationManager.AnimationAccessor<StaticAnimation> STANCE_HOLD_UPPER;
    public static AnimationManager.AnimationAccessor<StaticAnimation> KATANA_STANCE_HOLD_UPPER;

    public static AnimationManager.AnimationAccessor<MovementAnimation> GS_STANCE_WALK;
    public static AnimationManager.AnimationAccessor<BasicAttackAnimation> GS_STANCE_ATTACK1;
    public static AnimationManager.AnimationAccessor<BasicAttackAnimation> GS_STANCE_ATTACK2;
    public static AnimationManager.AnimationAccessor<StaticAnimation> KATANA_STANCE_ENTER;
    public static AnimationManager.AnimationAccessor<StaticAnimation> KATANA_STANCE_HOLD;
    public static AnimationManager.AnimationAccessor<MovementAnimation> KATANA_STANCE_WALK;
    public static AnimationManager.AnimationAccessor<BasicAttackAnimation> KATANA_STANCE_ATTACK1;
    public static AnimationManager.AnimationAccessor<BasicAttackAnimation> KATANA_STANCE_ATTACK2;

    // Combat-art attacks.
    public static AnimationManager.AnimationAccessor<AttackAnimation> GROUNDSHATTER;
    public static AnimationManager.AnimationAccessor<AttackAnimation> IMPALING_THRUST;
    public static AnimationManager.AnimationAccessor<AttackAnimation> VACUUM_SLASH;
    public static AnimationManager.AnimationAccessor<StaticAnimation> VORTEX_PREPARE;
    public static AnimationManager.AnimationAccessor<AttackAnimation> VORTEX_ATTACK;

    /**
     * Blend time for most clips built here. stanceAttack also uses it as the anticipation end and
     * as the start of its turning lock, so changing it shifts all three.
     */
    private static final float TRANSITION = 0.15F;

    // Timing windows (seconds).
    /** Basic attacks, skills and the brace-ready event unlock at this point of the brace. */
    public static final float BRACE_CHAIN = 0.20F;
    /**
     * Turning becomes locked from this point until BRACE_END, after the brace's early unlock of
     * attacks at BRACE_CHAIN.
     */
    private static final float BRACE_ANTIC = 0.25F;
    private static final float BRACE_END = 1.65F;
    /** Movement stays locked until this point of the brace. */
    private static final float BRACE_ROOT_END = 1.20F;
    /**
     * Used by STOMP_ATTACK both as the phase's anticipation end and as the start of its turning
     * lock.
     */
    private static final float STOMP_ANTIC = 0.2F;   // stomp windup
    /**
     * Applied through ValueModifier.multiplier, so the stomp deals 2.5 times the base damage.
     */
    private static final float STOMP_DAMAGE = 2.5F;  // stomp damage multiplier
    /**
     * Shared end time of the stomp attack phase and of its turning lock; it happens to equal
     * BRACE_END.
     */
    private static final float ATTACK_END = 1.65F;

    /**
     * Fixed timings for stanceAttack, in order: contact starts at 0.55s, contact ends at 0.75s,
     * recovery at 1.05s, attacks and skills unlock at 1.25s, clip ends at 1.65s. The unlock comes
     * after recovery.
     */
    private static final float STANCE_ATTACK_PRE_DELAY = 0.55F;
    private static final float STANCE_ATTACK_CONTACT = 0.75F;
    private static final float STANCE_ATTACK_RECOVERY = 1.05F;
    private static final float STANCE_ATTACK_CHAIN = 1.25F;
    private static final float STANCE_ATTACK_END = 1.65F;

    /** True if the given animation is one of the clips registered here. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static boolean isOwnClip(Object animation) {
        // Returns false for null at once, so callers need no null check of their own.
        if (animation == null) {
            return false;
        }
        // The array is rebuilt on each call, so it always reads the current field values. Adding a
        // new accessor field here is required for isOwnClip to recognise that clip.
        for (AnimationManager.AnimationAccessor own : new AnimationManager.AnimationAccessor[] {
                STOMP_BRACE, STOMP_ATTACK,
                STANCE_HOLD, STANCE_HOLD_UPPER, STANCE_WALK, STANCE_ATTACK1, STANCE_ATTACK2,
                GS_STANCE_HOLD, GS_STANCE_HOLD_UPPER, GS_STANCE_WALK, GS_STANCE_ATTACK1, GS_STANCE_ATTACK2,
                KATANA_STANCE_ENTER, KATANA_STANCE_HOLD, KATANA_STANCE_HOLD_UPPER, KATANA_STANCE_WALK,
                KATANA_STANCE_ATTACK1, KATANA_STANCE_ATTACK2,
                GROUNDSHATTER, IMPALING_THRUST, VACUUM_SLASH,
                VORTEX_PREPARE, VORTEX_ATTACK }) {
            // Compares by reference to the animation the accessor returns, not by equals. Example:
            // passing STANCE_WALK.get() matches, but any other object with the same path does not.
            if (own != null && animation == own.get()) {
                return true;
            }
        }
        return false;
    }

    // --- Combat-art colliders ---
    private static final Collider SLAM = new MultiOBBCollider(3, 0.8, 0.8, 1.6, 0.0, 0.0, -1.2);
    /**
     * These colliders are used by the greatsword arts: LANCE by the impaling thrust, ARC by the
     * vacuum slash, SPIN by the vortex attack, SLAM by groundshatter's second phase. GROUND_CRACK
     * is attached to the root joint in groundshatter's first phase rather than to the tool joint.
     */
    private static final Collider LANCE = new MultiOBBCollider(3, 0.4, 0.5, 1.8, 0.0, 0.0, -1.4);
    private static final Collider ARC = new MultiOBBCollider(3, 1.0, 0.8, 1.7, 0.0, 0.0, -1.2);
    private static final Collider SPIN = new MultiOBBCollider(3, 0.9, 0.7, 1.5, 0.0, 0.0, -1.1);
    private static final Collider GROUND_CRACK = new MultiOBBCollider(1, 1.5, 0.5, 1.5, 0.0, 0.5, -0.5);

    /**
     * Shorter blend than TRANSITION, used only when entering VORTEX_ATTACK.
     */
    private static final float VORTEX_TRANSITION = 0.1F;
    /**
     * The three components are passed in this order to TrailOverrides.register for the vortex
     * clip.
     */
    private static final float[] VORTEX_GOLD = { 1.0F, 0.9F, 0.55F };

    /**
     * Static-only holder; no instances are made.
     */
    private ArtAnimations() {}

    /**
     * Must be called with the mod bus before the animation registry event fires. Otherwise
     * register never runs and every accessor stays null.
     */
    public static void init(IEventBus modBus) {
        modBus.addListener((AnimationManager.AnimationRegistryEvent e) -> e.newBuilder("bks_weapon_arts", ArtAnimations::register));
    }

    /**
     * Order matters only in that each accessor field is assigned while its nextAccessor call runs.
     * arm is resolved once and passed down so every attack phase reads its joints from the same
     * biped armature.
     */
    private static void register(AnimationManager.AnimationBuilder b) {
        HumanoidArmature arm = Armatures.BIPED.get();
        MoonAnimations.build(b);
        CrucibleAnimations.build(b);

        // --- Stomp: brace and attack ---
        STOMP_BRACE = b.nextAccessor("biped/arts/stomp_brace", acc -> {
            // The brace locks movement, stops living-motion updates and marks inaction from 0 to
            // 1.2s. Turning is locked from 0.25 to 1.65s. Basic attacks and skills are blocked
            // only for the first 0.2s, when the BRACE_READY server event also fires. So a
            // follow-up can start long before movement is freed.
            ActionAnimation anim = new ActionAnimation(TRANSITION, acc, Armatures.BIPED);
            anim.newTimePair(0.0F, BRACE_ROOT_END)
                    .addStateRemoveOld(EntityState.MOVEMENT_LOCKED, true);
            anim.newTimePair(0.0F, BRACE_ROOT_END)
                    .addStateRemoveOld(EntityState.UPDATE_LIVING_MOTION, false);
            anim.newTimePair(0.0F, BRACE_ROOT_END)
                    .addStateRemoveOld(EntityState.INACTION, true);
            anim.newTimePair(BRACE_ANTIC, BRACE_END)
                    .addStateRemoveOld(EntityState.TURNING_LOCKED, true);
            anim.newTimePair(0.0F, BRACE_CHAIN)
                    .addStateRemoveOld(EntityState.CAN_BASIC_ATTACK, false);
            anim.newTimePair(0.0F, BRACE_CHAIN)
                    .addStateRemoveOld(EntityState.CAN_SKILL_EXECUTION, false);
            anim.addEvents(AnimationEvent.InTimeEvent.create(BRACE_CHAIN,
                    BRACE_READY, AnimationEvent.Side.SERVER));
            return anim;
        });

        STOMP_ATTACK = b.nextAccessor("biped/arts/stomp_attack", acc -> {
            // One phase: anticipation to 0.2s, contact 0.6–0.8s, recovery at 1.3s, end at 1.65s,
            // hitting with the stomp art's collider from the right tool joint. Attacks and skills
            // stay blocked until 1.1s, which is before recovery at 1.3s.
            AttackAnimation anim = new AttackAnimation(TRANSITION, acc, Armatures.BIPED,
                    new AttackAnimation.Phase(0.0F, STOMP_ANTIC, 0.6F, 0.8F, 1.3F, ATTACK_END,
                            InteractionHand.MAIN_HAND, arm.toolR, WeaponArt.STOMP.collider()));
            anim.newTimePair(0.0F, 1.1F)
                    .addStateRemoveOld(EntityState.CAN_BASIC_ATTACK, false);
            anim.newTimePair(0.0F, 1.1F)
                    .addStateRemoveOld(EntityState.CAN_SKILL_EXECUTION, false);
            anim.newTimePair(STOMP_ANTIC, ATTACK_END)
                    .addStateRemoveOld(EntityState.TURNING_LOCKED, true);
            anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F);
            anim.addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER,
                    ValueModifier.multiplier(STOMP_DAMAGE));
            return anim;
        });

        // --- Stance: hold / walk / attack 1 / attack 2 ---
        STANCE_HOLD = b.nextAccessor("biped/arts/stance_hold",
                acc -> new StaticAnimation(TRANSITION, true, acc, Armatures.BIPED));
        // The upper-body layer is applied only on a physical client, so client classes are never
        // reached on a dedicated server. The same guard repeats for the greatsword and katana
        // upper holds.
        STANCE_HOLD_UPPER = b.nextAccessor("biped/arts/stance_hold_upper", acc -> {
            StaticAnimation anim = new StaticAnimation(TRANSITION, true, acc, Armatures.BIPED);
            if (FMLEnvironment.dist == Dist.CLIENT) {
                UpperHoldLayer.apply(anim);
            }
            return anim;
        });
        // Both stance attacks are built by the same helper with identical timings; only the clip
        // path differs.
        STANCE_WALK = b.nextAccessor("biped/arts/stance_walk",
                acc -> new MovementAnimation(true, acc, Armatures.BIPED));
        STANCE_ATTACK1 = b.nextAccessor("biped/arts/stance_attack1",
                acc -> stanceAttack(acc, arm));
        STANCE_ATTACK2 = b.nextAccessor("biped/arts/stance_attack2",
                acc -> stanceAttack(acc, arm));
        registerFamilyStances(b, arm);
        registerAshes(b, arm);
    }

    /**
     * Runs at BRACE_CHAIN on the server side. It acts only when the entity is a Player and the
     * f_46443_ flag of that player's level is false. The stomp brace reads this field inside its
     * builder lambda, which runs after class initialisation has set it.
     */
    private static final AnimationEvent.E0 BRACE_READY = (entitypatch, animation, params) -> {
        Entity original = entitypatch.getOriginal();
        if (original instanceof Player player && !player.m_9236_().f_46443_) {
            StompTracker.onBraceReady(player);
        }
    };

    /** Base forward distance of the ground shatter from the attacker. */
    private static final double SHATTER_OFFSET = 2.0;

    /**
     * Greatsword clips use a 0.3s blend and katana clips mostly 0.15s. The katana enter clip uses
     * 0.05s and is the only one built with the repeat flag false.
     */
    private static void registerFamilyStances(AnimationManager.AnimationBuilder b,
                                              HumanoidArmature arm) {
        GS_STANCE_HOLD = b.nextAccessor("biped/greatsword/greatsword_stance_hold",
                acc -> new StaticAnimation(0.3F, true, acc, Armatures.BIPED));
        GS_STANCE_HOLD_UPPER = b.nextAccessor("biped/greatsword/greatsword_stance_hold_upper", acc -> {
            StaticAnimation anim = new StaticAnimation(0.3F, true, acc, Armatures.BIPED);
            if (FMLEnvironment.dist == Dist.CLIENT) {
                UpperHoldLayer.apply(anim);
            }
            return anim;
        });
        GS_STANCE_WALK = b.nextAccessor("biped/greatsword/greatsword_stance_walk",
                acc -> new MovementAnimation(0.3F, true, acc, Armatures.BIPED));
        // GS attack 1 example: anticipation 0.15s, contact 0.55–0.75s, recovery 1.35s, unlock
        // 1.05s, end 1.65s, damage ×1.5. Turning locks from max(0.15, 0.55) = 0.55s. Attack 2
        // differs only in its ×2.0 damage.
        GS_STANCE_ATTACK1 = b.nextAccessor("biped/greatsword/biped_greatsword_weapon_art_stance_attack1",
                acc -> familyStanceAttack(acc, arm, 0.15F, 0.55F, 0.75F, 1.35F, 1.05F, 1.65F, 1.5F));
        GS_STANCE_ATTACK2 = b.nextAccessor("biped/greatsword/biped_greatsword_weapon_art_stance_attack2",
                acc -> familyStanceAttack(acc, arm, 0.15F, 0.55F, 0.75F, 1.35F, 1.05F, 1.65F, 2.0F));

        KATANA_STANCE_ENTER = b.nextAccessor("biped/katana/katana_stance_enter",
                acc -> new StaticAnimation(0.05F, false, acc, Armatures.BIPED));
        KATANA_STANCE_HOLD = b.nextAccessor("biped/katana/katana_stance_hold",
                acc -> new StaticAnimation(0.15F, true, acc, Armatures.BIPED));
        KATANA_STANCE_HOLD_UPPER = b.nextAccessor("biped/katana/katana_stance_hold_upper", acc -> {
            StaticAnimation anim = new StaticAnimation(0.15F, true, acc, Armatures.BIPED);
            if (FMLEnvironment.dist == Dist.CLIENT) {
                UpperHoldLayer.apply(anim);
            }
            return anim;
        });
        KATANA_STANCE_WALK = b.nextAccessor("biped/katana/katana_stance_walk",
                acc -> new MovementAnimation(0.15F, true, acc, Armatures.BIPED));
        // Katana attack 1 starts contact at 0.10s, so its turning lock is clamped up to 0.15s.
        // Attack 2 starts contact at 0.30s and locks from there. Both unlock at 0.95s and end at
        // 1.35s.
        KATANA_STANCE_ATTACK1 = b.nextAccessor("biped/katana/biped_katana_weapon_art_stance_attack1",
                acc -> familyStanceAttack(acc, arm, 0.10F, 0.10F, 0.25F, 1.35F, 0.95F, 1.35F, 1.5F));
        KATANA_STANCE_ATTACK2 = b.nextAccessor("biped/katana/biped_katana_weapon_art_stance_attack2",
                acc -> familyStanceAttack(acc, arm, 0.15F, 0.30F, 0.45F, 1.35F, 0.95F, 1.35F, 2.0F));
    }

    /** Stance light attack with the wide collider and a per-attack damage multiplier. */
    private static BasicAttackAnimation familyStanceAttack(
            AnimationManager.AnimationAccessor<BasicAttackAnimation> acc,
            HumanoidArmature arm,
            float antic, float contactStart, float contactEnd, float recovery, float chain, float end,
            float damage) {
        // Unlike stanceAttack, this takes its timings and damage from the caller and always uses
        // ArtColliders.WIDE. The unlock time chain may precede recovery, as in every call here.
        BasicAttackAnimation anim = new BasicAttackAnimation(TRANSITION, acc, Armatures.BIPED,
                new AttackAnimation.Phase(0.0F, antic, contactStart, contactEnd, recovery, end,
                        InteractionHand.MAIN_HAND, arm.toolR, ArtColliders.WIDE));
        anim.newTimePair(0.0F, chain)
                .addStateRemoveOld(EntityState.CAN_BASIC_ATTACK, false);
        anim.newTimePair(0.0F, chain)
                .addStateRemoveOld(EntityState.CAN_SKILL_EXECUTION, false);
        // Lock turning from contact (no earlier than 0.15s) to the end.
        anim.newTimePair(Math.max(0.15F, contactStart), end)
                .addStateRemoveOld(EntityState.TURNING_LOCKED, true);
        // Both speed properties are set the same way in art() and in the vortex and groundshatter
        // clips.
        anim.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.0F);
        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F);
        anim.addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER,
                ValueModifier.multiplier(damage));
        return anim;
    }

    // --- Greatsword weapon ashes ---
    private static void registerAshes(AnimationManager.AnimationBuilder b, HumanoidArmature arm) {
        // Two phases run back to back. The first, 0–1.0s, has contact 0.6–0.75s on the root joint
        // with GROUND_CRACK. The second, 1.0–2.0s, has contact 1.1–1.2s on the right tool joint
        // with SLAM. Each phase knocks down at ×1.0 damage, and attacks and skills stay blocked
        // until 1.8s.
        GROUNDSHATTER = b.nextAccessor("biped/greatsword/biped_greatsword_weapon_art_groundshatter", acc -> {
            AttackAnimation anim = new AttackAnimation(TRANSITION, acc, Armatures.BIPED,
                    new AttackAnimation.Phase(0.0F, 0.6F, 0.6F, 0.75F, 1.0F, 1.0F,
                            InteractionHand.MAIN_HAND, arm.rootJoint, GROUND_CRACK),
                    new AttackAnimation.Phase(1.0F, 1.1F, 1.1F, 1.2F, 1.95F, 2.0F,
                            InteractionHand.MAIN_HAND, arm.toolR, SLAM));
            anim.newTimePair(0.0F, 1.8F)
                    .addStateRemoveOld(EntityState.CAN_BASIC_ATTACK, false);
            anim.newTimePair(0.0F, 1.8F)
                    .addStateRemoveOld(EntityState.CAN_SKILL_EXECUTION, false);
            anim.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.0F);
            anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F);
            anim.addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER,
                    ValueModifier.multiplier(1.0F));
            anim.addProperty(AnimationProperty.AttackPhaseProperty.STUN_TYPE, StunType.KNOCKDOWN);
            // Small crack first, then the main burst further out.
            anim.addEvents(AnimationEvent.InTimeEvent.create(0.6F,
                    (entitypatch, animation, params) -> fireGroundShatter(
                            entitypatch.getOriginal(), 0.0, -0.75, 2.0, 0.08F),
                    AnimationEvent.Side.SERVER));
            anim.addEvents(AnimationEvent.InTimeEvent.create(1.1F,
                    (entitypatch, animation, params) -> fireGroundShatter(
                            entitypatch.getOriginal(), 0.0, -1.0, 4.0, 0.18F),
                    AnimationEvent.Side.SERVER));
            return anim;
        });

        IMPALING_THRUST = b.nextAccessor("biped/greatsword/biped_greatsword_weapon_art_impaling_thrust", acc -> {
            // Timings: anticipation 0.35s, contact 0.55–0.75s, recovery 1.35s, unlock 1.15s, end
            // 1.5s, damage ×1.6, long stun. Turning is locked in two windows, 0.05–0.35s and
            // 0.55–1.5s.
            AttackAnimation anim = art(acc, arm, LANCE, 0.35F, 0.55F, 0.75F, 1.35F, 1.15F, 1.5F, 1.6F,
                    StunType.LONG);
            anim.newTimePair(0.05F, 0.35F)
                    .addStateRemoveOld(EntityState.TURNING_LOCKED, true);
            anim.newTimePair(0.55F, 1.5F)
                    .addState(EntityState.TURNING_LOCKED, true);
            return anim;
        });

        VACUUM_SLASH = b.nextAccessor("biped/greatsword/biped_greatsword_weapon_art_vacuum_slash", acc -> {
            // Timings: anticipation 0.6s, contact 0.85–1.0s, recovery 1.85s, unlock 1.45s, end
            // 1.95s, damage ×1.0, long stun. Turning is locked in two windows, 0.05–0.55s and
            // 0.75–1.95s.
            AttackAnimation anim = art(acc, arm, ARC, 0.6F, 0.85F, 1.0F, 1.85F, 1.45F, 1.95F, 1.0F,
                    StunType.LONG);
            anim.newTimePair(0.05F, 0.55F)
                    .addStateRemoveOld(EntityState.TURNING_LOCKED, true);
            anim.newTimePair(0.75F, 1.95F)
                    .addState(EntityState.TURNING_LOCKED, true);
            return anim;
        });

        VORTEX_PREPARE = b.nextAccessor("biped/greatsword/biped_greatsword_weapon_vortex_prepare", acc -> {
            // A looping static clip that locks movement, living-motion updates, inaction, basic
            // attacks and turning for its first 1.15s. It sets no skill-execution state.
            StaticAnimation anim = new StaticAnimation(TRANSITION, true, acc, Armatures.BIPED);
            anim.newTimePair(0.0F, 1.15F)
                    .addStateRemoveOld(EntityState.MOVEMENT_LOCKED, true);
            anim.newTimePair(0.0F, 1.15F)
                    .addStateRemoveOld(EntityState.UPDATE_LIVING_MOTION, false);
            anim.newTimePair(0.0F, 1.15F)
                    .addStateRemoveOld(EntityState.INACTION, true);
            anim.newTimePair(0.0F, 1.15F)
                    .addStateRemoveOld(EntityState.CAN_BASIC_ATTACK, false);
            anim.newTimePair(0.0F, 1.15F)
                    .addStateRemoveOld(EntityState.TURNING_LOCKED, true);
            return anim;
        });

        VORTEX_ATTACK = b.nextAccessor("biped/greatsword/biped_greatsword_weapon_vortex_attack", acc -> {
            // One phase: anticipation 0.3s, contact 0.5–0.6s, recovery 1.5s, end 1.65s, with SPIN
            // on the right tool joint. Attacks and skills unlock at 1.25s, and turning is locked
            // from 0.2s to the end.
            AttackAnimation anim = new AttackAnimation(VORTEX_TRANSITION, acc, Armatures.BIPED,
                    new AttackAnimation.Phase(0.0F, 0.3F, 0.5F, 0.6F, 1.5F, 1.65F,
                            InteractionHand.MAIN_HAND, arm.toolR, SPIN));
            anim.newTimePair(0.0F, 1.25F)
                    .addStateRemoveOld(EntityState.CAN_BASIC_ATTACK, false);
            anim.newTimePair(0.0F, 1.25F)
                    .addStateRemoveOld(EntityState.CAN_SKILL_EXECUTION, false);
            anim.newTimePair(0.2F, 1.65F)
                    .addStateRemoveOld(EntityState.TURNING_LOCKED, true);
            anim.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.0F);
            anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F);
            anim.addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER,
                    ValueModifier.multiplier(1.0F));
            anim.addProperty(AnimationProperty.AttackPhaseProperty.STUN_TYPE, StunType.LONG);
            // The trail window 0.2–1.1s and the colour override are set only on a physical client.
            if (FMLEnvironment.dist == Dist.CLIENT) {
                ArtTrails.addVortex(anim, 0.2F, 1.1F);
                TrailOverrides.register(acc, VORTEX_GOLD[0], VORTEX_GOLD[1], VORTEX_GOLD[2]);
            }
            return anim;
        });
    }

    /** Project the shatter point forward/laterally against the current look
     *  direction, snapped to whole blocks. */
    private static void fireGroundShatter(LivingEntity e, double rightBlocks,
                                          double forwardBlocks, double radius, float volume) {
        // The look vector is flattened to the horizontal plane. It is normalised only when its
        // squared length is above 1e-4. When looking almost straight up or down it stays near
        // zero, and the shatter lands at the entity's rounded position.
        Vec3 look = e.m_20154_();
        Vec3 fwd = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        if (fwd.m_82556_() > 1.0E-4) {
            fwd = fwd.m_82541_();
        }
        // Example: looking along +Z from (10.3, 64.0, 20.2) with forwardBlocks −0.75 and
        // rightBlocks 0. fwdOffset is 1.25, x = round(10.3) = 10, z = round(21.45) = 21, and y =
        // 63.5. Y is not rounded.
        double fwdOffset = SHATTER_OFFSET + forwardBlocks;
        Vec3 pos = new Vec3(
                Math.round(e.m_20185_() + fwd.f_82479_ * fwdOffset
                        + (-fwd.f_82481_) * rightBlocks),
                e.m_20186_() - 0.5,
                Math.round(e.m_20189_() + fwd.f_82481_ * fwdOffset
                        + fwd.f_82479_ * rightBlocks));
        // The sound plays at the same snapped point as the fracture. The null first argument to
        // m_6263_ is passed as is.
        LevelUtil.circleSlamFracture(e, e.m_9236_(), pos, radius, true, true, false);
        e.m_9236_().m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                EpicFightSounds.SLAM_LIGHT.get(),
                SoundSource.BLOCKS, volume, 1.0F);
    }

    /**
     * Shared builder for single-phase greatsword arts on the right tool joint. It blocks attacks
     * and skills until chain and sets speed, damage and stun. Callers add their own turning locks
     * afterwards.
     */
    private static AttackAnimation art(
            AnimationManager.AnimationAccessor<AttackAnimation> acc, HumanoidArmature arm,
            Collider collider, float antic, float contactStart, float contactEnd, float recovery,
            float chain, float end, float damage, StunType stun) {
        AttackAnimation anim = new AttackAnimation(TRANSITION, acc, Armatures.BIPED,
                new AttackAnimation.Phase(0.0F, antic, contactStart, contactEnd, recovery, end,
                        InteractionHand.MAIN_HAND, arm.toolR, collider));
        anim.newTimePair(0.0F, chain)
                .addStateRemoveOld(EntityState.CAN_BASIC_ATTACK, false);
        anim.newTimePair(0.0F, chain)
                .addStateRemoveOld(EntityState.CAN_SKILL_EXECUTION, false);
        anim.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.0F);
        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F);
        anim.addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER,
                ValueModifier.multiplier(damage));
        anim.addProperty(AnimationProperty.AttackPhaseProperty.STUN_TYPE, stun);
        return anim;
    }

    private static BasicAttackAnimation stanceAttack(
            AnimationManager.AnimationAccessor<BasicAttackAnimation> acc, HumanoidArmature arm) {
        // The anticipation end reuses TRANSITION (0.15s). No damage modifier is set here, so the
        // stance collider hits at the animation's default damage.
        BasicAttackAnimation anim = new BasicAttackAnimation(TRANSITION, acc, Armatures.BIPED,
                new AttackAnimation.Phase(0.0F, TRANSITION, STANCE_ATTACK_PRE_DELAY, STANCE_ATTACK_CONTACT,
                        STANCE_ATTACK_RECOVERY, STANCE_ATTACK_END,
                        InteractionHand.MAIN_HAND, arm.toolR, WeaponArt.STANCE.collider()));
        anim.newTimePair(0.0F, STANCE_ATTACK_CHAIN)
                .addStateRemoveOld(EntityState.CAN_BASIC_ATTACK, false);
        anim.newTimePair(0.0F, STANCE_ATTACK_CHAIN)
                .addStateRemoveOld(EntityState.CAN_SKILL_EXECUTION, false);
        anim.newTimePair(TRANSITION, STANCE_ATTACK_END)
                .addStateRemoveOld(EntityState.TURNING_LOCKED, true);
        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F);
        return anim;
    }
}
