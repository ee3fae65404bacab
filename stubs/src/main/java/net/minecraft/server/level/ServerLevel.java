// Stand-in for Minecraft's ServerLevel: the server's level, which also records the particles it sends to clients.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    public final List<SentParticles> particles = new ArrayList<>();

    public record SentParticles(ParticleOptions options, double x, double y, double z, int count) {}

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * Only records the call and returns count; the game returns how many players it sent to.
     */
    public int m_8767_(ParticleOptions options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new SentParticles(options, x, y, z, count));
        return count;
    }
}
