// Stand-in for Minecraft's net.minecraft.util.Mth: clamping and flooring.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static double m_14008_(double value, double min, double max) { return value < min ? min : Math.min(value, max); }

    public static float m_14036_(float value, float min, float max) { return value < min ? min : Math.min(value, max); }

    public static int m_14107_(double value) { return (int) Math.floor(value); }
}
