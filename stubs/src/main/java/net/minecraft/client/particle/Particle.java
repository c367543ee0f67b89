// Stand-in for Minecraft's net.minecraft.client.particle.Particle: a position, a velocity, a colour and a lifetime;
// each kind draws itself and names the render type its vertices go to.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107212_, f_107213_, f_107214_;
    protected double f_107215_, f_107216_, f_107217_;
    protected int f_107224_;
    protected int f_107225_ = 20;
    protected float f_107227_ = 1.0F, f_107228_ = 1.0F, f_107229_ = 1.0F, f_107230_ = 1.0F;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        this.f_107212_ = x; this.f_107213_ = y; this.f_107214_ = z;
    }

    protected Particle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
        this(level, x, y, z);
        this.f_107215_ = dx; this.f_107216_ = dy; this.f_107217_ = dz;
    }

    /** render */
    public abstract void m_5744_(VertexConsumer buffer, Camera camera, float partialTick);

    /** getRenderType */
    public abstract ParticleRenderType m_7556_();

    /** setColor */
    public void m_107253_(float r, float g, float b) {
        this.f_107227_ = r; this.f_107228_ = g; this.f_107229_ = b;
    }

    /** setAlpha */
    protected void m_107271_(float alpha) {
        this.f_107230_ = alpha;
    }

    /** setLifetime */
    public void m_107257_(int lifetime) {
        this.f_107225_ = lifetime;
    }

    /** getLifetime */
    public int m_107273_() {
        return this.f_107225_;
    }

    /** getLightColor: no block light here, full sky light. */
    protected int m_6355_(float partialTick) {
        // Always full light here; Minecraft reads the light at the particle's position.
        return 15728880;
    }

    /** tick: drifts by its velocity and expires at the end of its lifetime. */
    public void m_5989_() {
        // No gravity or friction here, unlike Minecraft.
        if (this.f_107224_++ >= this.f_107225_) this.m_107274_();
        this.f_107212_ += this.f_107215_; this.f_107213_ += this.f_107216_; this.f_107214_ += this.f_107217_;
    }

    /** remove */
    public void m_107274_() {
        this.removed = true;
    }

    /** isAlive */
    public boolean m_107276_() {
        return !this.removed;
    }

    // Host hook: the particle's age in ticks, as the engine counts it.
    public int age() {
        return this.f_107224_;
    }
}
