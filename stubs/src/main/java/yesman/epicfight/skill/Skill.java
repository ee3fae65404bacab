// Stand-in for Epic Fight's Skill: a named skill of a category that spends a resource.
package yesman.epicfight.skill;

import net.minecraft.resources.ResourceLocation;

public class Skill {
    private final ResourceLocation name;
    private final SkillCategory category;

    public Skill(ResourceLocation name, SkillCategory category) {
        this.name = name;
        this.category = category;
    }

    public ResourceLocation getRegistryName() {
        return name;
    }

    public SkillCategory getCategory() {
        return category;
    }

    public enum Resource { NONE, WEAPON_CHARGE, COOLDOWN, STAMINA }
}
