// Stand-in for Epic Fight's skill categories.
package yesman.epicfight.skill;

public enum SkillCategories implements SkillCategory { BASIC_ATTACK, AIR_ATTACK, DODGE, GUARD, WEAPON_INNATE, PASSIVE, IDENTITY, MOVER }
