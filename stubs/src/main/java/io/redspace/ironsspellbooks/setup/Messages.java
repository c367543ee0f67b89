// Stand-in for Iron's Spellbooks' Messages: its network channel and the send to one player.
package io.redspace.ironsspellbooks.setup;

import io.redspace.ironsspellbooks.network.SyncManaPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class Messages {
    private static SimpleChannel channel;

    /** Opens the channel and registers Iron's packets (once). */
    public static void register() {
        if (channel != null) return;
        channel = NetworkRegistry.newSimpleChannel(new ResourceLocation("irons_spellbooks", "messages"),
                () -> "1.0", version -> true, version -> true);
        channel.registerMessage(0, SyncManaPacket.class, SyncManaPacket::toBytes, SyncManaPacket::new, SyncManaPacket::handle);
    }

    public static <MSG> void sendToPlayer(MSG message, ServerPlayer player) {
        channel.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
