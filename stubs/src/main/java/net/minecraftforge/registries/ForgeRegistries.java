// Stand-in for Forge's ForgeRegistries: the item and sound registries.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ForgeRegistries {
    /**
     * Only air is preloaded, unlike Forge, which holds every vanilla item.
     */
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(new ResourceLocation("minecraft", "item"));
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(new ResourceLocation("minecraft", "sound_event"));

    static {
        ITEMS.register(new ResourceLocation("minecraft", "air"), ItemStack.AIR);
    }
}
