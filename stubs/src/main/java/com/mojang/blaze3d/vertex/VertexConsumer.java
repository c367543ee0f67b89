// Stand-in for Mojang's com.mojang.blaze3d.vertex.VertexConsumer: where vertices are written, element by element.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    /** vertex */
    VertexConsumer m_5483_(double x, double y, double z);

    /** color */
    VertexConsumer m_6122_(int r, int g, int b, int a);

    /** uv */
    VertexConsumer m_7421_(float u, float v);

    /** overlayCoords */
    VertexConsumer m_7122_(int u, int v);

    /** uv2 */
    VertexConsumer m_7120_(int u, int v);

    /** normal */
    VertexConsumer m_5601_(float x, float y, float z);

    /** endVertex */
    void m_5752_();

    /** color, from 0..1 floats */
    default VertexConsumer m_85950_(float r, float g, float b, float a) {
        return this.m_6122_((int) (r * 255.0F), (int) (g * 255.0F), (int) (b * 255.0F), (int) (a * 255.0F));
    }

    /** uv2, packed */
    default VertexConsumer m_85969_(int packed) {
        return this.m_7120_(packed & 0xFFFF, packed >> 16 & 0xFFFF);
    }

    /** overlayCoords, packed */
    default VertexConsumer m_86008_(int packed) {
        return this.m_7122_(packed & 0xFFFF, packed >> 16 & 0xFFFF);
    }

    /** vertex, placed by a pose matrix */
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return this.m_5483_(v.x(), v.y(), v.z());
    }

    /** normal, turned by a normal matrix */
    default VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
        Vector3f n = matrix.transform(new Vector3f(x, y, z));
        return this.m_5601_(n.x(), n.y(), n.z());
    }
}
