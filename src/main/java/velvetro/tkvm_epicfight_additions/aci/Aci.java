package velvetro.tkvm_epicfight_additions.aci;

import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

import velvetro.tkvm_epicfight_additions.aci.data.EmbeddedMovesetManager;
import velvetro.tkvm_epicfight_additions.aci.data.InputMovesetManager;
import velvetro.tkvm_epicfight_additions.aci.network.AciNetwork;
import velvetro.tkvm_epicfight_additions.aci.network.SyncTargetsPacket;

/**
 * ACI bootstrap.
 *
 * <p>Wires up the pieces that need both a mod-bus and a Forge-bus hook: registering the
 * networking channel, attaching our datapack reload listeners, and pushing the current
 * {@link SyncTargetsPacket} to players on login or on /reload.
 */
public final class Aci {

    /**
     * Same string as the main mod's MODID, so ids from id() share the mod's namespace.
     */
    public static final String MODID = "tkvm_epicfight_additions";
    public static final Logger LOGGER = LogUtils.getLogger();

    private Aci() {}

    /**
     * Called from the mod constructor. Registers the network channel on the mod bus and the
     * datapack hooks on the Forge bus.
     */
    public static void init(IEventBus modEventBus) {
        // enqueueWork runs the channel registration on the main thread after parallel common
        // setup, not during construction.
        modEventBus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(AciNetwork::register));
        // Registered as a class, so only the static handlers below receive Forge-bus events.
        MinecraftForge.EVENT_BUS.register(Aci.class);
    }

    /** A {@link ResourceLocation} in the ACI mod's namespace. */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        // Fresh manager instances are added on every reload-listener event, so each datapack load
        // runs through new ones.
        event.addListener(new InputMovesetManager());
        event.addListener(new EmbeddedMovesetManager());
    }

    /** Full datapack rebuild (e.g. /reload) — push fresh target lists. */
    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // Built once and sent to every player in the event, so all of them receive the same target
        // list.
        SyncTargetsPacket targets = SyncTargetsPacket.current();
        InputMovesetManager.debug("server: OnDatapackSyncEvent, {} player(s), items={} types={}",
                event.getPlayers().size(), targets.items(), targets.types());
        event.getPlayers().forEach(player -> AciNetwork.sendTo(player, targets));
    }

    /** A fresh client always needs the targets on login. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The pattern match gives the ServerPlayer that sendTo takes. Any other entity is skipped.
        if (event.getEntity() instanceof ServerPlayer player) {
            AciNetwork.sendTo(player, SyncTargetsPacket.current());
        }
    }
}
