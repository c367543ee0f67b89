/*
 * Carries one float of the mod's mana from the server to the player it belongs to: send addresses
 * it to that one player on ArtNetwork.CHANNEL, encode and decode write and read the single float,
 * and handle passes the value to ClientManaData on the receiving side's work queue.
 */
package com.bk.arts.network;

import com.bk.arts.client.ClientManaData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server->client sync of the mod's own mana, sent to the player it belongs to.
 */
public class ManaSyncPacket {
    private final float mana;

    public ManaSyncPacket(float mana) { this.mana = mana; }

    public static void send(ServerPlayer player, float mana) {
        ArtNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ManaSyncPacket(mana));
    }

    public static void encode(ManaSyncPacket msg, FriendlyByteBuf buf) { buf.writeFloat(msg.mana); }

    public static ManaSyncPacket decode(FriendlyByteBuf buf) { return new ManaSyncPacket(buf.readFloat()); }

    public static void handle(ManaSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // The dist check confines the reference to ClientManaData to the client.
            if (FMLEnvironment.dist == Dist.CLIENT) ClientManaData.set(msg.mana);
        });
        // Marked handled at once; the store itself runs later, from the queue.
        context.setPacketHandled(true);
    }
}
