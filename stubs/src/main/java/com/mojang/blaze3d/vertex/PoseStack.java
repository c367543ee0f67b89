// Stand-in for Mojang's com.mojang.blaze3d.vertex.PoseStack: a stack of translations and scales.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    /** x, y, z offset then x, y, z scale. */
    private final Deque<double[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new double[] {0, 0, 0, 1, 1, 1});
    }

    /** pushPose */
    public void m_85836_() {
        poses.push(poses.peek().clone());
    }

    /** popPose */
    public void m_85849_() {
        poses.pop();
    }

    /** translate, in the current scale */
    public void m_85837_(double x, double y, double z) {
        double[] p = poses.peek();
        p[0] += x * p[3]; p[1] += y * p[4]; p[2] += z * p[5];
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        double[] p = poses.peek();
        p[3] *= x; p[4] *= y; p[5] *= z;
    }

    @Override
    public String toString() {
        double[] p = poses.peek();
        return String.format("at (%.2f, %.2f, %.2f) scale (%.2f, %.2f, %.2f)", p[0], p[1], p[2], p[3], p[4], p[5]);
    }
}
