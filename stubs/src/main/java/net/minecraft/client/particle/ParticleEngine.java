// Stand-in for Minecraft's ParticleEngine: holds client particles, ticks them, drops dead ones, renders the rest.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;

public class ParticleEngine {
    private final List<Particle> particles = new ArrayList<>();

    /**
     * Adds the particle at once, while the real engine queues new particles until its next tick.
     */
    public void m_107344_(Particle particle) {
        particles.add(particle);
    }

    public List<Particle> getParticles() {
        return List.copyOf(particles);
    }

    public void tick() {
        for (Particle particle : List.copyOf(particles)) {
            particle.m_5989_();
        }
        particles.removeIf(p -> !p.m_107276_());
    }

    public void render(VertexConsumer buffer, Camera camera, float partialTicks) {
        for (Particle particle : List.copyOf(particles)) {
            particle.m_5744_(buffer, camera, partialTicks);
        }
    }

    public void clear() {
        particles.clear();
    }
}
