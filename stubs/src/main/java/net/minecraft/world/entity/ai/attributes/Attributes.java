// Stand-in for Minecraft's Attributes: attack speed.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute f_22283_ = new Attribute("generic.attack_speed", 4.0);
}
