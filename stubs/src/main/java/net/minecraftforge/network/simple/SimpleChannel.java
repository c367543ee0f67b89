// Stand-in for Forge's SimpleChannel: messages are encoded to a FriendlyByteBuf, decoded and handled in this JVM.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);
    /** Host: the server-side player of the local client (the sender of sendToServer); null when no client is connected. */
    public static Supplier<ServerPlayer> localPlayer = () -> null;
    /** Host: delivered messages as "SimpleName -> server|client", in order; the host prints and clears it. */
    public static final List<String> DELIVERED = new ArrayList<>();

    private record Codec<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, NetworkDirection direction) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Codec<?>> byType = new HashMap<>();
    private final Map<Integer, Codec<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <MSG> void registerMessage(int index, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
        registerMessage(index, type, encoder, decoder, handler, Optional.empty());
    }

    public <MSG> void registerMessage(int index, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        if (index < 0 || index > 255 || byIndex.containsKey(index)) throw new IllegalArgumentException("Bad message index " + index + " on " + name);
        Codec<MSG> codec = new Codec<>(index, encoder, decoder, handler, direction.orElse(null));
        byType.put(type, codec);
        byIndex.put(index, codec);
    }

    /** Client to server: handled with the local client's server player as sender. */
    public <MSG> void sendToServer(MSG message) {
        ServerPlayer sender = localPlayer.get();
        if (sender != null) deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    /** Server to client: handled on the client side when a client exists and the target reaches it. */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        // Forge sends over the network to every player the target selects; here only the local
        // client can receive, so on a dedicated server nothing is delivered.
        if (FMLEnvironment.dist == Dist.CLIENT && target.reaches(localPlayer.get()))
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
    }

    private <MSG> void deliver(MSG message, NetworkDirection direction, ServerPlayer sender) {
        @SuppressWarnings("unchecked")
        Codec<MSG> codec = (Codec<MSG>) byType.get(message.getClass());
        if (codec == null) {
            LOGGER.error("Unregistered message {} on channel {}", message.getClass().getName(), name);
            return;
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(codec.index());
        codec.encoder().accept(message, buf);
        handle(byIndex.get(buf.readByte() & 0xFF), buf, direction, sender);
    }

    /**
     * In Forge the receiving side decodes and handles a message later, on its network thread; here
     * decoding and the handler run inside the send call, on the sender's thread.
     */
    private <MSG> void handle(Codec<MSG> codec, FriendlyByteBuf buf, NetworkDirection direction, ServerPlayer sender) {
        MSG message = codec.decoder().apply(buf);
        if (codec.direction() != null && codec.direction() != direction) {
            LOGGER.error("Message {} sent the wrong way ({}) on channel {}", message.getClass().getName(), direction, name);
            return;
        }
        DELIVERED.add(describe(message) + (direction == NetworkDirection.PLAY_TO_SERVER ? " -> server" : " -> client"));
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        codec.handler().accept(message, () -> context);
    }

    /** The decoded message as printed: its class and field values. */
    private static String describe(Object message) {
        StringBuilder text = new StringBuilder(message.getClass().getSimpleName()).append('(');
        for (java.lang.reflect.Field field : message.getClass().getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
            try {
                field.setAccessible(true);
                text.append(text.charAt(text.length() - 1) == '(' ? "" : ", ").append(field.getName()).append('=').append(field.get(message));
            } catch (ReflectiveOperationException e) {
                text.append('?');
            }
        }
        return text.append(')').toString();
    }
}
