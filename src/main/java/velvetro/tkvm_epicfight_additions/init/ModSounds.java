/*
 * Declares the mod's deferred sound-event register and one sound registered through it, all under
 * the mod's namespace.
 */
package velvetro.tkvm_epicfight_additions.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "tkvm_epicfight_additions");

    /**
     * The registry entry and the sound event's location use the same "disarm_sound" id. The
     * supplier runs when the deferred register fires, not when this class loads.
     */
    public static final RegistryObject<SoundEvent> DISARM = SOUND_EVENTS.register("disarm_sound",
            () -> SoundEvent.m_262824_(new ResourceLocation("tkvm_epicfight_additions", "disarm_sound")));
}
