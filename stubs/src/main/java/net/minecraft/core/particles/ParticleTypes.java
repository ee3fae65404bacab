// Stand-in for Minecraft's ParticleTypes: the crit and block particle kinds.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123797_ = new SimpleParticleType("minecraft:crit");
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>("minecraft:block");
}
