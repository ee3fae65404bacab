// Stand-in for Forge's SimpleChannel: messages by registration index, each send encoded into a real buffer and decoded and handled on the other end.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    /**
     * The two accepted-version predicates are ignored here, so no version check runs. Forge tests
     * the remote's channel version with them when a connection is negotiated.
     */
    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        this.name = name;
        this.version = version;
    }

    public ResourceLocation getName() {
        return name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        Message<M> message = new Message<>(index, type, encoder, decoder, handler, direction);
        byIndex.put(index, message);
        byType.put(type, message);
    }

    public int messageCount() {
        return byIndex.size();
    }

    public Optional<Class<?>> messageType(int index) {
        return Optional.ofNullable(byIndex.get(index)).map(Message::type);
    }

    public void sendToServer(Object msg) {
        Connection connection = Minecraft.m_91087_().getConnection();
        if (connection != null) transmit(connection, msg, NetworkDirection.PLAY_TO_SERVER);
    }

    public void send(PacketDistributor.PacketTarget target, Object msg) {
        for (ServerPlayer player : target.players()) {
            if (player.f_8906_ != null) transmit(player.f_8906_.f_9742_, msg, NetworkDirection.PLAY_TO_CLIENT);
        }
    }

    public boolean isRemotePresent(Connection connection) {
        return connection.remoteChannels.contains(name);
    }

    @SuppressWarnings("unchecked")
    private <M> void transmit(Connection from, Object msg, NetworkDirection direction) {
        Message<M> message = (Message<M>) byType.get(msg.getClass());
        if (message == null) throw new IllegalArgumentException("Unregistered message " + msg.getClass().getName() + " on " + name);
        FriendlyByteBuf out = new FriendlyByteBuf(Unpooled.buffer());
        out.m_130130_(message.index());
        message.encoder().accept((M) msg, out);
        byte[] bytes = new byte[out.unwrap().readableBytes()];
        out.unwrap().readBytes(bytes);
        from.send(() -> receive(from.getPeer(), bytes, direction));
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(Connection at, byte[] bytes, NetworkDirection direction) {
        FriendlyByteBuf in = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        Message<M> message = (Message<M>) byIndex.get(in.m_130242_());
        if (message == null || message.direction().isPresent() && message.direction().get() != direction) {
            LOGGER.error("Dropped a message on {} that is unknown or sent the wrong way ({})", name, direction);
            return;
        }
        M decoded = message.decoder().apply(in);
        if (in.unwrap().isReadable()) {
            LOGGER.error("{} left {} byte(s) unread on {}", message.type().getSimpleName(), in.unwrap().readableBytes(), name);
        }
        ServerPlayer sender = direction == NetworkDirection.PLAY_TO_SERVER ? at.player : null;
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        // Handlers run inline as the message arrives here. Forge calls them on the network thread,
        // which is why handlers pass game-state work to enqueueWork.
        message.handler().accept(decoded, () -> context);
        if (!context.getPacketHandled()) {
            LOGGER.warn("{} was not marked handled", message.type().getSimpleName());
        }
    }
}
