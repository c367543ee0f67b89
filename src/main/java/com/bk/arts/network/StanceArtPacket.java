/*
 * Sends a player's stance flag from the server to that player and all clients tracking them, and
 * applies it to StanceTracker on each receiving client. The sync method builds and sends the
 * packet, encode and decode carry the UUID then the boolean, and handle queues the update.
 */
package com.bk.arts.network;

import com.bk.arts.art.StanceTracker;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server->client sync of whether a player is in stance, sent to the player and
 * everyone tracking them.
 */
public class StanceArtPacket {
    private final UUID player;
    private final boolean inStance;

    public StanceArtPacket(UUID player, boolean inStance) { this.player = player; this.inStance = inStance; }

    public static void sync(ServerPlayer player, boolean inStance) {
        ArtNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), new StanceArtPacket(player.m_20148_(), inStance));
    }

    /**
     * Write order must match decode: the UUID first, then the boolean.
     */
    public static void encode(StanceArtPacket msg, FriendlyByteBuf buf) { buf.m_130077_(msg.player); buf.writeBoolean(msg.inStance); }

    public static StanceArtPacket decode(FriendlyByteBuf buf) { return new StanceArtPacket(buf.m_130259_(), buf.readBoolean()); }

    public static void handle(StanceArtPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The update runs later through enqueueWork rather than on the delivering thread, while
        // the packet is marked handled at once.
        context.enqueueWork(() -> {
            // On a dedicated server this check fails, so the message is accepted but changes
            // nothing.
            if (FMLEnvironment.dist == Dist.CLIENT) StanceTracker.setClient(msg.player, msg.inStance);
        });
        context.setPacketHandled(true);
    }
}
