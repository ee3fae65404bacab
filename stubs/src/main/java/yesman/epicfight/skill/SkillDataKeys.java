// Stand-in for Epic Fight's skill data keys.
package yesman.epicfight.skill;

import java.util.function.Supplier;

public class SkillDataKeys {
    private static final SkillDataKey<Integer> COMBO_COUNTER_KEY = new SkillDataKey<>("combo_counter", 0);

    public static final Supplier<SkillDataKey<Integer>> COMBO_COUNTER = () -> COMBO_COUNTER_KEY;
}
