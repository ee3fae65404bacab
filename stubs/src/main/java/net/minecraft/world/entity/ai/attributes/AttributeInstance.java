// Stand-in for Minecraft's AttributeInstance: a base value and modifiers by id, combined as vanilla does.
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private double base;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    /** Set on every change, so the host knows to sync it to the client. */
    public boolean dirty;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.base = attribute.getDefaultValue();
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public void setBaseValue(double base) {
        this.base = base;
        dirty = true;
    }

    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.getId(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        dirty = true;
    }

    public void m_22120_(UUID id) {
        if (modifiers.remove(id) != null) dirty = true;
    }

    public Collection<AttributeModifier> getModifiers() {
        return new ArrayList<>(modifiers.values());
    }

    /** Replaces this instance's base and modifiers with another's, as the attribute sync does. */
    public void copyFrom(AttributeInstance other) {
        base = other.base;
        modifiers.clear();
        modifiers.putAll(other.modifiers);
    }

    public double m_22135_() {
        double value = base;
        for (AttributeModifier m : modifiers.values()) {
            if (m.getOperation() == AttributeModifier.Operation.ADDITION) value += m.m_22218_();
        }
        double result = value;
        for (AttributeModifier m : modifiers.values()) {
            if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_BASE) result += value * m.m_22218_();
        }
        for (AttributeModifier m : modifiers.values()) {
            if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_TOTAL) result *= 1.0 + m.m_22218_();
        }
        // The sum is returned unclamped; the game passes it through the attribute's range limits.
        return result;
    }
}
