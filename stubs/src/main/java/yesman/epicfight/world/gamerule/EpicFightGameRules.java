// Stand-in for Epic Fight's game rules: each a value kept in the level's rules.
package yesman.epicfight.world.gamerule;

import net.minecraft.world.level.Level;

public class EpicFightGameRules {
    public static final GameRule<Boolean> STIFF_COMBO_ATTACKS = new GameRule<>("stiffComboAttacks", true);

    public record GameRule<T>(String name, T defaultValue) {
        @SuppressWarnings("unchecked")
        public T getRuleValue(Level level) {
            return (T) level.gameRules.getOrDefault(name, defaultValue);
        }

        public void setRuleValue(Level level, T value) {
            level.gameRules.put(name, value);
        }
    }
}
