// Stand-in for Minecraft's ItemCooldowns: per-item cooldowns counted in the player's ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    public void m_41524_(Item item, int ticks) {
        endTicks.put(item, tickCount + ticks);
    }

    public boolean isOnCooldown(Item item) {
        return remaining(item) > 0;
    }

    public int remaining(Item item) {
        return Math.max(0, endTicks.getOrDefault(item, tickCount) - tickCount);
    }

    public void tick() {
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }
}
