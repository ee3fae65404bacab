// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod names, each under a neutral stand-in id.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_12313_ = create("entity.player.attack.crit");
    public static final SoundEvent f_12346_ = create("standin.f_12346_");
    public static final SoundEvent f_11736_ = create("standin.f_11736_");
    public static final SoundEvent f_11737_ = create("standin.f_11737_");
    public static final SoundEvent f_11739_ = create("standin.f_11739_");

    private static SoundEvent create(String path) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", path));
    }
}
