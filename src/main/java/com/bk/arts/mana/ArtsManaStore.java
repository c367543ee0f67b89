package com.bk.arts.mana;

import com.bk.arts.config.ArtConfig;
import com.bk.arts.network.ManaSyncPacket;
import com.bk.arts.registry.ArtAttributes;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The world's mana pool, for the worlds Iron's Spellbooks isn't loaded in.
 *
 * <p>Defaults to full and regenerates on its own. Persisted through the
 * player's NBT so it survives death, dimension changes and server restarts.
 *
 * <p>{@link ManaPools} reaches this only when Iron's is absent — see that
 * class for why mixing the two pools is never an option.
 */
public final class ArtsManaStore {

    private static final String NBT_KEY = "bks_weapon_arts:mana";

    /**
     * Authoritative mana for each player, kept server-side so a click never
     * round-trips through NBT serialization. Flushed back to the entity on
     * every change.
     */
    private static final Map<UUID, Float> MANA = new ConcurrentHashMap<>();

    private ArtsManaStore() {
    }

    /** The value of the Max Mana attribute. */
    static float maxMana(Player player) {
        return (float) player.m_21133_(ArtAttributes.MAX_MANA.get());
    }

    static float mana(ServerPlayer player) {
        var cached = MANA.get(player.m_20148_());
        // The cached value is clamped on read only. The map keeps the higher number until the next
        // set() or the tick handler lowers it.
        if (cached != null) return Math.min(cached, maxMana(player));

        // A missing key means this pool has no saved value yet, so the player starts full rather
        // than at zero.
        float loaded = player.getPersistentData().m_128441_(NBT_KEY)
                ? player.getPersistentData().m_128457_(NBT_KEY)
                : maxMana(player); // first time this pool has ever been seen: full

        // The saved value can sit above a ceiling that has since dropped, so it is clamped before
        // it is cached.
        loaded = clamp(loaded, player);
        // This first value is cached without a sync packet. forceSync() is what pushes it to the
        // client.
        MANA.put(player.m_20148_(), loaded);
        return loaded;
    }

    /** Removes the amount and returns true, or changes nothing and returns false. */
    static boolean tryConsume(ServerPlayer player, float amount) {
        float current = mana(player);
        // Equal mana is enough: 10 mana pays a cost of 10 and leaves 0.
        if (current < amount) return false;
        set(player, current - amount);
        return true;
    }

    /** Returns mana taken back — an interrupted charge-up — clamped to the pool. */
    static void restore(ServerPlayer player, float amount) {
        set(player, mana(player) + amount);
    }

    /**
     * Single write-path so the in-memory value, NBT and the client-sync packet
     * can't drift apart. Sync fires only when the displayed whole number
     * changes — a push every regen tick would serve no one.
     */
    private static void set(ServerPlayer player, float value) {
        float clamped = clamp(value, player);
        Float previous = MANA.put(player.m_20148_(), clamped);
        player.getPersistentData().m_128350_(NBT_KEY, clamped);

        // Fires on the regen cadence (≤20Hz), so server-tick cost is negligible;
        // per-client cost is one small packet + one number write.
        if (previous == null || (int) previous.floatValue() != (int) clamped) {
            ManaSyncPacket.send(player, clamped);
        }
    }

    /** Clamped to [0, maxMana] — never trust a caller to have done this. */
    private static float clamp(float value, Player player) {
        return Math.max(0f, Math.min(value, maxMana(player)));
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The tick event fires at START and at END. Handling only END gives exactly one regen step
        // per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.side.isClient()) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.m_21224_()) return;

        // mana() is evaluated first and always leaves an entry for this UUID, so the get beside it
        // has a value to unbox.
        float current = Math.max(mana(player), MANA.get(player.m_20148_())); // the stored value, not the read clamped to max
        // The ceiling can fall mid-fight (a buff expiring) — never let the pool
        // float above it, even when there's nothing else to change.
        float max = maxMana(player);
        // The regen rate is per second, spread over 20 ticks: 5 per second adds 0.25 each tick.
        // set() clamps any overshoot past max.
        if (current < max) {
            set(player, current + ArtConfig.manaRegenPerSecond() / 20f);
        } else if (current > max) {
            set(player, max);
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        // Only a stored value is carried. Without one, the new entity has no key and mana() starts
        // it full.
        if (event.getOriginal().getPersistentData().m_128441_(NBT_KEY)) {
            float carried = event.getOriginal().getPersistentData().m_128457_(NBT_KEY);
            event.getEntity().getPersistentData().m_128350_(NBT_KEY, carried);
            // The carried value is not clamped here. The next mana() read or set() clamps it to
            // the new entity's ceiling.
            MANA.put(event.getEntity().m_20148_(), carried); // static map, keyed by UUID — carries the cache over
        }
    }

    /**
     * Hand the bar back its mana every time a player comes into focus.
     * The client reads nothing but the number we send, and that number lives on
     * the server — so without this an empty bar is all a joiner ever sees.
     */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        forceSync(event.getEntity());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        forceSync(event.getEntity());
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        forceSync(event.getEntity());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Leaving the map must actually forget the player — the static map would
        // otherwise keep a UUID → float for everyone who ever passed through.
        MANA.remove(event.getEntity().m_20148_());
    }

    /**
     * Re-send unconditionally: {@link #mana} caches a first-seen value without
     * sending it, and set() skips values whose whole number hasn't changed.
     */
    private static void forceSync(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            // mana() also seeds the cache when this is the first read since login.
            ManaSyncPacket.send(serverPlayer, mana(serverPlayer));
        }
    }
}
