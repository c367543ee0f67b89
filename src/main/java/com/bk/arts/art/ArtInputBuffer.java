package com.bk.arts.art;

import com.bk.arts.BKWeaponArts;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server side buffer for an art input that arrived too early to fire. The
 * input is retried every tick until it fires or its window of
 * {@link #WINDOW_TICKS} ticks runs out.
 */
@Mod.EventBusSubscriber(modid = BKWeaponArts.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ArtInputBuffer {

    /**
     * 8 ticks is 0.4 seconds at 20 ticks per second.
     */
    private static final int WINDOW_TICKS = 8; // buffer window in ticks

    private record Pending(ArtInput input, int dirs, long expiresAt) {}

    /**
     * One entry per player UUID, so a newer hold replaces the older input.
     */
    private static final Map<UUID, Pending> PENDING = new HashMap<>();

    /** Expiry of the input being retried, reused by hold() instead of a fresh window; -1 when not retrying. */
    private static long retryExpiryCarry = -1;

    private ArtInputBuffer() {
    }

    /** Park an early input; expiry measured from server game time. */
    public static void hold(ServerPlayer player, ArtInput input, int dirs) {
        // During a retry the original expiry is reused. For example, an input held at game time
        // 100 expires at 108, and a re-hold on a retry at 105 still expires at 108.
        long expiresAt = retryExpiryCarry >= 0 ? retryExpiryCarry : player.m_284548_().m_46467_() + WINDOW_TICKS;
        PENDING.put(player.m_20148_(), new Pending(input, dirs, expiresAt));
    }

    /** Drops any buffered input for the player. */
    public static void clearPress(ServerPlayer player) {
        PENDING.remove(player.m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server side runs, so each buffered input is retried once per
        // tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        Pending pending = PENDING.get(player.m_20148_());
        if (pending == null) return;
        // The test is strictly greater, so the input is still retried on the expiry tick itself.
        if (player.m_284548_().m_46467_() > pending.expiresAt()) {
            PENDING.remove(player.m_20148_());
            return;
        }
        // If this retry is also too early, hold() keeps the original expiry
        // instead of opening a fresh window every tick.
        PENDING.remove(player.m_20148_());
        retryExpiryCarry = pending.expiresAt();
        try {
            // The entry is removed before firing, so it comes back only if this attempt calls
            // hold() again.
            WeaponArts.input(player, pending.input(), pending.dirs());
        } finally {
            // Reset in finally, so holds made outside a retry always open a fresh window, even if
            // input throws.
            retryExpiryCarry = -1;
        }
    }

}
