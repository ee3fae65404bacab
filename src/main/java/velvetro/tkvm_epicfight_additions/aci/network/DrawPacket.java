/*
 * Sends one boolean, whether the attack key is held, from client to server. On arrival, the value
 * is stored for the sending player through HeavyAttackManager.setDrawHeld. The write in encode and
 * the read in decode must stay in the same order and type.
 */
package velvetro.tkvm_epicfight_additions.aci.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import velvetro.tkvm_epicfight_additions.aci.combat.HeavyAttackManager;

/** Client -> server: whether the attack key is held down, so the heavy draw is kept. */
public record DrawPacket(boolean drawing) {
    public static void encode(DrawPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.drawing());
    }

    public static DrawPacket decode(FriendlyByteBuf buf) {
        return new DrawPacket(buf.readBoolean());
    }

    public static void handle(DrawPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // A packet without a sending player has no one whose draw state could be stored, so it
            // is dropped.
            if (player == null) return;
            HeavyAttackManager.setDrawHeld(player, msg.drawing());
        });
        // Marked handled at once; the queued lambda runs later on the server thread, where
        // HeavyAttackManager state is touched.
        ctx.setPacketHandled(true);
    }
}
