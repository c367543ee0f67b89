// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: the server's level; particles sent to its players.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel(ResourceKey<Level> dimension) { super(false, dimension); }

    @Override
    public List<ServerPlayer> m_6907_() { return entitiesOfClass(ServerPlayer.class, p -> true); }

    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return m_8767_(options, x, y, z, count, dx, dy, dz, speed);
    }

    // sendParticles: a count of 0 sends one particle moving by the offsets; returns how many players it went to.
    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        String name = options instanceof BlockParticleOption ? options.toString() : String.valueOf(options.m_6012_().id());
        log("particles " + name + " x" + Math.max(count, 1) + " at " + at(x, y, z));
        return m_6907_().size();
    }
}
