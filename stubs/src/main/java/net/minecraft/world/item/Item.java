// Stand-in for Minecraft's Item: an item kind; its id lives in ForgeRegistries.ITEMS.
package net.minecraft.world.item;

import net.minecraftforge.common.ToolAction;

public class Item {
    public boolean canPerformAction(ItemStack stack, ToolAction action) {
        return false;
    }
}
