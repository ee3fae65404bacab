/*
 * Sends one boolean, whether the attack press just made is heavy, from client to server. The
 * server stores it as that player's intent through HeavyAttackManager.setIntent, on the server
 * thread.
 */
package velvetro.tkvm_epicfight_additions.aci.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import velvetro.tkvm_epicfight_additions.aci.combat.HeavyAttackManager;

/** Client -> server: whether the attack press that was just made is a heavy one. */
public record HeavyIntentPacket(boolean heavy) {
    public static void encode(HeavyIntentPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.heavy());
    }

    public static HeavyIntentPacket decode(FriendlyByteBuf buf) {
        return new HeavyIntentPacket(buf.readBoolean());
    }

    public static void handle(HeavyIntentPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // Without a sending player there is no one to record an intent for, so nothing is
            // stored.
            if (player == null) return;
            HeavyAttackManager.setIntent(player, msg.heavy());
        });
        // The packet counts as handled even when the sender check drops it inside the queued work.
        ctx.setPacketHandled(true);
    }
}
