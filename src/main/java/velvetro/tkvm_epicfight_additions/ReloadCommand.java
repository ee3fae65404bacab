/*
 * Builds one command, tkvm_epicfight_additions_reload, gated by the requires check with the value
 * 2. The command rereads the weapon JSON through WeaponDataConfig.load and reports the outcome
 * back to the caller.
 */
package velvetro.tkvm_epicfight_additions;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class ReloadCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("tkvm_epicfight_additions_reload")
                .requires(source -> source.m_6761_(2))

                // Execution logic
                .executes(context -> {
                    try {
                        WeaponDataConfig.load();
                        context.getSource().m_288197_(() -> Component.m_237113_("§aTKVM Weapon Data manually reloaded!"), true);
                        return 1;
                    } catch (Exception e) {
                        context.getSource().m_81352_(Component.m_237113_("§cFailed to reload weapon data: " + e.getMessage()));
                        return 0;
                    }
                })
        );
    }
}
