// Stand-in for Iron's Spellbooks' SyncManaPacket: a player's mana, sent from the server to its client.
package io.redspace.ironsspellbooks.network;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.player.ClientMagicData;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncManaPacket {
    private final float mana;

    public SyncManaPacket(MagicData data) { mana = data.getMana(); }
    public SyncManaPacket(FriendlyByteBuf buf) { mana = buf.readFloat(); }

    public void toBytes(FriendlyByteBuf buf) { buf.writeFloat(mana); }

    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> ClientMagicData.setPlayerMana(mana));
        context.get().setPacketHandled(true);
    }
}
