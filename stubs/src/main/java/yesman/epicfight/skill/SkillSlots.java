// Stand-in for Epic Fight's skill slots.
package yesman.epicfight.skill;

public enum SkillSlots implements SkillSlot { BASIC_ATTACK, AIR_ATTACK, DODGE, GUARD, WEAPON_INNATE }
