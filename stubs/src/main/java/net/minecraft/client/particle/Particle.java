// Stand-in for Minecraft's Particle: position, colour, alpha, age and lifetime of a client particle.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected final ClientLevel level;
    protected double x;
    protected double y;
    protected double z;
    protected double f_107209_;
    protected double f_107210_;
    protected double f_107211_;
    protected boolean f_107219_ = true;
    protected float f_107226_;
    protected float f_172258_ = 0.98F;
    /**
     * Fixed at 20 here, while the real constructor picks a random lifetime.
     */
    protected int f_107225_ = 20;
    protected int f_107224_;
    protected float f_107230_ = 1.0F;
    protected float rCol = 1.0F;
    protected float gCol = 1.0F;
    protected float bCol = 1.0F;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        m_107264_(x, y, z);
        this.f_107209_ = x;
        this.f_107210_ = y;
        this.f_107211_ = z;
    }

    public void m_107253_(float r, float g, float b) {
        this.rCol = r;
        this.gCol = g;
        this.bCol = b;
    }

    public void m_107264_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_107274_() {
        removed = true;
    }

    public boolean m_107276_() {
        return !removed;
    }

    /** tick: ages the particle and removes it at the end of its lifetime. */
    public void m_5989_() {
        // Only ages the particle, while the real tick also moves it, with gravity and friction.
        if (f_107224_++ >= f_107225_) m_107274_();
    }

    public abstract void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks);

    public abstract ParticleRenderType m_7556_();

    /**
     * Always 0 here, while real particles read their block's light.
     */
    protected int m_6355_(float partialTick) {
        return 0;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getAlpha() {
        return f_107230_;
    }

    public float[] getColor() {
        return new float[] {rCol, gCol, bCol};
    }
}
