// Stand-in for Epic Fight's Armature: joints in a hierarchy, each with a bind offset and rotation from its parent.
package yesman.epicfight.api.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Armature {
    private record Bind(Joint parent, Matrix4f offset) {}

    private final List<Joint> joints = new ArrayList<>();
    private final Map<Joint, Bind> binds = new HashMap<>();

    protected Joint joint(String name, Joint parent, float x, float y, float z, Quaternionf rotation) {
        Joint joint = new Joint(name);
        joints.add(joint);
        binds.put(joint, new Bind(parent, new Matrix4f().translation(x, y, z).rotate(rotation)));
        return joint;
    }

    public List<Joint> getJoints() {
        return joints;
    }

    /** The joint's transform in model space: each ancestor's bind offset followed by its pose transform. */
    public OpenMatrix4f getBoundTransformFor(Pose pose, Joint joint) {
        Bind bind = binds.get(joint);
        Matrix4f local = new Matrix4f(bind.offset()).mul(pose.get(joint.getName()).toMatrix().toJoml());
        if (bind.parent() == null) return new OpenMatrix4f(local);
        return new OpenMatrix4f(getBoundTransformFor(pose, bind.parent()).toJoml().mul(local));
    }
}
