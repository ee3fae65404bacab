// Stand-in for Minecraft's ListTag: a list of numbers (type 6 = doubles).
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag {
    private final List<Double> values = new ArrayList<>();

    public ListTag addDouble(double value) {
        values.add(value);
        return this;
    }

    public int size() {
        return values.size();
    }

    public double m_128772_(int index) {
        return index >= 0 && index < values.size() ? values.get(index) : 0.0;
    }
}
