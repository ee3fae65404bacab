// Stand-in for Minecraft's LivingEntity: attributes, health, the main hand and the item in use.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack useItem = ItemStack.EMPTY;
    private float health = 20.0F;

    protected LivingEntity(Level level) {
        super(level);
        registerAttribute(Attributes.f_22283_);
    }

    public AttributeInstance registerAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public Map<Attribute, AttributeInstance> getAttributes() {
        return attributes;
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public ItemStack m_21205_() {
        return mainHand;
    }

    public void setMainHand(ItemStack stack) {
        this.mainHand = stack;
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    /** Starts using the main-hand item (raising a shield, drawing a bow). */
    public void startUsingItem() {
        this.useItem = m_21205_();
    }

    /** releaseUsingItem: lowers a shield or lets go of a draw. */
    public void m_5810_() {
        this.useItem = ItemStack.EMPTY;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    /** Applies damage that got through all hooks. */
    public void actuallyHurt(DamageSource source, float amount) {
        health = Math.max(0.0F, health - amount);
    }
}
