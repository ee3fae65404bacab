// Stand-in for Epic Fight's SkillContainer: a skill slot's data.
package yesman.epicfight.skill;

public class SkillContainer {
    private final SkillDataManager dataManager = new SkillDataManager();

    public SkillDataManager getDataManager() {
        return dataManager;
    }
}
