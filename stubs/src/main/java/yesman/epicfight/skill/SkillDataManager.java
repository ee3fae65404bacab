// Stand-in for Epic Fight's SkillDataManager: a skill's data values.
package yesman.epicfight.skill;

import java.util.HashMap;
import java.util.Map;

public class SkillDataManager {
    private final Map<SkillDataKey<?>, Object> values = new HashMap<>();

    /**
     * Only stores the value here; Epic Fight's setDataSync also syncs it to the client.
     */
    public <T> void setDataSync(SkillDataKey<T> key, T value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataValue(SkillDataKey<T> key) {
        return (T) values.getOrDefault(key, key.defaultValue());
    }
}
