/*
 * Carries one animation id from server to client. encode writes it with the buffer's m_130130_ and
 * decode reads it back with m_130242_, so the two must stay paired. handle passes the id to
 * ClientSwingCancel.cancel.
 */
package velvetro.tkvm_epicfight_additions.aci.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import velvetro.tkvm_epicfight_additions.aci.client.ClientSwingCancel;

/** Server -> client: the server stopped this swing, so the client ends it too. */
public record CancelSwingPacket(int animationId) {
    public static void encode(CancelSwingPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.animationId());
    }

    public static CancelSwingPacket decode(FriendlyByteBuf buf) {
        return new CancelSwingPacket(buf.m_130242_());
    }

    public static void handle(CancelSwingPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The cancel is queued with enqueueWork so it runs on the client's main thread rather than
        // the network thread that delivered the packet.
        ctx.enqueueWork(() -> ClientSwingCancel.cancel(msg.animationId()));
        ctx.setPacketHandled(true);
    }
}
