// Stand-in for Epic Fight's HoldableSkill: a skill the player holds.
package yesman.epicfight.skill.modules;

import yesman.epicfight.skill.Skill;

public interface HoldableSkill {
    Skill asSkill();
}
