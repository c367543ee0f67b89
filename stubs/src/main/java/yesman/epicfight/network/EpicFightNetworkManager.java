// Stand-in for Epic Fight's EpicFightNetworkManager: encodes server-to-client messages and keeps a short log of them.
package yesman.epicfight.network;

import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import yesman.epicfight.network.server.SPEntityPairingPacket;

public class EpicFightNetworkManager {
    // Printable log for the host: "<message> (<bytes> bytes) -> <target>".
    public static final List<String> LOG = new ArrayList<>();

    public static <MSG> void sendToAllPlayerTrackingThisEntity(MSG message, Entity entity) {
        send(message, "tracking " + entity.m_19879_());
    }

    public static <MSG> void sendToAllPlayerTrackingThisEntityWithSelf(MSG message, ServerPlayer player) {
        send(message, "tracking " + player.m_19879_() + " and self");
    }

    /**
     * This stub only encodes and logs; Epic Fight sends it to clients.
     */
    private static void send(Object message, String target) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        if (message instanceof SPEntityPairingPacket packet) SPEntityPairingPacket.toBytes(packet, buf);
        LOG.add(message + " (" + buf.readableBytes() + " bytes) -> " + target);
        if (LOG.size() > 100) LOG.remove(0);
    }
}
