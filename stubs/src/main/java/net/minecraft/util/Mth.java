// Stand-in for Minecraft's Mth: clamp, lerp, sine and degree wrapping.
package net.minecraft.util;

public class Mth {
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double m_14139_(double t, double from, double to) {
        return from + t * (to - from);
    }

    public static float m_14179_(float t, float from, float to) {
        return from + t * (to - from);
    }

    /**
     * Exact Math.sin, where the game reads a precomputed table, so results differ slightly.
     */
    public static float m_14031_(float value) {
        return (float) Math.sin(value);
    }

    /** Wraps degrees into [-180, 180). */
    public static float m_14177_(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }
}
