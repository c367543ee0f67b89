// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket: particles sent to a client.
package net.minecraft.network.protocol.game;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;

/**
 * Lacks Minecraft's particle-limiter override flag.
 */
public record ClientboundLevelParticlesPacket(ParticleOptions options, double x, double y, double z, float xDist, float yDist,
                                              float zDist, float maxSpeed, int count) implements Packet<ClientGamePacketListener> {
}
