// Stand-in for Minecraft's net.minecraft.client.particle.Particle: a position, a velocity, a colour and a lifetime.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107212_, f_107213_, f_107214_;
    protected double f_107215_, f_107216_, f_107217_;
    protected int f_107224_;
    protected int f_107225_ = 20;
    protected float f_107227_ = 1.0F, f_107228_ = 1.0F, f_107229_ = 1.0F;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
        this.f_107208_ = level;
        this.f_107212_ = x; this.f_107213_ = y; this.f_107214_ = z;
        this.f_107215_ = dx; this.f_107216_ = dy; this.f_107217_ = dz;
    }

    /** setColor */
    public void m_107253_(float r, float g, float b) {
        this.f_107227_ = r; this.f_107228_ = g; this.f_107229_ = b;
    }

    /** setLifetime */
    public void m_107257_(int lifetime) {
        this.f_107225_ = lifetime;
    }

    /** tick: drifts by its velocity and expires at the end of its lifetime. */
    public void m_5989_() {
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

    @Override
    public String toString() {
        return String.format("%s at (%.2f, %.2f, %.2f) colour #%02X%02X%02X age %d/%d", getClass().getSimpleName(),
                f_107212_, f_107213_, f_107214_, Math.round(f_107227_ * 255), Math.round(f_107228_ * 255),
                Math.round(f_107229_ * 255), f_107224_, f_107225_);
    }
}
