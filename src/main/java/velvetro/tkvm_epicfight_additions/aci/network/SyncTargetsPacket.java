/*
 * Sends the complete set of input-combo targets (item ids, category names, weapon type ids) from
 * server to client, which replaces its stored targets through ClientTargets.set. The client never
 * merges updates, so each packet must carry the whole state; current() builds that state from
 * InputMovesetManager or, when scroll combos are off in Config, as three empty sets.
 */
package velvetro.tkvm_epicfight_additions.aci.network;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

import velvetro.tkvm_epicfight_additions.Config;
import velvetro.tkvm_epicfight_additions.aci.client.ClientTargets;
import velvetro.tkvm_epicfight_additions.aci.data.InputMovesetManager;

/** Server -> client: the current input combo target set, sent whole. */
public record SyncTargetsPacket(Set<ResourceLocation> items, Set<String> categories, Set<ResourceLocation> types) {
    /** Snapshot of the current manager's combo targets, or empty sets when scroll combos are disabled. */
    public static SyncTargetsPacket current() {
        // With combos disabled, empty sets are sent rather than nothing, so a client holding older
        // targets has them cleared.
        if (!Config.ENABLE_SCROLL_COMBOS.get()) {
            return new SyncTargetsPacket(Set.of(), Set.of(), Set.of());
        }
        return new SyncTargetsPacket(InputMovesetManager.itemTargets(), InputMovesetManager.categoryTargets(), InputMovesetManager.typeTargets());
    }

    public static void encode(SyncTargetsPacket msg, FriendlyByteBuf buf) {
        // The three collections are written as length-prefixed lists in the order items,
        // categories, types; decode reads them back in that same order.
        buf.m_236828_(msg.items(), (writer, item) -> writer.m_130085_(item));
        buf.m_236828_(msg.categories(), (writer, category) -> writer.m_130070_(category));
        buf.m_236828_(msg.types(), (writer, type) -> writer.m_130085_(type));
    }

    public static SyncTargetsPacket decode(FriendlyByteBuf buf) {
        // Each set is rebuilt as a HashSet, so any iteration order the server had is not kept.
        Set<ResourceLocation> items = buf.m_236838_(HashSet::new, reader -> reader.m_130281_());
        Set<String> categories = buf.m_236838_(HashSet::new, reader -> reader.m_130277_());
        Set<ResourceLocation> types = buf.m_236838_(HashSet::new, reader -> reader.m_130281_());
        return new SyncTargetsPacket(items, categories, types);
    }

    public static void handle(SyncTargetsPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() ->
        {
            // The received sets replace the client's targets whole, so an empty set removes every
            // target of that kind.
            ClientTargets.set(msg.items(), msg.categories(), msg.types());
            InputMovesetManager.debug("client: received targets, items={} categories={} weapon types={}", msg.items(), msg.categories(), msg.types());
        });
        ctx.setPacketHandled(true);
    }
}
