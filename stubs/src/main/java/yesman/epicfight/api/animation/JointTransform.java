// Stand-in for Epic Fight's JointTransform: a joint's local translation and rotation (JOML).
package yesman.epicfight.api.animation;

import java.util.function.BiFunction;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class JointTransform {
    private final Vector3f translation = new Vector3f();
    private final Quaternionf rotation = new Quaternionf();

    public static JointTransform empty() {
        return new JointTransform();
    }

    public static JointTransform rotation(Quaternionf rotation) {
        JointTransform transform = new JointTransform();
        transform.rotation.set(rotation);
        return transform;
    }

    public Vector3f translation() {
        return translation;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public OpenMatrix4f toMatrix() {
        return new OpenMatrix4f(new Matrix4f().translation(translation).rotate(rotation));
    }

    /** Combines a transform in front of this one with the given operation and keeps the result. */
    public JointTransform frontResult(JointTransform front, BiFunction<OpenMatrix4f, OpenMatrix4f, OpenMatrix4f> operation) {
        Matrix4f result = operation.apply(front.toMatrix(), toMatrix()).toJoml();
        result.getTranslation(translation);
        result.getUnnormalizedRotation(rotation).normalize();
        return this;
    }
}
