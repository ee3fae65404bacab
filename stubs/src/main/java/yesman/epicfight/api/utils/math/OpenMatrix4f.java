// Stand-in for Epic Fight's OpenMatrix4f: a 4x4 matrix over JOML.
package yesman.epicfight.api.utils.math;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

import net.minecraft.world.phys.Vec3;

public class OpenMatrix4f {
    private final Matrix4f matrix;

    public OpenMatrix4f() {
        this(new Matrix4f());
    }

    public OpenMatrix4f(Matrix4f matrix) {
        this.matrix = matrix;
    }

    public Matrix4f toJoml() {
        return new Matrix4f(matrix);
    }

    public static OpenMatrix4f createTranslation(float x, float y, float z) {
        return new OpenMatrix4f(new Matrix4f().translation(x, y, z));
    }

    public static OpenMatrix4f createRotatorDeg(float degrees, Vector3f axis) {
        return new OpenMatrix4f(new Matrix4f().rotation((float) Math.toRadians(degrees), axis));
    }

    /** this = front * this. */
    public OpenMatrix4f mulFront(OpenMatrix4f front) {
        matrix.set(new Matrix4f(front.matrix).mul(matrix));
        return this;
    }

    /** this = this * back. */
    public OpenMatrix4f mulBack(OpenMatrix4f back) {
        matrix.mul(back.matrix);
        return this;
    }

    public static Vec3 transform(OpenMatrix4f matrix, Vec3 vec) {
        Vector4f v = matrix.matrix.transform(new Vector4f((float) vec.f_82479_, (float) vec.f_82480_, (float) vec.f_82481_, 1.0F));
        return new Vec3(v.x, v.y, v.z);
    }

    /** The left matrix's rotation applied in place at the right matrix's origin: rotations combine, the right translation stays. */
    public static OpenMatrix4f mulAsOriginInverse(OpenMatrix4f left, OpenMatrix4f right) {
        Vector3f origin = right.matrix.getTranslation(new Vector3f());
        Quaternionf rotation = left.matrix.getUnnormalizedRotation(new Quaternionf()).mul(right.matrix.getUnnormalizedRotation(new Quaternionf())).normalize();
        return new OpenMatrix4f(new Matrix4f().translation(origin).rotate(rotation));
    }
}
