// Stand-in for Epic Fight's Pose: a transform per joint name.
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;

/**
 * Joint transforms by name; get adds missing ones empty.
 */
public class Pose {
    private final Map<String, JointTransform> transforms = new HashMap<>();

    public void putJointData(String joint, JointTransform transform) {
        transforms.put(joint, transform);
    }

    public boolean hasTransform(String joint) {
        return transforms.containsKey(joint);
    }

    public JointTransform get(String joint) {
        return transforms.computeIfAbsent(joint, j -> JointTransform.empty());
    }
}
