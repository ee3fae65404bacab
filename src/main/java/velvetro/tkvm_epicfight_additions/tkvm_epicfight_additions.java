/*
 * Mod entry point whose constructor wires everything at load time. It registers the common config
 * spec, reads the weapon JSON, attaches the sound registry to the mod bus and registers the
 * stamina handlers on the Forge bus. It adds the exhaustion overlay only on a client and hands the
 * mod bus to Aci.init.
 */
package velvetro.tkvm_epicfight_additions;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import velvetro.tkvm_epicfight_additions.aci.Aci;
import velvetro.tkvm_epicfight_additions.client.ExhaustionOverlayRenderer;
import velvetro.tkvm_epicfight_additions.event.StaminaEvents;
import velvetro.tkvm_epicfight_additions.init.ModSounds;

@Mod(tkvm_epicfight_additions.MODID)
public class tkvm_epicfight_additions {
    /**
     * Aci.MODID holds the same string; ACI's event subscribers are bound by that id, so the two
     * values have to match.
     */
    public static final String MODID = "tkvm_epicfight_additions";

    public tkvm_epicfight_additions() {
        // Register normal config
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        //.json loader
        WeaponDataConfig.load();

        // Get the mod event bus
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        //register sound stuff
        ModSounds.SOUND_EVENTS.register(modEventBus);
        MinecraftForge.EVENT_BUS.register(StaminaEvents.class);
        // The FMLEnvironment.dist check keeps the client overlay class from being registered on a
        // dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Register client-only classes here
            MinecraftForge.EVENT_BUS.register(ExhaustionOverlayRenderer.class);
        }
        // Wire up ACI: network packet channel + datapack reload listeners (mod + forge buses inside)
        Aci.init(modEventBus);

        MinecraftForge.EVENT_BUS.register(this);
    }
}
