// Stand-in for Epic Fight's SkillDataKey: a typed key of a skill's data, with a default.
package yesman.epicfight.skill;

public record SkillDataKey<T>(String name, T defaultValue) {
}
