/*
 * Carries one combo hit's swing playback speed from server to client and hands it to ComboSpeed on
 * the client thread, routing heavy hits to setHeavy and the rest to set.
 */
package velvetro.tkvm_epicfight_additions.aci.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

import velvetro.tkvm_epicfight_additions.aci.combat.ComboSpeed;

/** Server -> client: swing playback speed for a combo hit. */
public record ComboSpeedPacket(int entityId, boolean heavy, ResourceLocation animation, float speed) {
    public static void encode(ComboSpeedPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId());
        buf.writeBoolean(msg.heavy());
        // A nullable animation is sent as a presence flag followed by the id only when present, so
        // decode must read the flag before the id.
        buf.writeBoolean(msg.animation() != null);
        if (msg.animation() != null) {
            buf.m_130085_(msg.animation());
        }
        buf.writeFloat(msg.speed());
    }

    public static ComboSpeedPacket decode(FriendlyByteBuf buf) {
        int entityId = buf.m_130242_();
        boolean heavy = buf.readBoolean();
        // Fields are read in exactly the order encode wrote them: entity id, heavy flag, optional
        // animation, then speed.
        ResourceLocation animation = buf.readBoolean() ? buf.m_130281_() : null;
        return new ComboSpeedPacket(entityId, heavy, animation, buf.readFloat());
    }

    public static void handle(ComboSpeedPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Work is queued onto the main thread because the network thread must not touch game state
        // directly.
        ctx.enqueueWork(() -> {
            if (msg.heavy()) {
                ComboSpeed.setHeavy(true, msg.entityId(), msg.animation(), msg.speed());
            } else {
                ComboSpeed.set(true, msg.entityId(), msg.animation(), msg.speed());
            }
        });
        ctx.setPacketHandled(true);
    }
}
