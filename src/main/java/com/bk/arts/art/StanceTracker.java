package com.bk.arts.art;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.network.StanceArtPacket;
import com.bk.arts.scroll.ArtStamp;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Tracks which players are currently in their weapon art's stance mode.
 *
 * <p>Stance is a toggled state: a player enters it and stays in it (and slowed, unless holding a Moon
 * weapon) until the exit takes effect, or until they no longer hold a stance art, become a spectator or
 * die. On the server the {@link #IN_STANCE} set plus a {@link #SLOWED} flag drive the movement slow;
 * {@link StanceArtPacket} keeps the client-side copy of {@link #IN_STANCE} in step with the server.
 */
public final class StanceTracker {

    private StanceTracker() {
    }

    // Who is in their weapon stance (server state, mirrored on the client).
    private static final Set<UUID> IN_STANCE = ConcurrentHashMap.newKeySet();

    // While in stance, movement is slowed: a movement-speed attribute modifier (applied server-side only)
    // scales the speed to 60%.
    private static final double WALK_SPEED_FACTOR = 0.6;
    private static final UUID SLOW_MODIFIER_UUID = UUID.fromString("a1b2c3d4-0008-4000-8000-000000000008");
    /**
     * Players who currently carry the slow modifier, so it is added once per stance rather than
     * every tick.
     */
    private static final Set<UUID> SLOWED = ConcurrentHashMap.newKeySet();

    // ---- Entry/exit locks --------------------------------------------------------------------------
    //  - Entry lock: an exit requested while it runs is queued and fires once it opens.
    //  - Exit lock: an exit takes effect EXIT_LOCK_TICKS after it was requested.
    private static final long EXIT_LOCK_TICKS = 6;
    // How long after a server-side exit before re-entry is allowed.
    private static final long REENTRY_WAIT_TICKS = 4;

    // EXITED_AT blocks re-entry for a short while after an exit; the others hold the lock state.
    private static final Set<UUID> PENDING_EXIT = ConcurrentHashMap.newKeySet();
    /**
     * Values are game-time ticks.
     */
    private static final Map<UUID, Long> ENTRY_LOCK_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> EXIT_LOCK_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> EXITED_AT = new ConcurrentHashMap<>();

    /** True while the player is in stance and their entry lock is still running. */
    public static boolean entryLocked(Player player) {
        Long until = ENTRY_LOCK_UNTIL.get(player.getUUID());
        // forceExit leaves ENTRY_LOCK_UNTIL in place, so the isInStance check stops a leftover
        // deadline from counting after an exit. The next enter overwrites it.
        return until != null && isInStance(player) && player.level().getGameTime() < until;
    }

    /** True while the player is in stance and a requested exit is waiting out its exit lock. */
    public static boolean exitLocked(Player player) {
        Long until = EXIT_LOCK_UNTIL.get(player.getUUID());
        return until != null && isInStance(player) && player.level().getGameTime() < until;
    }

    /** True during the short settle right after an exit, while re-entry is still refused. */
    public static boolean exitSettling(Player player) {
        Long exited = EXITED_AT.get(player.getUUID());
        // Example: an exit at tick 100 refuses re-entry on ticks 100 to 103 and allows it from
        // 104.
        return exited != null && !isInStance(player) && player.level().getGameTime() - exited < REENTRY_WAIT_TICKS;
    }

    public static boolean isInStance(LivingEntity entity) {
        return entity != null && IN_STANCE.contains(entity.getUUID());
    }

    /** Client-side mirror update from {@link StanceArtPacket}. */
    public static void setClient(UUID playerId, boolean inStance) {
        if (inStance) {
            IN_STANCE.add(playerId);
        } else {
            IN_STANCE.remove(playerId);
        }
    }

    /** Called server-side after a successful stance-art entry. */
    public static void enter(ServerPlayer player, long entryLockTicks) {
        // Re-entry is refused during the settle after a server-side exit (EXITED_AT); entering drops any
        // queued or running exit.
        Long exited = EXITED_AT.get(player.getUUID());
        if (exited != null && player.level().getGameTime() - exited < REENTRY_WAIT_TICKS) {
            return;
        }
        // Clearing the queued and running exit happens before the membership check. A repeat entry
        // while already in stance still cancels a pending exit but does not restart the entry
        // lock.
        PENDING_EXIT.remove(player.getUUID());
        EXIT_LOCK_UNTIL.remove(player.getUUID());
        // Already in stance: no new entry lock, no sync, no motion refresh.
        if (!IN_STANCE.add(player.getUUID())) {
            return;
        }
        // Example: entryLockTicks 10 at tick 200 keeps the lock through 209; it opens at 210.
        ENTRY_LOCK_UNTIL.put(player.getUUID(), player.level().getGameTime() + entryLockTicks);
        StanceArtPacket.sync(player, true);
        refreshLivingMotions(player);
    }

    /** Server: queue the exit for a stance player (honouring the entry lock), or start the exit lock. */
    public static void exit(Player player) {
        if (!IN_STANCE.contains(player.getUUID())) {
            return;
        }
        // A queued exit skips the exit lock: onLivingTick force-exits as soon as the entry lock
        // opens.
        if (entryLocked(player)) {
            PENDING_EXIT.add(player.getUUID());
        } else if (!EXIT_LOCK_UNTIL.containsKey(player.getUUID())) {
            // Set once, not reset, so repeated exit requests can't postpone the exit.
            EXIT_LOCK_UNTIL.put(player.getUUID(), player.level().getGameTime() + EXIT_LOCK_TICKS);
        }
    }

    /**
     * Immediate exit: clears the stance, its locks and the slow, records the exit time and, on the server,
     * syncs the client and refreshes the living motions. Does nothing if the player isn't in stance.
     */
    public static void forceExit(Player player) {
        // The return value of remove makes forceExit a no-op when repeated or when the player is
        // not in stance.
        if (!IN_STANCE.remove(player.getUUID())) {
            return;
        }
        PENDING_EXIT.remove(player.getUUID());
        EXIT_LOCK_UNTIL.remove(player.getUUID());
        removeSlow(player);
        long now = player.level().getGameTime();
        EXITED_AT.put(player.getUUID(), now);
        // A client-side call only changes local state; no packet and no motion refresh.
        if (player instanceof ServerPlayer serverPlayer) {
            StanceArtPacket.sync(serverPlayer, false);
            refreshLivingMotions(serverPlayer);
        }
    }

    /** Re-resolves the held item's living motions so the stance change shows in the idle/move animations. */
    private static void refreshLivingMotions(ServerPlayer player) {
        var serverpatch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        // Players without the Epic Fight patch keep their current motions.
        if (serverpatch != null) {
            serverpatch.modifyLivingMotionByCurrentItem();
        }
    }

    /**
     * Server tick for stance players: force the exit when they no longer hold a stance art, are spectating
     * or dying; fire queued or timed-out exits; otherwise apply the stance slow and cancel sprinting.
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.level().isClientSide) {
            return;
        }
        if (!IN_STANCE.contains(player.getUUID())) {
            return;
        }
        WeaponArt current = WeaponArts.artOf(player);
        boolean holdsAStance = current == WeaponArt.STANCE
                || current == WeaponArt.STANCE_MOONLIGHT
                || current == WeaponArt.KATANA_STANCE
                || current == WeaponArt.KATANA_STANCE_MAGIC
                || current == WeaponArt.MOONKNIGHT_STANCE
                // A Moon weapon in the main hand keeps the stance whatever art is bound.
                || WeaponArts.isMoonWeapon(player.getMainHandItem());
        // A forced exit ignores both locks and any queued exit.
        if (!holdsAStance || player.isSpectator() || player.isDeadOrDying()) {
            // The level check avoids the registry and stamp lookups when debug logging is off.
            if (!holdsAStance && BKWeaponArts.LOGGER.isDebugEnabled()) {
                BKWeaponArts.LOGGER.debug("[stance] forced exit: artOf={} mainhand={} stamp={} offhandEmpty={}",
                        current,
                        ForgeRegistries.ITEMS.getKey(player.getMainHandItem().getItem()),
                        ArtStamp.get(player.getMainHandItem()),
                        player.getOffhandItem().isEmpty());
            }
            forceExit(player);
            return;
        }
        // A queued exit fires the moment its entry lock opens; an expired exit lock ends the stance.
        if (PENDING_EXIT.contains(player.getUUID()) && !entryLocked(player)) {
            forceExit(player);
            return;
        }
        Long exitUntil = EXIT_LOCK_UNTIL.get(player.getUUID());
        if (exitUntil != null && player.level().getGameTime() >= exitUntil) {
            forceExit(player);
            return;
        }
        // The Moon weapons stance doesn't slow you -- only the default stance drags you to a walk.
        boolean slows = !WeaponArts.isMoonWeapon(player.getMainHandItem());
        // The slow only starts once the entry lock has opened.
        if (slows && !entryLocked(player) && SLOWED.add(player.getUUID())) {
            applySlow(player);
        } else if (!slows && SLOWED.contains(player.getUUID())) {
            removeSlow(player);
        }
        // A sprinting player in stance is brought down to a walk every tick.
        if (slows && player.isSprinting()) {
            player.setSprinting(false);
        }
    }

    /** Server: drop all stance state when a player disconnects. */
    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        if (player == null) {
            return;
        }
        // The modifier is taken off the attribute before the ids are forgotten.
        removeSlow(player);
        UUID id = player.getUUID();
        IN_STANCE.remove(id);
        SLOWED.remove(id);
        ENTRY_LOCK_UNTIL.remove(id);
        EXIT_LOCK_UNTIL.remove(id);
        PENDING_EXIT.remove(id);
        EXITED_AT.remove(id);
    }

    /** Clears all locally held stance state. */
    public static void clearClientState() {
        // This clears every set and map, not only the mirrored IN_STANCE.
        IN_STANCE.clear();
        SLOWED.clear();
        ENTRY_LOCK_UNTIL.clear();
        EXIT_LOCK_UNTIL.clear();
        PENDING_EXIT.clear();
        EXITED_AT.clear();
    }

    private static void applySlow(Player player) {
        AttributeInstance attr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (attr == null) {
            return;
        }
        // The old modifier is removed first because a transient modifier with an id already
        // present on the attribute would be rejected, and this runs again on every re-entry.
        attr.removeModifier(SLOW_MODIFIER_UUID);
        // MULTIPLY_TOTAL of (factor - 1) scales the final movement speed by factor.
        attr.addTransientModifier(new AttributeModifier(SLOW_MODIFIER_UUID, "arts_stance_walk",
                WALK_SPEED_FACTOR - 1.0, AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    private static void removeSlow(Player player) {
        SLOWED.remove(player.getUUID());
        AttributeInstance attr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (attr != null) {
            attr.removeModifier(SLOW_MODIFIER_UUID);
        }
    }
}
