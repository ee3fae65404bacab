/*
 * Carries a client's request for an input attack to the server, where the queued handler looks up
 * the sender and runs InputComboExecutor with the input type and heavy flag.
 */
package velvetro.tkvm_epicfight_additions.aci.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import velvetro.tkvm_epicfight_additions.aci.combat.InputComboExecutor;
import velvetro.tkvm_epicfight_additions.aci.input.InputType;

/** Client -> server: the client wants to perform an input attack, which the server then executes. */
public record ScrollAttackPacket(InputType type, boolean heavy) {
    public static void encode(ScrollAttackPacket msg, FriendlyByteBuf buf) {
        // Ids are written with a 64-character limit, so any registered id must stay within that
        // length.
        buf.m_130072_(msg.type().id(), 64);
        buf.writeBoolean(msg.heavy());
    }

    public static ScrollAttackPacket decode(FriendlyByteBuf buf) {
        // An id not registered on this side decodes to a null type instead of failing; the handler
        // then drops the packet.
        InputType type = InputType.byId(buf.m_130136_(64)).orElse(null);
        return new ScrollAttackPacket(type, buf.readBoolean());
    }

    public static void handle(ScrollAttackPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // A missing sender or unknown input type ends the work silently, so nothing executes
            // for such a packet.
            if (player == null || msg.type() == null) return;
            InputComboExecutor.execute(player, msg.type(), msg.heavy());
        });
        ctx.setPacketHandled(true);
    }
}
