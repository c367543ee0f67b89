package com.bk.arts.mana;

import com.bk.arts.BKWeaponArts;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.network.SyncManaPacket;
import io.redspace.ironsspellbooks.setup.Messages;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Mana stored inside Iron's, for the worlds that have it.
 *
 * <p>One reservoir, not two: every read and write goes straight into Iron's
 * own {@code MagicData}.
 */
final class IronsManaBridge {

    private IronsManaBridge() {
    }

    static float mana(ServerPlayer player) {
        return MagicData.getPlayerMagicData(player).getMana();
    }

    static float maxMana(Player player) {
        // This reads Iron's own attribute, so the ceiling is the one their bar shows.
        return (float) player.m_21133_(AttributeRegistry.MAX_MANA.get());
    }

    static boolean tryConsume(ServerPlayer player, float amount) {
        MagicData data = MagicData.getPlayerMagicData(player);
        // Equal mana is enough. Past this check the subtraction cannot go below zero.
        if (data.getMana() < amount) return false;
        data.setMana(data.getMana() - amount);
        sync(player, data);
        return true;
    }

    static void restore(ServerPlayer player, float amount) {
        MagicData data = MagicData.getPlayerMagicData(player);
        // This is clamped only from above: the amount is added to what is there, capped at the
        // Iron's max.
        data.setMana(Math.min(maxMana(player), data.getMana() + amount));
        sync(player, data);
    }

    /**
     * Cleared after the first failure: if Iron's renames this packet, nothing
     * about mana is broken — only their bar lags a tick behind a spend. One
     * warning beats a total outage.
     *
     * <p>{@link LinkageError} rather than the checked reflection pair — a moved
     * packet class surfaces as a NoClassDefFoundError, a changed method as a
     * NoSuchMethodError, and both are things this catch exists to absorb.
     */
    private static volatile boolean syncAvailable = true;

    private static void sync(ServerPlayer player, MagicData data) {
        // Once a sync fails, every later call returns here. The flag is never set back to true.
        if (!syncAvailable) return;
        try {
            // Held in a nested class so a missing Iron's packet fails here, at
            // call time, where it can be caught.
            Sync.send(player, data);
        } catch (LinkageError e) {
            // Mana was already written to MagicData before the sync, so losing the packet loses
            // only the client update.
            syncAvailable = false;
            BKWeaponArts.LOGGER.warn("Iron's Spellbooks moved or removed its mana sync packet ({}) — mana still works, but their bar may lag a tick behind a spend.", e.toString());
        }
    }

    /** Isolated so its unresolvable references never touch the bridge's class init. */
    private static final class Sync {
        static void send(ServerPlayer player, MagicData data) {
            Messages.sendToPlayer(new SyncManaPacket(data), player);
        }
    }
}
