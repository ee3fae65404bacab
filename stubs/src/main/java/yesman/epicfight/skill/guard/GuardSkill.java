// Stand-in for Epic Fight's GuardSkill: a held guard.
package yesman.epicfight.skill.guard;

import net.minecraft.resources.ResourceLocation;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.modules.HoldableSkill;

public class GuardSkill extends Skill implements HoldableSkill {
    public GuardSkill(ResourceLocation name) {
        super(name, SkillCategories.GUARD);
    }

    @Override
    public Skill asSkill() {
        return this;
    }
}
