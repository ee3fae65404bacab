// Stand-in for Minecraft's CrossbowItem: a crossbow whose stack remembers whether it is charged.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public static boolean m_40932_(ItemStack stack) {
        return stack.getOrCreateTag().getBoolean("Charged");
    }

    public static void setCharged(ItemStack stack, boolean charged) {
        stack.getOrCreateTag().putBoolean("Charged", charged);
    }
}
