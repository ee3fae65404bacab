/*
 * Hooked onto the Forge event bus through its annotation, it passes the command dispatcher to
 * ReloadCommand whenever commands are registered, so every fresh dispatcher gets the reload
 * command.
 */
package velvetro.tkvm_epicfight_additions;

import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = tkvm_epicfight_additions.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CommandEventHandler {
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        ReloadCommand.register(event.getDispatcher());
    }
}
