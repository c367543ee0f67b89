package com.bk.arts.vfx.effect;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Where an effect leaves from: the floor under the caster, or the blade, and the release point
 * (and pitch) a cast is thrown with while {@link #castFrom} runs it.
 */
public final class ArtOrigin {
    /** Height of the blade above the feet when held level, before any drop. */
    private static final double BLADE_HEIGHT = 1.2;
    /** How far below the feet the floor is looked for. */
    private static final int FLOOR_DEPTH = 3;

    /**
     * Release point installed by castFrom; null whenever no castFrom is running.
     */
    private static Vec3 origin;
    /**
     * NaN means the caster's own pitch applies rather than a fixed release pitch.
     */
    private static float pitch = Float.NaN;

    private ArtOrigin() {}

    /** The point on the floor at the entity's feet; its feet when no floor is near below. */
    public static Vec3 ground(LivingEntity entity) {
        Vec3 at = entity.m_20182_();
        // The 0.001 nudge keeps feet a hair below a block boundary in the block above it, so a
        // float error in the feet height does not start the search a block too low.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(Mth.m_14107_(at.f_82479_),
                Mth.m_14107_(at.f_82480_ + 0.001), Mth.m_14107_(at.f_82481_));
        // Checks the feet's own block and FLOOR_DEPTH blocks under it, four in all, top down.
        for (int i = 0; i <= FLOOR_DEPTH; i++) {
            VoxelShape shape = entity.m_9236_().m_8055_(pos).m_60812_(entity.m_9236_(), pos);
            if (!shape.m_83281_()) {
                // Stands on the top of the shape found. For example, a half-height shape in block
                // 63 gives y 63.5.
                return new Vec3(at.f_82479_, pos.m_123342_() + shape.m_83297_(Direction.Axis.Y), at.f_82481_);
            }
            pos.m_122184_(0, -1, 0);
        }
        return at;
    }

    /** {@code forward} blocks ahead along the entity's facing, at blade height moved up by {@code drop}. */
    public static Vec3 blade(LivingEntity entity, double forward, double drop) {
        // Yaw 0 faces +z and yaw 90 faces -x. For example, yaw 90 with forward 2 moves the point
        // by x -2.
        double yaw = Math.toRadians(AimLock.yawOr(entity));
        return entity.m_20182_().m_82520_(-Math.sin(yaw) * forward, BLADE_HEIGHT + drop, Math.cos(yaw) * forward);
    }

    /** Run {@code action} released from {@code from}, along the caster's own pitch. */
    public static void castFrom(Vec3 from, Runnable action) {
        castFrom(from, Float.NaN, action);
    }

    /** Run {@code action} released from {@code from} along {@code releasePitch}; the previous release is restored after. */
    public static void castFrom(Vec3 from, float releasePitch, Runnable action) {
        // Saves the outer release so nested calls put it back. The finally restores it even when
        // the action throws.
        Vec3 beforeOrigin = origin;
        float beforePitch = pitch;
        origin = from;
        pitch = releasePitch;
        try {
            action.run();
        } finally {
            origin = beforeOrigin;
            pitch = beforePitch;
        }
    }

    /** The release point installed by {@link #castFrom}, or {@code null} outside one. */
    static Vec3 origin() {
        return origin;
    }

    /** The installed release pitch, or NaN when the caster's own pitch applies. */
    static float pitch() {
        return pitch;
    }
}
