package com.bk.arts.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The single SimpleChannel of the mod, with incrementing message ids. Client and
 * server must report the same {@link #PROTOCOL} version.
 */
public final class ArtNetwork {
    private ArtNetwork() {}

    private static final String PROTOCOL = "1";

    /**
     * Both acceptance predicates compare against PROTOCOL, so a peer reporting any other version
     * string is rejected. Change it whenever a message format changes.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("bks_weapon_arts", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals);

    // Ids follow registration order.
    public static void register() {
        // Ids come from registration position. Reordering or inserting a message shifts the ids of
        // later ones, so both sides must register in this same order.
        int id = 0;
        CHANNEL.registerMessage(id++, WeaponArtPacket.class, WeaponArtPacket::encode, WeaponArtPacket::decode, WeaponArtPacket::handle);
        CHANNEL.registerMessage(id++, StanceArtPacket.class, StanceArtPacket::encode, StanceArtPacket::decode, StanceArtPacket::handle);
        CHANNEL.registerMessage(id++, ManaSyncPacket.class, ManaSyncPacket::encode, ManaSyncPacket::decode, ManaSyncPacket::handle);
    }
}
