// Stand-in for Minecraft's SingleQuadParticle: a particle drawn as one camera-facing quad of some size.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

public abstract class SingleQuadParticle extends Particle {
    protected float f_107663_ = 0.1F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    public float m_5902_(float partialTicks) {
        return f_107663_;
    }

    /** Emits the quad's four corners around the particle's position. */
    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
        float size = m_5902_(partialTicks);
        for (int corner = 0; corner < 4; corner++) {
            double dx = (corner & 1) == 0 ? -size : size;
            double dy = (corner & 2) == 0 ? -size : size;
            buffer.vertex(x + dx, y + dy, z, size, f_107230_);
        }
    }
}
