// Stand-in for Epic Fight's SPEntityPairingPacket: an entity id, an effect type and a payload buffer.
package yesman.epicfight.network.server;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import yesman.epicfight.network.EntityPairingPacketType;

public class SPEntityPairingPacket {
    private final int entityId;
    private final EntityPairingPacketType type;
    private final FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());

    public SPEntityPairingPacket(int entityId, EntityPairingPacketType type) {
        this.entityId = entityId;
        this.type = type;
    }

    public FriendlyByteBuf getBuffer() { return this.buffer; }

    public static void toBytes(SPEntityPairingPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        buf.writeInt(msg.type.universalOrdinal());
        buf.writeBytes(msg.buffer);
    }

    public String toString() { return "SPEntityPairingPacket " + this.type + " entity " + this.entityId; }
}
