// Stand-in for Minecraft's CompoundTag: named values, with typed reads that fall back when missing.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public CompoundTag() {
    }

    public void put(String key, ListTag list) {
        values.put(key, list);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public boolean getBoolean(String key) {
        return values.get(key) instanceof Boolean b && b;
    }

    /** getList: the list under key, or an empty one when missing or of another type (6 = doubles). */
    public ListTag m_128437_(String key, int type) {
        return type == 6 && values.get(key) instanceof ListTag list ? list : new ListTag();
    }
}
