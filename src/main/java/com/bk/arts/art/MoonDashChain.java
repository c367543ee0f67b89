package com.bk.arts.art;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Chain for the moon clips: a dash step queues its follow-up slash, a lock holds back
 * further clicks until the current swing's chain point, and a held click is handed to
 * the art input once the lock is over.
 */
@Mod.EventBusSubscriber(modid = "bks_weapon_arts", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MoonDashChain {
    /** ticks from a dash step to its queued slash */
    private static final int STEP_CHAIN_TICKS = 10;

    // ticks until each clip can chain, by clip name
    private static final Map<String, Integer> CHAIN_TICKS = Map.ofEntries(
            Map.entry("biped_rellana_upward_cross", 21),
            Map.entry("biped_rellana_cross_down", 21),
            Map.entry("biped_rellana_basic1", 14),
            Map.entry("biped_rellana_afterbasic_spin", 24),
            Map.entry("biped_rellana_right_upward_slash_cross", 14),
            Map.entry("biped_rellana__backstep_right_upward_slash", 27),
            Map.entry("biped_dash_left_rellana_slice_stab", 20),
            Map.entry("biped_dash_right_rellana_slice_upper_slash", 22),
            Map.entry("biped_rellana_preult", 22),
            Map.entry("biped_rellana_knights_demise", 61));
    /**
     * Used for any clip not listed above.
     */
    private static final int DEFAULT_CHAIN_TICKS = 20;
    private record PendingSlash(String stepClip, String attackClip, long fireAt) {}
    private record HeldClick(ArtInput input, int dirs) {}

    /**
     * Entries are keyed by player UUID and persist until removed. clear drops all three maps for a
     * player.
     */
    private static final Map<UUID, PendingSlash> PENDING = new HashMap<>();
    private static final Map<UUID, Long> LOCKED_UNTIL = new HashMap<>();
    private static final Map<UUID, HeldClick> HELD = new HashMap<>();
    private MoonDashChain() {}

    /** Lock clicks until this swing's chain point; with a chained slash, the step's ticks
     * are added before that slash's own chain ticks. */
    public static void lock(ServerPlayer player, String clipKey, String chainedKey) {
        // Worked example: a dash step chained into the left stab locks for 10 + 20 = 30 ticks.
        int ticks = chainedKey != null ? STEP_CHAIN_TICKS + chainTicks(chainedKey) : chainTicks(clipKey);
        LOCKED_UNTIL.put(player.m_20148_(), player.m_284548_().m_46467_() + ticks);
    }

    private static int chainTicks(String clipKey) {
        // Only the last path segment is matched, e.g.
        // "bks_weapon_arts:biped/moonknight/biped_rellana_basic1" becomes "biped_rellana_basic1".
        // A key without '/' is used whole.
        int cut = clipKey.lastIndexOf('/');
        return CHAIN_TICKS.getOrDefault(cut < 0 ? clipKey : clipKey.substring(cut + 1), DEFAULT_CHAIN_TICKS);
    }

    /** Are this player's clicks still held back? */
    public static boolean locked(ServerPlayer player) {
        Long until = LOCKED_UNTIL.get(player.m_20148_());
        // The lock lifts on the tick equal to the stored value.
        return until != null && player.m_284548_().m_46467_() < until;
    }

    public static void holdClick(ServerPlayer player, ArtInput input, int dirs) {
        // Only the latest held click per player is kept.
        HELD.put(player.m_20148_(), new HeldClick(input, dirs));
    }

    public static void queue(ServerPlayer player, String stepClip, String attackClip) {
        PENDING.put(player.m_20148_(), new PendingSlash(stepClip, attackClip,
                player.m_284548_().m_46467_() + STEP_CHAIN_TICKS));
    }

    public static void clear(ServerPlayer player) {
        PENDING.remove(player.m_20148_());
        LOCKED_UNTIL.remove(player.m_20148_());
        HELD.remove(player.m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handles the end phase for server players only, so each player is processed once per
        // tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        long now = player.m_284548_().m_46467_();
        // The slash runs first. A due slash removes its pending entry, which lets a held click
        // replay in the same tick if the lock is already over.
        fireSlash(player, now);
        fireHeldClick(player, now);
    }

    private static void fireSlash(ServerPlayer player, long now) {
        PendingSlash pending = PENDING.get(player.m_20148_());
        if (pending == null || now < pending.fireAt()) return;
        // Removed before the checks, so a slash dropped for stance or missing clips is never
        // retried.
        PENDING.remove(player.m_20148_());
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        // These returns keep the lock. Only the checks on the step below drop it.
        if (patch == null || !StanceTracker.isInStance(player)) return;
        AnimationManager.AnimationAccessor<StaticAnimation> step =
                AnimationManager.byKey(pending.stepClip());
        AnimationManager.AnimationAccessor<StaticAnimation> attack =
                AnimationManager.byKey(pending.attackClip());
        if (step == null || attack == null) return;
        // fire the slash only while the step still plays; otherwise drop the lock
        try {
            Optional<AnimationPlayer> slot = patch.getAnimator().getPlayer(step);
            AnimationPlayer playing = slot == null ? null : slot.orElse(null);
            if (playing == null || playing.isEnd()) {
                LOCKED_UNTIL.remove(player.m_20148_());
                return;
            }
        } catch (RuntimeException ignored) {
            LOCKED_UNTIL.remove(player.m_20148_());
            return;
        }
        // no transition, so the slash carries straight on from the step
        patch.playAnimationSynchronized(attack, 0.0F);
    }

    private static void fireHeldClick(ServerPlayer player, long now) {
        if (!HELD.containsKey(player.m_20148_()) || locked(player) || PENDING.containsKey(player.m_20148_())) return;
        // Removed before replay, so each held click fires at most once. A click held again during
        // the replay becomes a new entry.
        HeldClick held = HELD.remove(player.m_20148_());
        // replay the held click once the lock is over and no slash is queued
        WeaponArts.input(player, held.input(), held.dirs());
    }
}
