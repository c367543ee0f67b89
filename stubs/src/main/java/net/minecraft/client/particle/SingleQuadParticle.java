// Stand-in for Minecraft's net.minecraft.client.particle.SingleQuadParticle: a particle drawn as one quad facing the
// camera, its size and texture corners given by the kind.
package net.minecraft.client.particle;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

public abstract class SingleQuadParticle extends Particle {
    /**
     * This stub uses a fixed default of 0.1, where Minecraft's constructor picks a random size
     * between 0.1 and 0.2.
     */
    protected float f_107663_ = 0.1F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
        super(level, x, y, z, dx, dy, dz);
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 eye = camera.m_90583_();
        Quaternionf facing = camera.m_253121_();
        float size = this.m_5902_(partialTick);
        float[][] corners = {{-1, -1, this.m_5952_(), this.m_5950_()}, {-1, 1, this.m_5952_(), this.m_5951_()},
                {1, 1, this.m_5970_(), this.m_5951_()}, {1, -1, this.m_5970_(), this.m_5950_()}};
        int light = this.m_6355_(partialTick);
        for (float[] c : corners) {
            // This stub uses the current position, not a position eased by partialTick from the
            // last tick as Minecraft does.
            Vector3f v = new Vector3f(c[0], c[1], 0.0F).rotate(facing).mul(size)
                    .add((float) (this.f_107212_ - eye.f_82479_), (float) (this.f_107213_ - eye.f_82480_), (float) (this.f_107214_ - eye.f_82481_));
            buffer.m_5483_(v.x(), v.y(), v.z()).m_7421_(c[2], c[3]).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_)
                    .m_85969_(light).m_5752_();
        }
    }

    /** getQuadSize */
    public float m_5902_(float partialTick) {
        return this.f_107663_;
    }

    /** getU0 */
    protected abstract float m_5970_();

    /** getU1 */
    protected abstract float m_5952_();

    /** getV0 */
    protected abstract float m_5951_();

    /** getV1 */
    protected abstract float m_5950_();
}
