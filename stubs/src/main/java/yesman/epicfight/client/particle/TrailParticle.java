// Stand-in for Epic Fight's TrailParticle: the weapon trail of a playing clip. Its colour comes from the TrailInfo;
// each tick inside the trail's time window it records the blade's edge (no armature here: the blade held at hand
// height, from the trail's start to its end offset, sweeping across the front over the window), draws a quad
// between each two edges, lets each edge fade out after the trail's lifetime, and is gone once the clip has moved on
// and its edges have faded.
package yesman.epicfight.client.particle;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.world.phys.Vec3;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class TrailParticle extends TextureSheetParticle {
    private static final double HAND_HEIGHT = 1.2, SWEEP = Math.toRadians(120);
    private final LivingEntityPatch<?> entitypatch;
    private final Joint joint;
    private final AnimationAccessor<? extends StaticAnimation> animation;
    private final TrailInfo trailInfo;
    private final List<Edge> edges = new ArrayList<>();

    private record Edge(Vec3 near, Vec3 far, int born) {}

    public TrailParticle(ClientLevel level, LivingEntityPatch<?> entitypatch, Joint joint, AnimationAccessor<? extends StaticAnimation> animation,
                         TrailInfo trailInfo, SpriteSet spriteSet) {
        super(level, entitypatch.getOriginal().m_20185_(), entitypatch.getOriginal().m_20186_(), entitypatch.getOriginal().m_20189_());
        this.entitypatch = entitypatch;
        this.joint = joint;
        this.animation = animation;
        this.trailInfo = trailInfo;
        this.f_107227_ = trailInfo.r();
        this.f_107228_ = trailInfo.g();
        this.f_107229_ = trailInfo.b();
        this.f_107225_ = trailInfo.lifetime();
    }

    @Override
    public void m_5989_() {
        AnimationPlayer player = this.entitypatch.getAnimator().getPlayer(this.animation).filter(p -> !p.isEnd()).orElse(null);
        float t = player == null ? Float.MAX_VALUE : player.getElapsedTime();
        if (t >= this.trailInfo.startTime() && t <= this.trailInfo.endTime()) {
            double progress = (t - this.trailInfo.startTime()) / Math.max(1.0E-3F, this.trailInfo.endTime() - this.trailInfo.startTime());
            double yaw = Math.toRadians(this.entitypatch.getOriginal().m_146908_()) + SWEEP * (0.5 - progress);
            Vec3 hand = this.entitypatch.getOriginal().m_20182_().m_82520_(0.0, HAND_HEIGHT, 0.0), along = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
            this.edges.add(new Edge(hand.m_82549_(along.m_82490_(-this.trailInfo.start().f_82481_)), hand.m_82549_(along.m_82490_(-this.trailInfo.end().f_82481_)), this.f_107224_));
        }
        this.f_107224_++;
        this.edges.removeIf(e -> this.f_107224_ - e.born() > this.f_107225_);
        if (this.edges.isEmpty() && t > this.trailInfo.endTime()) this.m_107274_();
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 eye = camera.m_90583_();
        for (int i = 1; i < this.edges.size(); i++) {
            Edge a = this.edges.get(i - 1), b = this.edges.get(i);
            for (Vec3 v : new Vec3[] {a.near(), a.far(), b.far(), b.near()}) {
                Vec3 p = v.m_82546_(eye);
                buffer.m_5483_(p.f_82479_, p.f_82480_, p.f_82481_).m_7421_(0.0F, 0.0F)
                        .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_).m_85969_(this.m_6355_(partialTick)).m_5752_();
            }
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public String toString() {
        return "trail on " + this.joint + " (" + this.trailInfo.hand() + ") " + this.trailInfo.startTime() + "-" + this.trailInfo.endTime() + "s";
    }
}
