// Stand-in for Minecraft's net.minecraft.network.PacketListener: what handles received packets.
package net.minecraft.network;

public interface PacketListener {
}
