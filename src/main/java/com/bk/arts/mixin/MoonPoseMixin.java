/*
 * When the main hand is queried, the entity is in stance and it holds a Moon weapon, the map
 * returned by WeaponCapability's getLivingMotionModifier is copied and nine of its motions are
 * pointed at the Moon idle or walk pose. In every other case the original map is returned as it
 * was.
 */
package com.bk.arts.mixin;

import com.bk.arts.art.MoonAnimations;
import com.bk.arts.art.StanceTracker;
import com.bk.arts.art.WeaponArts;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.MovementAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/**
 * While in stance with a Moon weapon in the main hand, replaces the living
 * motion animations with the Moon idle and walk poses. Other weapons are
 * untouched.
 *
 * <p>Priority 1500 so this runs after default-priority mixins on the same
 * method.
 */
@Mixin(value = WeaponCapability.class, priority = 1500, remap = false)
public abstract class MoonPoseMixin {

    @Inject(method = "getLivingMotionModifier", at = @At("RETURN"), cancellable = true, remap = false)
    private void bks_weapon_arts$rellanaPoses(LivingEntityPatch<?> entitypatch, InteractionHand hand,
            CallbackInfoReturnable<Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>>> cir) {
        // Off-hand queries and a null patch keep the weapon's own map.
        if (hand != InteractionHand.MAIN_HAND || entitypatch == null) return;

        LivingEntity entity = entitypatch.getOriginal();
        if (entity == null) return;

        if (!StanceTracker.isInStance(entity)) return;

        ItemStack mainHand = entity.m_21205_();
        if (!WeaponArts.isMoonWeapon(mainHand)) return;

        AnimationManager.AnimationAccessor<StaticAnimation> idle = MoonAnimations.MOON_IDLE;
        AnimationManager.AnimationAccessor<MovementAnimation> walk = MoonAnimations.MOON_WALK;
        // If either Moon accessor is null, the original map is kept rather than filled with null
        // entries.
        if (idle == null || walk == null) return;

        // The map is copied rather than edited in place, so the map the capability returned stays
        // unchanged. HashMap's copy constructor throws on null, so this step needs a non-null
        // return value.
        Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> motions =
                new HashMap<>(cir.getReturnValue());
        // The moving motions (walk, chase, run, sneak) use the walk pose. Idle, jump, fall,
        // landing recovery and kneel use the idle pose. Every other motion keeps its original
        // entry.
        motions.put(LivingMotions.IDLE, idle);
        motions.put(LivingMotions.WALK, walk);
        motions.put(LivingMotions.CHASE, walk);
        motions.put(LivingMotions.RUN, walk);
        motions.put(LivingMotions.SNEAK, walk);
        motions.put(LivingMotions.JUMP, idle);
        motions.put(LivingMotions.FALL, idle);
        motions.put(LivingMotions.LANDING_RECOVERY, idle);
        motions.put(LivingMotions.KNEEL, idle);

        cir.setReturnValue(motions);
    }
}
