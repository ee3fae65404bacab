// Stand-in for Minecraft's integrated server: its level, players, command dispatcher and singleplayer owner.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class MinecraftServer {
    public final ServerLevel level = new ServerLevel(this);
    public final List<ServerPlayer> players = new ArrayList<>();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public GameProfile singleplayerProfile;

    /** isSingleplayerOwner. */
    public boolean m_7779_(GameProfile profile) {
        // Compares profile ids, where the game's integrated server compares names, ignoring case.
        return singleplayerProfile != null && profile != null && singleplayerProfile.getId().equals(profile.getId());
    }
}
