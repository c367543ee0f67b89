/*
 * Cancels an incoming attack on the server when the victim's Epic Fight animator is playing one of
 * three moon clips and that clip has run for less than half a second. The clips are checked in
 * array order, and the first live one still inside its window cancels the attack.
 */
package com.bk.arts.art;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * I-frames for moon dashes: attacks are cancelled during the early part of a dash
 * or of the backstep slash.
 */
@Mod.EventBusSubscriber(modid = "bks_weapon_arts", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MoonIFrames {
    /**
     * Compared directly with the animation player's elapsed time, and applied the same way to all
     * three clips.
     */
    private static final float WINDOW_SECONDS = 0.5F;
    private static final String[] DASH_CLIPS = {
            "bks_weapon_arts:biped/moonknight/biped_dash_left",
            "bks_weapon_arts:biped/moonknight/biped_dash_right",
            "bks_weapon_arts:biped/moonknight/biped_rellana__backstep_right_upward_slash" };

    private MoonIFrames() {}

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        LivingEntity victim = event.getEntity();
        // Skips a null victim and returns early when the level's f_46443_ flag is set.
        if (victim == null || victim.m_9236_().f_46443_) return;
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(victim, LivingEntityPatch.class);
        if (patch == null) return;
        for (String clip : DASH_CLIPS) {
            AnimationManager.AnimationAccessor<StaticAnimation> accessor = AnimationManager.byKey(clip);
            // An unregistered key ends the whole check, so clips later in the array are not
            // examined either.
            if (accessor == null) return;
            // Any runtime failure while reading the animator is swallowed, and the loop moves on
            // to the next clip.
            try {
                Optional<AnimationPlayer> slot = patch.getAnimator().getPlayer(accessor);
                AnimationPlayer player = slot == null ? null : slot.orElse(null);
                // A clip that is not playing, or has already ended, gives no i-frames, so the next
                // one is tried.
                if (player == null || player.isEnd()) continue;
                // Example: a dash that is 0.3 seconds in cancels the attack, while at 0.5 seconds
                // it no longer does.
                if (player.getElapsedTime() < WINDOW_SECONDS) {
                    event.setCanceled(true);
                    return;
                }
            } catch (RuntimeException ignored) {
            }
        }
    }
}
