// Stand-in for Forge's OnDatapackSyncEvent: datapacks were (re)sent to these players.
package net.minecraftforge.event;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class OnDatapackSyncEvent extends Event {
    private final List<ServerPlayer> players;

    public OnDatapackSyncEvent(List<ServerPlayer> players) {
        this.players = players;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }
}
