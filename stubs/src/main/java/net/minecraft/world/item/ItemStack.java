// Stand-in for Minecraft's ItemStack: an item, a count and a tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.ToolAction;

public final class ItemStack {
    public static final Item AIR = new Item();
    public static final ItemStack EMPTY = new ItemStack(AIR, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item m_41720_() {
        return m_41619_() ? AIR : item;
    }

    public boolean m_41619_() {
        return item == AIR || count <= 0;
    }

    public int getCount() {
        return count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item, count);
        // The copy shares this stack's tag object, unlike Minecraft, whose copy() gives the new
        // stack its own copy of the tag.
        copy.tag = tag;
        return copy;
    }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public boolean canPerformAction(ToolAction action) {
        return !m_41619_() && item.canPerformAction(this, action);
    }

    @Override
    public String toString() {
        return count + " " + net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(m_41720_());
    }
}
