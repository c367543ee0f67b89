// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: the server's level; particles sent to its players.
package net.minecraft.server.level;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    /** The local client's connection (set by the host; none on a dedicated server). */
    public Consumer<ClientboundLevelParticlesPacket> toClient;

    public ServerLevel(ResourceKey<Level> dimension) { super(false, dimension); }

    // addFreshEntity; an effect's entity (anything not living) shows in the log as it appears.
    @Override
    public boolean m_7967_(net.minecraft.world.entity.Entity entity) {
        if (!super.m_7967_(entity)) return false;
        if (!(entity instanceof net.minecraft.world.entity.LivingEntity)) log("entity " + entity.m_6095_() + " appears at " + at(entity.m_20185_(), entity.m_20186_(), entity.m_20189_()));
        return true;
    }

    @Override
    public List<ServerPlayer> m_6907_() { return entitiesOfClass(ServerPlayer.class, p -> true); }

    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return m_8767_(options, x, y, z, count, dx, dy, dz, speed);
    }

    // sendParticles: a count of 0 sends one particle moving by the offsets; returns how many players it went to.
    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        String name = options instanceof BlockParticleOption ? options.toString() : String.valueOf(options.m_6012_().id());
        log("particles " + name + " x" + Math.max(count, 1) + " at " + at(x, y, z));
        // Sent to each player within 32 blocks, as the game does.
        boolean near = m_6907_().stream().anyMatch(p -> p.m_20182_().m_82546_(new Vec3(x, y, z)).m_82556_() < 32.0 * 32.0);
        if (toClient != null && near) toClient.accept(new ClientboundLevelParticlesPacket(options, x, y, z, (float) dx, (float) dy, (float) dz, (float) speed, count));
        // Counts every player; Minecraft counts only those the packet reached, within 32 blocks.
        return m_6907_().size();
    }
}
