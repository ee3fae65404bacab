/*
 * Sets up the mod's single network channel, registers six packet types with fixed travel
 * directions, and offers three send helpers that other code calls with packet records. Message ids
 * come from the order of calls in register(), so both sides must run the same registration for ids
 * to match. Server-to-player sends go through sendTo, which first checks that the client can
 * receive the channel.
 */
package velvetro.tkvm_epicfight_additions.aci.network;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import velvetro.tkvm_epicfight_additions.aci.Aci;
import velvetro.tkvm_epicfight_additions.aci.data.InputMovesetManager;

/** Channel holder + centralized packet registration and send helpers. */
public final class AciNetwork {
    /**
     * Handshake version: a peer whose channel reports a different value is refused, while a peer
     * lacking the channel entirely is let in by acceptMissingOr.
     */
    private static final String PROTOCOL = "9";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            Aci.id("main"),
            () -> PROTOCOL,
            NetworkRegistry.acceptMissingOr(PROTOCOL),
            NetworkRegistry.acceptMissingOr(PROTOCOL));

    private AciNetwork() {}

    /** Register every packet; ids are assigned in registration order. */
    public static void register() {
        // Ids count up from 0 in call order, so ScrollAttackPacket gets 0 and ComboSpeedPacket
        // gets 5; inserting or reordering a line shifts every later id, so new packets belong at
        // the end.
        int id = 0;
        CHANNEL.registerMessage(id++, ScrollAttackPacket.class, ScrollAttackPacket::encode, ScrollAttackPacket::decode, ScrollAttackPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncTargetsPacket.class, SyncTargetsPacket::encode, SyncTargetsPacket::decode, SyncTargetsPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, HeavyIntentPacket.class, HeavyIntentPacket::encode, HeavyIntentPacket::decode, HeavyIntentPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, DrawPacket.class, DrawPacket::encode, DrawPacket::decode, DrawPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, CancelSwingPacket.class, CancelSwingPacket::encode, CancelSwingPacket::decode, CancelSwingPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, ComboSpeedPacket.class, ComboSpeedPacket::encode, ComboSpeedPacket::decode, ComboSpeedPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /** Client -> server. */
    public static void sendToServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }

    /** Server -> one client. Skipped unless the client has the channel or owns the singleplayer server. */
    public static void sendTo(ServerPlayer player, Object msg) {
        // acceptMissingOr lets clients connect without the channel, so presence is checked before
        // sending rather than pushing a packet that client has no handler for.
        boolean remote = CHANNEL.isRemotePresent(player.f_8906_.f_9742_);
        // The singleplayer owner's own client is also accepted, as the logged singleplayerOwner
        // flag shows, even when the presence check reports false.
        boolean owner = player.f_8924_.m_7779_(player.m_36316_());
        InputMovesetManager.debug("server: sync to {}: isRemotePresent={} singleplayerOwner={}", player.m_36316_().getName(), remote, owner);
        if (remote || owner) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
        }
    }

    /** Server -> everyone tracking the player, and the player itself. */
    public static void sendToTrackingAndSelf(ServerPlayer player, Object msg) {
        // Unlike sendTo, no presence check is made here; the distributor picks every player
        // tracking this one plus the player.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), msg);
    }
}
