package com.bk.arts.vfx.effect;

import com.bk.arts.vfx.VfxDensity;
import com.bk.arts.vfx.VfxPoise;
import com.bk.arts.vfx.entity.BeamEntity;
import com.bk.arts.vfx.entity.SpikeEntity;
import com.bk.arts.vfx.entity.SurgeBody;
import com.bk.arts.vfx.entity.SurgeEntity;
import com.bk.arts.vfx.entity.VfxEntity;
import com.bk.arts.vfx.registry.VfxParticles;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

/**
 * Every effect an art throws, one row each: its shape, its reach, how many copies it throws, the
 * bead of its school and, for thrown bodies, the body it travels as.
 */
public enum Art {
    // Ground arts: strike a radius around the point, spikes erupting from the floor.
    SUNDERING(Shape.GROUND, 3.5, 8, VfxParticles.BEAD_MOON),
    STORMCALL(Shape.GROUND, 4.0, 8, VfxParticles.BEAD_BOLT),
    STARFALL(Shape.GROUND, 4.0, 6, VfxParticles.BEAD_VOID),
    GLACIAL_BURST(Shape.GROUND, 3.5, 10, VfxParticles.BEAD_ICE),
    METEOR(Shape.GROUND, 4.5, 8, VfxParticles.BEAD_FIRE),
    GRAVITY_WELL(Shape.GROUND, 4.5, 6, VfxParticles.BEAD_VOID),
    HOARFROST(Shape.GROUND, 3.0, 12, VfxParticles.BEAD_ICE),
    SANCTIFY(Shape.GROUND, 4.0, 6, VfxParticles.BEAD_HOLY),
    JUDGEMENT(Shape.GROUND, 3.5, 8, VfxParticles.BEAD_HOLY),
    PYRE(Shape.GROUND, 3.0, 8, VfxParticles.BEAD_FIRE),
    THUNDERCALL(Shape.GROUND, 4.0, 8, VfxParticles.BEAD_BOLT),
    ABYSS_GRASP(Shape.GROUND, 3.5, 8, VfxParticles.BEAD_DEATH),
    // Vacuum slash.
    STORM_LANCE(Shape.BEAM, 10.0, 1, VfxParticles.BEAD_BOLT),
    // Waves: travel out along the aim, wide and low.
    WAVE_OF_CINDERS(Shape.WAVE, 9.0, 1, VfxParticles.BEAD_FIRE, SurgeBody.BURNING),
    WAVE_OF_THE_DEEP(Shape.WAVE, 9.0, 1, VfxParticles.BEAD_DEATH, SurgeBody.COLLAPSING),
    WAVE_OF_GALES(Shape.WAVE, 10.0, 1, VfxParticles.BEAD_WIND, SurgeBody.NONE),
    WAVE_OF_THE_VOID(Shape.WAVE, 9.0, 1, VfxParticles.BEAD_VOID, SurgeBody.COLLAPSING),
    WAVE_OF_RIME(Shape.WAVE, 8.0, 1, VfxParticles.BEAD_ICE, SurgeBody.SOLID),
    ANNIHILATE(Shape.WAVE, 11.0, 1, VfxParticles.BEAD_DEATH, SurgeBody.COLLAPSING),
    MOONVEIL(Shape.WAVE, 10.0, 1, VfxParticles.BEAD_MOON, SurgeBody.NONE),
    // Spears, the volley and the orb: narrower bodies thrown along the aim.
    FLAME_SPEAR(Shape.SPEAR, 12.0, 1, VfxParticles.BEAD_FIRE, SurgeBody.BURNING),
    GRACE_SPEAR(Shape.SPEAR, 12.0, 1, VfxParticles.BEAD_HOLY, SurgeBody.SOLID),
    SPARK_SPEAR(Shape.SPEAR, 14.0, 1, VfxParticles.BEAD_BOLT, SurgeBody.NONE),
    DREAD_SPEAR(Shape.SPEAR, 12.0, 1, VfxParticles.BEAD_VOID, SurgeBody.COLLAPSING),
    FROST_SPEAR(Shape.SPEAR, 12.0, 1, VfxParticles.BEAD_ICE, SurgeBody.SOLID),
    VOLLEY(Shape.VOLLEY, 12.0, 5, VfxParticles.BEAD_BOLT, SurgeBody.NONE),
    SPIRIT_ORB(Shape.ORB, 10.0, 1, VfxParticles.BEAD_MOON, SurgeBody.NONE),
    // Beams and lances: a straight line from the release point along its pitch.
    TRIPLE_LANCE(Shape.BEAM, 12.0, 3, VfxParticles.BEAD_ICE),
    LASER(Shape.BEAM, 16.0, 1, VfxParticles.BEAD_HOLY),
    SUNBEAM(Shape.BEAM, 20.0, 1, VfxParticles.BEAD_HOLY),
    CATACLYSM(Shape.BEAM, 14.0, 1, VfxParticles.BEAD_FIRE),
    // The charged vortex: one ring per charge step, each reaching further.
    VORTEX_1(Shape.VORTEX, 3.0, 1, VfxParticles.BEAD_BOLT),
    VORTEX_2(Shape.VORTEX, 4.5, 2, VfxParticles.BEAD_BOLT),
    VORTEX_3(Shape.VORTEX, 6.0, 3, VfxParticles.BEAD_BOLT);

    /** How an effect reaches its targets, and the half width of its band for thrown ones. */
    private enum Shape {
        /**
         * Round shapes never use the half width, so it is 0 for them.
         */
        GROUND(0), VORTEX(0), WAVE(1.6), SPEAR(0.6), VOLLEY(1.0), ORB(1.0), BEAM(0.7);

        final double half;

        Shape(double half) { this.half = half; }

        boolean round() { return this == GROUND || this == VORTEX; }
    }

    /** Degrees between the copies of a fanned throw. */
    private static final float FAN = 10.0F;
    /** Ticks a thrown body takes to cover its reach. */
    private static final int FLIGHT = 10;
    /**
     * This is the number of ticks a beam entity lasts.
     */
    private static final int BEAM_LIFE = 8;
    /** A standing body: the column a thrown effect must pass through, and the part a ground art reaches. */
    private static final double BODY = 1.8, GROUND_CLEARS = 1.5;
    private static final int VORTEX_COLOR = 0x8FD3FF;

    private final Shape shape;
    private final double reach;
    private final int count;
    private final RegistryObject<SimpleParticleType> bead;
    private final SurgeBody body;

    Art(Shape shape, double reach, int count, RegistryObject<SimpleParticleType> bead) {
        this(shape, reach, count, bead, SurgeBody.NONE);
    }

    Art(Shape shape, double reach, int count, RegistryObject<SimpleParticleType> bead, SurgeBody body) {
        this.shape = shape;
        this.reach = reach;
        this.count = count;
        this.bead = bead;
        this.body = body;
    }

    /** Play this effect at {@code at}, thrown from the release point {@link ArtOrigin} installed, if any. */
    public void cast(ServerLevel level, LivingEntity caster, Vec3 at, float damage) {
        Vec3 from = ArtOrigin.origin();
        // Without a release point the throw starts at the target with pitch 0. A NaN pitch from
        // ArtOrigin falls back to the aim lock or the caster's own pitch.
        float pitch = from == null ? 0.0F : Float.isNaN(ArtOrigin.pitch()) ? AimLock.pitchOr(caster) : ArtOrigin.pitch();
        fire(level, caster, at, from == null ? at : from, pitch, damage, 0.0F);
    }

    /** A moonveil wave from the caster's feet, its blade turned {@code roll} degrees about its flight. */
    public static void moonveilFor(ServerLevel level, LivingEntity caster, Vec3 at, float damage, Art art, float roll) {
        // Starting at the target with pitch 0 makes the wave run flat from the caster's feet.
        art.fire(level, caster, at, at, 0.0F, damage, roll);
    }

    private void fire(ServerLevel level, LivingEntity caster, Vec3 at, Vec3 from, float pitch, float damage,
                      float roll) {
        SimpleParticleType particle = bead.get();
        // Each target is hit once, however many copies pass through it.
        Set<LivingEntity> hit = new LinkedHashSet<>();
        if (shape.round()) {
            // The search box is padded by one block beyond the reach, and the exact test below
            // then trims the result.
            for (LivingEntity t : near(level, caster, at, at, reach + 1.0)) {
                double dx = t.m_20185_() - at.f_82479_, dz = t.m_20189_() - at.f_82481_;
                double dy = t.m_20186_() - at.f_82480_;
                // A wider target is reached sooner; reach 3.5 and width 0.6 give 3.8.
                double r = reach + t.m_20205_() * 0.5;
                // Targets count from one block below the point up to 1.5 blocks for ground arts,
                // or up to the reach for a vortex.
                if (dx * dx + dz * dz <= r * r && dy >= -1.0 && dy <= (shape == Shape.GROUND ? GROUND_CLEARS : reach)) {
                    hit.add(t);
                }
            }
            showRound(level, at, particle);
        } else {
            // A blade turned on edge throws a narrower band.
            double half = shape.half * Math.max(0.35, Math.abs(Math.cos(Math.toRadians(roll))));
            // At roll 0 the full half width applies; at roll 90 the floor of 0.35 leaves a wave
            // 1.6 × 0.35 = 0.56.
            float aim = AimLock.yawOr(caster);
            for (int i = 0; i < count; i++) {
                // Copies fan around the aim: count 5 with a FAN of 10 gives offsets -20, -10, 0,
                // 10, 20, and count 3 gives -10, 0, 10.
                float yaw = aim + (i - (count - 1) / 2.0F) * FAN;
                Vec3 dir = direction(yaw, pitch);
                Vec3 to = from.m_82549_(dir.m_82490_(reach));
                for (LivingEntity t : near(level, caster, from, to, half + 1.0)) {
                    if (crosses(t, from, dir, half)) hit.add(t);
                }
                // Beads are sent at 0.5, 1.5 and so on along the reach.
                for (double d = 0.5; d <= reach; d += 1.0) {
                    Vec3 p = from.m_82549_(dir.m_82490_(d));
                    VfxDensity.send(level, particle, p.f_82479_, p.f_82480_, p.f_82481_, 3, half * 0.4, half * 0.4,
                            half * 0.4, 0.01);
                }
                // A surge covers its reach in FLIGHT ticks; a reach of 9 moves 0.9 per tick. Both
                // entities are given the full band width.
                level.m_7967_(shape == Shape.BEAM
                        ? new BeamEntity(level, from.f_82479_, from.f_82480_, from.f_82481_, (float) reach, yaw, pitch,
                                (float) (half * 2), BEAM_LIFE)
                        : new SurgeEntity(level, from.f_82479_, from.f_82480_, from.f_82481_, body, yaw, pitch,
                                (float) reach / FLIGHT, (float) (half * 2), roll, FLIGHT));
            }
        }
        // Damage lands only after every copy has gathered its targets, and each target is hit
        // exactly once.
        for (LivingEntity t : hit) hurt(level, caster, t, damage);
    }

    /** Spikes (ground arts) or widening rings (vortex) and a burst of the school's beads around {@code at}. */
    private void showRound(ServerLevel level, Vec3 at, SimpleParticleType particle) {
        for (int i = 0; i < count; i++) {
            if (shape == Shape.GROUND) {
                // Spikes are spread evenly with up to 20 degrees of jitter; 8 spikes sit about 45
                // degrees apart.
                float facing = 360.0F * i / count + level.f_46441_.m_188501_() * 20.0F;
                // The spikes ring the point at 0.6 of the reach, using the same -sin/cos facing as
                // direction().
                double a = Math.toRadians(facing), r = reach * 0.6;
                level.m_7967_(new SpikeEntity(level, at.f_82479_ - Math.sin(a) * r, at.f_82480_,
                        at.f_82481_ + Math.cos(a) * r, 0.8F + level.f_46441_.m_188501_() * 0.5F,
                        level.f_46441_.m_188501_() * 360.0F, facing, 15.0F + level.f_46441_.m_188501_() * 15.0F,
                        (level.f_46441_.m_188501_() - 0.5F) * 20.0F, SpikeEntity.DEFAULT_RISE,
                        SpikeEntity.DEFAULT_HOLD, SpikeEntity.DEFAULT_SINK));
            } else {
                level.m_7967_(new VfxEntity(level, at.f_82479_, at.f_82480_ + 0.05, at.f_82481_, VORTEX_COLOR, 0.5F,
                        (float) (reach * (i + 1) / count), 0.6F, 8 + 4 * i));
            }
        }
        for (int k = 0; k < 16; k++) {
            // The 16 bursts land between 0.35 and 1.0 of the reach from the point.
            double a = Math.PI * 2 * k / 16, r = reach * (0.35 + 0.65 * level.f_46441_.m_188500_());
            VfxDensity.send(level, particle, at.f_82479_ + Math.cos(a) * r, at.f_82480_ + 0.1,
                    at.f_82481_ + Math.sin(a) * r, 3, 0.15, 0.25, 0.15, 0.02);
        }
        VfxDensity.send(level, particle, at.f_82479_, at.f_82480_ + 0.5, at.f_82481_, 20, reach / 3, 0.5, reach / 3, 0.05);
    }

    /** Yaw and pitch in Minecraft's convention (yaw 0 looks +Z, positive pitch looks down) to a unit vector. */
    private static Vec3 direction(float yaw, float pitch) {
        double y = Math.toRadians(yaw), p = Math.toRadians(pitch);
        // Yaw 0 gives (0, 0, 1), yaw 90 gives (-1, 0, 0), and pitch 90 gives (0, -1, 0).
        return new Vec3(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    /** Whether the band of half width {@code half} along {@code dir} passes through the target's body. */
    private boolean crosses(LivingEntity t, Vec3 from, Vec3 dir, double half) {
        double rx = t.m_20185_() - from.f_82479_, ry = t.m_20186_() + BODY / 2 - from.f_82480_, rz = t.m_20189_() - from.f_82481_;
        // The target's mid-height point is projected onto the line and clamped to 0..reach. A
        // target behind the start or past the end is measured from the nearer end.
        double s = Mth.m_14008_(rx * dir.f_82479_ + ry * dir.f_82480_ + rz * dir.f_82481_, 0.0, reach);
        Vec3 p = from.m_82549_(dir.m_82490_(s));
        // The nearest point of the body's column to the band's centre line.
        double dy = p.f_82480_ - Mth.m_14008_(p.f_82480_, t.m_20186_(), t.m_20186_() + BODY);
        Vec3 gap = new Vec3(p.f_82479_ - t.m_20185_(), dy, p.f_82481_ - t.m_20189_());
        // The band's half width is widened by half the target's width.
        double r = half + t.m_20205_() * 0.5;
        return gap.m_82556_() <= r * r;
    }

    private static Iterable<LivingEntity> near(ServerLevel level, LivingEntity caster, Vec3 a, Vec3 b, double pad) {
        return level.m_45976_(LivingEntity.class, new AABB(a, b).m_82377_(pad, pad, pad)).stream()
                .filter(t -> t != caster && t.m_6084_() && !t.m_7307_(caster)).toList();
    }

    private static void hurt(ServerLevel level, LivingEntity caster, LivingEntity target, float damage) {
        // Zero or negative damage hurts nobody, but the visuals are already out.
        if (damage <= 0.0F) return;
        DamageSource source = caster instanceof Player player
                ? level.m_269111_().m_269075_(player)
                : level.m_269111_().m_269333_(caster);
        // The effect lands through the hit frames the swing that threw it left behind.
        target.f_19802_ = 0;
        // Poise is applied only when the hurt call reports the hit as taken.
        if (target.m_6469_(source, damage)) VfxPoise.effectHit(target, caster, damage);
    }
}
