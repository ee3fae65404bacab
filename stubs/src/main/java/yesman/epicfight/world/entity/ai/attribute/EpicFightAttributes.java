// Stand-in for Epic Fight's attributes: max stamina and stamina regen.
package yesman.epicfight.world.entity.ai.attribute;

import java.util.function.Supplier;

import net.minecraft.world.entity.ai.attributes.Attribute;

public class EpicFightAttributes {
    private static final Attribute MAX_STAMINA_ATTRIBUTE = new Attribute("epicfight.max_stamina", 15.0);
    private static final Attribute STAMINA_REGEN_ATTRIBUTE = new Attribute("epicfight.stamina_regen", 1.0);

    /**
     * Returns an attribute built here, not a registry entry as in Epic Fight.
     */
    public static final Supplier<Attribute> MAX_STAMINA = () -> MAX_STAMINA_ATTRIBUTE;
    public static final Supplier<Attribute> STAMINA_REGEN = () -> STAMINA_REGEN_ATTRIBUTE;
}
