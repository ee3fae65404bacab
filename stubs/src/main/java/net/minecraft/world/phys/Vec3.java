// Stand-in for Minecraft's Vec3: an immutable 3D vector.
package net.minecraft.world.phys;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);
    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    public Vec3 m_82490_(double factor) {
        return new Vec3(f_82479_ * factor, f_82480_ * factor, f_82481_ * factor);
    }

    public Vec3 m_82549_(Vec3 other) {
        return new Vec3(f_82479_ + other.f_82479_, f_82480_ + other.f_82480_, f_82481_ + other.f_82481_);
    }

    public Vec3 subtract(Vec3 other) {
        return new Vec3(f_82479_ - other.f_82479_, f_82480_ - other.f_82480_, f_82481_ - other.f_82481_);
    }

    public double m_82556_() {
        return f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_;
    }

    public Vec3 m_82541_() {
        double length = Math.sqrt(m_82556_());
        return length < 1.0E-4 ? ZERO : new Vec3(f_82479_ / length, f_82480_ / length, f_82481_ / length);
    }

    /** Rotates about the vertical axis by the given radians. */
    public Vec3 m_82524_(float radians) {
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        return new Vec3(f_82479_ * cos + f_82481_ * sin, f_82480_, f_82481_ * cos - f_82479_ * sin);
    }

    /** The look direction for a pitch and yaw in degrees (yaw 0 faces +z, positive pitch looks down). */
    public static Vec3 m_82498_(float pitch, float yaw) {
        double p = Math.toRadians(pitch);
        double y = Math.toRadians(yaw);
        // Computes in double precision, while Minecraft uses float trigonometry, so results can
        // differ in the last digits.
        return new Vec3(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    @Override
    public String toString() {
        // Rounds to three decimals, unlike Minecraft's Vec3, which prints the full double values.
        return String.format("(%.3f, %.3f, %.3f)", f_82479_, f_82480_, f_82481_);
    }
}
