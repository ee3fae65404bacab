// Stand-in for Epic Fight's capabilities: the patch attached to each entity and the capability of each item.
package yesman.epicfight.world.capabilities;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public class EpicFightCapabilities {
    private static final Map<Entity, LivingEntityPatch<?>> PATCHES = new WeakHashMap<>();
    private static final Map<Item, CapabilityItem> ITEMS = new HashMap<>();

    /**
     * Patches come only from attach here, unlike Epic Fight, which reads the entity's Forge
     * capability; an unattached entity gives null.
     */
    public static <T> T getEntityPatch(Entity entity, Class<T> type) {
        Object patch = entity == null ? null : PATCHES.get(entity);
        return type.isInstance(patch) ? type.cast(patch) : null;
    }

    public static CapabilityItem getItemStackCapability(ItemStack stack) {
        return stack == null || stack.m_41619_() ? null : ITEMS.get(stack.m_41720_());
    }

    public static void attach(Entity entity, LivingEntityPatch<?> patch) {
        PATCHES.put(entity, patch);
    }

    public static void setItemCapability(Item item, CapabilityItem capability) {
        ITEMS.put(item, capability);
    }

    public static void clearItemCapabilities() {
        ITEMS.clear();
    }
}
