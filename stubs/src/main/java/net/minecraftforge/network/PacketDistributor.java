// Stand-in for Forge's PacketDistributor: whom a server-to-client message goes to; here, whether the local client gets it.
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((player, local) -> player == local);
    public static final PacketDistributor<Entity> TRACKING_ENTITY =
            new PacketDistributor<>((entity, local) -> entity != local && entity.m_9236_() == local.m_9236_());
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF =
            new PacketDistributor<>((entity, local) -> entity == local || entity.m_9236_() == local.m_9236_());
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>((none, local) -> true);

    private final BiPredicate<T, ServerPlayer> reaches; // (target argument, the local client's server player)

    private PacketDistributor(BiPredicate<T, ServerPlayer> reaches) { this.reaches = reaches; }

    public PacketTarget with(Supplier<T> argument) {
        T value = argument.get();
        return new PacketTarget(local -> local != null && reaches.test(value, local));
    }

    public PacketTarget noArg() { return with(() -> null); }

    public static class PacketTarget {
        private final Predicate<ServerPlayer> reaches;

        PacketTarget(Predicate<ServerPlayer> reaches) { this.reaches = reaches; }

        /** Whether the client whose server-side player is given receives the message. */
        public boolean reaches(ServerPlayer localPlayer) { return reaches.test(localPlayer); }
    }
}
