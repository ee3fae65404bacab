// Stand-in for Minecraft's Inventory: 36 slots, the first nine the hotbar, one of them selected.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>();
    public int selected;

    public Inventory() {
        for (int i = 0; i < 36; i++) items.add(ItemStack.EMPTY);
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    /** add: puts the stack into the selected slot if empty, else the first empty slot. */
    public boolean m_36054_(ItemStack stack) {
        int slot = getSelected().m_41619_() ? selected : -1;
        for (int i = 0; slot < 0 && i < items.size(); i++) {
            if (items.get(i).m_41619_()) slot = i;
        }
        if (slot < 0) return false;
        items.set(slot, stack);
        return true;
    }

    /** A mouse-wheel step on the hotbar, as vanilla does when nothing swallows the scroll. */
    public void swapPaint(double delta) {
        int step = (int) Math.signum(delta);
        selected = Math.floorMod(selected - step, 9);
    }
}
