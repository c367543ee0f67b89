package com.bk.arts.network;

import com.bk.arts.art.ArtInput;
import com.bk.arts.art.WeaponArts;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client->server "I pressed the Weapon Art key", optionally carrying a
 * directional-input mask. Arts are run on the server; the client only reports
 * the key/mask.
 */
public class WeaponArtPacket {
    private final ArtInput input;
    private final int dirs; // 4-bit direction mask, 0 for plain casts

    public WeaponArtPacket(ArtInput input, int dirs) { this.input = input; this.dirs = dirs; }

    public static void send(ArtInput input) { send(input, 0); }

    public static void send(ArtInput input, int dirs) {
        ArtNetwork.CHANNEL.sendToServer(new WeaponArtPacket(input, dirs));
    }

    public static void encode(WeaponArtPacket msg, FriendlyByteBuf buf) {
        // A null input goes out as -1 instead of throwing. handle later drops any packet whose
        // decoded input is null.
        buf.writeByte(msg.input == null ? -1 : msg.input.ordinal());
        // Only the low 4 bits are sent. For example, dirs 0x13 is written as 0x3.
        buf.writeByte(msg.dirs & 0xF);
    }

    public static WeaponArtPacket decode(FriendlyByteBuf buf) {
        ArtInput input = ArtInput.byId(buf.readByte());
        int dirs = buf.readableBytes() > 0 ? buf.readByte() & 0xF : 0; // a missing mask byte reads as 0
        return new WeaponArtPacket(input, dirs);
    }

    public static void handle(WeaponArtPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            // Packets with no sending player or no input are ignored. Arts run on the server main
            // thread through enqueueWork.
            if (sender != null && msg.input != null) WeaponArts.input(sender, msg.input, msg.dirs);
        });
        context.setPacketHandled(true);
    }
}
