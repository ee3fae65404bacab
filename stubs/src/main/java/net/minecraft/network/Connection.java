// Stand-in for Minecraft's Connection: one end of an in-memory link; what is sent waits in the peer's inbox until that side handles it.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class Connection {
    private Connection peer;
    private final Deque<Runnable> inbox = new ArrayDeque<>();
    /** The channels the other end announced; empty when the peer has no mods' channels (or there is no peer). */
    public final Set<ResourceLocation> remoteChannels = new HashSet<>();
    /** The player this end belongs to, on the server's end. */
    public ServerPlayer player;

    public static void link(Connection a, Connection b) {
        a.peer = b;
        b.peer = a;
    }

    public Connection getPeer() {
        return peer;
    }

    /** Queues work on the other end, as a packet arriving there. */
    public void send(Runnable onArrival) {
        if (peer != null) peer.inbox.add(onArrival);
    }

    /** Handles every packet that has arrived; returns how many. */
    public int handleIncoming() {
        int handled = 0;
        Runnable next;
        while ((next = inbox.poll()) != null) {
            next.run();
            handled++;
        }
        return handled;
    }
}
