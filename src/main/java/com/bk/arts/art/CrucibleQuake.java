/*
 * Produces the server-side effects of the crucible chop through three entry points called by timed
 * events: cue() at windup, erupt() at the eruption and groundShatter() at the blow. erupt()
 * derives forward and sideways horizontal vectors from the patch yaw and spawns visuals along
 * them. It then makes three fractures and runs strikeCone(), which narrows a box query to targets
 * inside a widening cone that are standing near a floor, and hits each one through strike() and
 * chip(). Another mod's entity types and a reflective poise method are each looked up once and
 * cached in static fields. floorYBelow() is the ground probe shared by the hit checks and the
 * visuals.
 */
package com.bk.arts.art;

import com.bk.arts.BKWeaponArts;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.api.utils.LevelUtil;
import yesman.epicfight.gameasset.EpicFightSounds;
import yesman.epicfight.network.EntityPairingPacketTypes;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.server.SPEntityPairingPacket;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Server-side effects of the Crucible downward attack: the windup cue, a ground eruption that
 * strikes everything in a widening cone ahead of the wielder, and the closing ground fracture.
 * Spike and ring visuals use er_animations' entity types when that mod is present.
 */
public final class CrucibleQuake {
    /** Reach of the cone along the facing. */
    private static final double LENGTH = 5.85;
    /** Half width of the cone at its far end. */
    private static final double END_HALF_WIDTH = 3.9;
    /** Half width of the cone at the wielder. */
    private static final double APEX_HALF_WIDTH = 2.28;
    /** Height above the floor from which a target is no longer hit. */
    private static final double CLEARS_AT = 0.6;
    /** Multiplier on the striker's attack damage. */
    private static final float DAMAGE_MULT = 1.0F;
    /** Poise multiplier passed to the poise bridge. */
    private static final double POISE_MULT = 1.5;
    /** Stance multiplier passed to the poise bridge. */
    private static final double STANCE_MULT = 1.5;

    /**
     * Stays null when the registry lacks the id; spawnShard() then returns at once on every call.
     */
    private static EntityType<?> spikeType;
    /**
     * Set before the lookup runs, so a missing type is searched for only once.
     */
    private static boolean spikeLookupDone;
    /**
     * Null when the bridge is absent or after any failed call; poiseResolved stays true either
     * way, so no second lookup happens.
     */
    private static Method weaponScaled;
    private static boolean poiseResolved;

    /** Pale dust colour of the shockwave ring. */
    private static final int DUST_PALE = 0xC8B79A;
    private static final int STYLE_SHOCKWAVE = 0;
    /**
     * Cached like spikeType, but a missing type is not logged.
     */
    private static EntityType<?> vfxType;
    private static boolean vfxLookupDone;

    private CrucibleQuake() {
    }

    /**
     * Windup cue: two sounds, a white flash on the wielder and block dust from the ground below.
     */
    public static void cue(LivingEntityPatch<?> patch) {
        LivingEntity self = patch.getOriginal();
        // Returns unless the entity's level is a ServerLevel, which also gives the typed level
        // used below.
        if (!(self.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        level.m_6263_(null, self.m_20185_(), self.m_20186_(), self.m_20189_(), EpicFightSounds.ENDURACNE.get(), self.m_5720_(), 1.0F, 1.0F);
        level.m_6263_(null, self.m_20185_(), self.m_20186_(), self.m_20189_(), EpicFightSounds.SLAM_LIGHT.get(), SoundSource.BLOCKS, 0.4F, 0.8F);

        // White flash on the wielder for the windup.
        SPEntityPairingPacket packet = new SPEntityPairingPacket(self.m_19879_(), EntityPairingPacketTypes.FLASH_WHITE);
        packet.getBuffer().writeInt(9);
        packet.getBuffer().writeInt(15);
        packet.getBuffer().writeInt(1);
        packet.getBuffer().writeBoolean(true);
        EpicFightNetworkManager.sendToAllPlayerTrackingThisEntity(packet, self);

        BlockPos below = self.m_20183_().m_7495_();
        BlockState ground = level.m_8055_(below);
        if (!ground.m_60795_()) {
            // 24 particles textured with the state of the block below, spread 0.7 sideways and 0.1
            // vertically.
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, ground),
                    self.m_20185_(), self.m_20186_() + 0.1, self.m_20189_(), 24, 0.7, 0.1, 0.7, 0.12);
        }
    }

    public static void erupt(LivingEntityPatch<?> patch) {
        LivingEntity striker = patch.getOriginal();
        if (!(striker.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // fwd = (-sin yaw, 0, cos yaw) is unit length, and side is fwd turned 90 degrees in the
        // horizontal plane. At yaw 0, fwd is (0,0,1) and side is (1,0,0).
        double yaw = Math.toRadians(patch.getYRot());
        Vec3 fwd = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
        Vec3 side = new Vec3(fwd.f_82481_, 0.0, -fwd.f_82479_);
        // Every later placement and cone test is measured from this single position taken at event
        // time.
        Vec3 origin = striker.m_20182_();

        spawnScenery(level, origin, fwd, side);
        // Three fractures stepping outward along the look direction; only the first one sounds.
        slamFracture(striker, 1.5, 1.4, 0.2F);
        // Centres at 1.5, 3.4 and 5.2 blocks with radii 1.4, 2.0 and 2.7, so the last fracture
        // reaches 7.9 blocks, beyond the cone's 5.85.
        slamFracture(striker, 3.4, 2.0, 0.0F);
        slamFracture(striker, 5.2, 2.7, 0.0F);
        strikeCone(level, striker, origin, fwd, side);
    }

    private static void strikeCone(ServerLevel level, LivingEntity striker, Vec3 origin, Vec3 fwd, Vec3 side) {
        // Spans from the origin to the cone tip, widened 4.9 sideways and 4 up and down, which
        // covers the 3.9 far half width plus a body margin; the exact shape test comes later in
        // the loop.
        AABB sweep = new AABB(origin, origin.m_82549_(fwd.m_82490_(LENGTH))).m_82377_(4.9, 4.0, 4.9);
        // Players and other strikers get different damage sources; the same source is used both
        // for the victim state check and for the hit.
        DamageSource source = striker instanceof Player attacker
                ? level.m_269111_().m_269075_(attacker)
                : level.m_269111_().m_269333_(striker);

        for (LivingEntity target : level.m_45976_(LivingEntity.class, sweep)) {
            if (target == striker || target.m_21224_() || !target.m_5789_() || target.m_7307_(striker)) {
                continue;
            }

            if (target instanceof Player p && (p.m_7500_() || p.m_5833_())) {
                continue;
            }

            LivingEntityPatch<?> victim = EpicFightCapabilities.getEntityPatch(target, LivingEntityPatch.class);
            // Targets without an Epic Fight patch skip this check; patched targets are dropped
            // when their current state reports that this source would deal no damage.
            if (victim != null && !victim.getEntityState().attackResult(source).dealtDamage()) {
                continue;
            }

            Vec3 rel = target.m_20182_().m_82546_(origin);
            // Because fwd and side are unit vectors, forward is the distance along the facing and
            // lateral is the distance off its axis.
            double forward = rel.f_82479_ * fwd.f_82479_ + rel.f_82481_ * fwd.f_82481_;
            double halfBody = target.m_20205_() * 0.5;
            // The target is kept within 0.25 behind the wielder and up to half its width past the
            // tip, so bodies overlapping the ends still count.
            if (forward < -0.25 || forward > LENGTH + halfBody) {
                continue;
            }

            double f = Mth.m_14008_(forward, 0.0, LENGTH) / LENGTH;
            // Grows linearly from 2.28 at the apex to 3.9 at the tip, plus half the body. Example:
            // width 0.6 at forward 2.925 gives f = 0.5 and 2.28 + 0.81 + 0.3 = 3.39.
            double halfWidth = APEX_HALF_WIDTH + (END_HALF_WIDTH - APEX_HALF_WIDTH) * f + halfBody;
            double lateral = Math.abs(rel.f_82479_ * side.f_82479_ + rel.f_82481_ * side.f_82481_);
            if (lateral > halfWidth) {
                continue;
            }

            // Only targets standing on a floor close below are hit; airborne ones are spared.
            double floor = floorYBelow(level, target.m_20185_(), target.m_20186_(), target.m_20189_(), 3);
            // NaN means no surface was found in the start block or the three below it. Feet at
            // 64.0 on a full block give floor 64 and a gap of 0, so the target is hit; feet at
            // 64.7 over the same block give a gap of 0.7, so it is spared.
            if (Double.isNaN(floor) || target.m_20186_() - floor >= CLEARS_AT) {
                continue;
            }

            // Mob strikers only hit targets they can see.
            if (!(striker instanceof Mob mob) || mob.m_21574_().m_148306_(target)) {
                strike(level, striker, target, source);
            }
        }
    }

    private static void strike(ServerLevel level, LivingEntity striker, LivingEntity target, DamageSource source) {
        // Example: an attack damage of 7 gives 7.0, since DAMAGE_MULT is 1.0.
        float damage = (float) striker.m_21133_(Attributes.f_22281_) * DAMAGE_MULT;

        // Hit through invulnerability frames without knockback, then restore the previous state.
        int prevInvul = target.f_19802_;
        target.f_19802_ = 0;
        Vec3 prevDelta = target.m_20184_();
        boolean prevHurtMarked = target.f_19864_;

        // The counter has to be zeroed before this call and written back after it, so the target
        // ends with the counter it had before, whatever the hit set.
        target.m_6469_(source, damage);

        target.f_19802_ = prevInvul;
        target.m_20256_(prevDelta);
        target.f_19864_ = prevHurtMarked;

        // Runs for every struck target after the damage call; without the bridge it returns early.
        chip(target, striker, POISE_MULT, STANCE_MULT);
    }

    /**
     * Passes poise and stance damage to the optional ExternalHitPoise bridge, looked up by
     * reflection once; a failed call disables the bridge for the rest of the session.
     */
    private static void chip(LivingEntity target, LivingEntity attacker, double poiseMultiplier, double stanceMultiplier) {
        if (!poiseResolved) {
            poiseResolved = true;
            try {
                // Resolved by name, so the other mod isn't needed to compile; any Throwable, a
                // missing class included, leaves the method null.
                Class<?> api = Class.forName("com.epicfightaddon.api.ExternalHitPoise");
                weaponScaled = api.getMethod("weaponScaled",
                        LivingEntity.class, LivingEntity.class,
                        double.class, double.class);
            } catch (Throwable absent) {
                weaponScaled = null;
            }
        }
        if (weaponScaled == null) {
            return;
        }
        try {
            // Static method, hence the null receiver; the boxed multipliers are unboxed to match
            // the two double parameters.
            weaponScaled.invoke(null, target, attacker, poiseMultiplier, stanceMultiplier);
        } catch (Throwable broken) {
            weaponScaled = null;
            BKWeaponArts.LOGGER.warn("Poise bridge call failed; the quake pays no poise this session.", broken);
        }
    }

    private static void spawnScenery(ServerLevel level, Vec3 origin, Vec3 fwd, Vec3 side) {
        RandomSource random = level.f_46441_;
        level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS, 1.2F, 1.0F);
        level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_144108_, SoundSource.PLAYERS, 1.4F, 0.55F);

        // Expanding shockwave ring spanning the cone.
        spawnRing(level, origin.m_82549_(fwd.m_82490_(1.755)), 0.5F, (float) LENGTH, 1.8F, DUST_PALE, 11);

        shatterFan(level, origin, fwd, side, random);

        // Rows of spikes across the cone, growing and leaning more with distance.
        int rows = 5;
        for (int row = 0; row < rows; row++) {
            // Rows sit at f = 0.2, 0.4 … 1.0, that is, 1.17 to 5.85 blocks out.
            double f = (double) (row + 1) / rows;
            double r = LENGTH * f;
            double halfWidth = APEX_HALF_WIDTH + (END_HALF_WIDTH - APEX_HALF_WIDTH) * f;
            // About one spike per 0.9 blocks of full width: the first row gives 5.208 / 0.9 =
            // 5.79, rounded to 6, and the last gives 7.8 / 0.9 = 8.67, rounded to 9.
            int count = Math.max(2, (int) Math.round(halfWidth * 2 / 0.9));
            for (int i = 0; i < count; i++) {
                // t runs evenly from -1 to 1, so the outermost spikes sit on the cone edges.
                double t = count == 1 ? 0.0 : ((double) i / (count - 1) * 2.0 - 1.0);
                double wobble = (random.m_188500_() - 0.5) * 0.35;
                Vec3 spot = origin.m_82549_(fwd.m_82490_(r + wobble)).m_82549_(side.m_82490_(t * halfWidth));
                // The probe starts half a block above the wielder's feet, so ground one step up is
                // found; a spot with no surface in reach gets no spike.
                double y = floorYBelow(level, spot.f_82479_, origin.f_82480_ + 0.5, spot.f_82481_, 3);
                if (Double.isNaN(y)) {
                    continue;
                }

                float size = (float) ((0.85 + 0.5 * f) * (0.85 + random.m_188501_() * 0.3));
                // atan2(-dx, dz) inverts the forward formula from erupt(), so each spike faces
                // along the line from the origin through it; straight ahead this equals the
                // wielder's yaw.
                float facing = (float) Math.toDegrees(Math.atan2(-(spot.f_82479_ - origin.f_82479_), spot.f_82481_ - origin.f_82481_));
                // Lean goes from 14.4 in the first row to 32 in the last; the Rise and Hold
                // arguments shift from 2 and 10 to 6 and 6 across the rows.
                float lean = (float) (10.0 + f * 22.0);
                float tilt = random.m_188501_() * 360.0F;
                float skew = (random.m_188501_() - 0.5F) * 20.0F;
                spawnShard(level, spot.f_82479_, y, spot.f_82481_, size, tilt, facing, lean, skew,
                        2 + row, 10 - row, 6);
            }

            Vec3 rowCentre = origin.m_82549_(fwd.m_82490_(r));
            double rowY = floorYBelow(level, rowCentre.f_82479_, origin.f_82480_ + 0.5, rowCentre.f_82481_, 3);
            if (!Double.isNaN(rowY)) {
                // Dust centred on each row's axis point, spread over 45% of that row's half width.
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152550_.m_49966_()),
                        rowCentre.f_82479_, rowY + 0.4, rowCentre.f_82481_,
                        8, halfWidth * 0.45, 0.25, halfWidth * 0.45, 0.08);
            }
        }
    }

    private static void spawnShard(ServerLevel level, double x, double y, double z, float size,
                                   float tilt, float facing, float lean, float skew,
                                   int rise, int hold, int sink) {
        if (!spikeLookupDone) {
            // Both outcomes are cached, so the log line below appears at most once.
            spikeLookupDone = true;
            ResourceLocation id = new ResourceLocation("er_animations", "spike");
            if (ForgeRegistries.ENTITY_TYPES.containsKey(id)) {
                spikeType = ForgeRegistries.ENTITY_TYPES.getValue(id);
            } else {
                BKWeaponArts.LOGGER.info("er_animations spike entity absent; crucible quake runs particles-only.");
            }
        }
        if (spikeType == null) {
            return;
        }

        Entity shard = spikeType.m_20615_(level);
        // Creation may yield null, and then nothing spawns.
        if (shard == null) {
            return;
        }

        // The tag obtained for the new entity gets these keys and is handed back to it before the
        // entity is positioned and added to the level.
        CompoundTag tag = shard.m_20240_(new CompoundTag());
        tag.m_128350_("Size", size);
        tag.m_128350_("Tilt", tilt);
        tag.m_128350_("Facing", facing);
        tag.m_128350_("Lean", lean);
        tag.m_128350_("Skew", skew);
        tag.m_128405_("Rise", rise);
        tag.m_128405_("Hold", hold);
        tag.m_128405_("Sink", sink);
        tag.m_128359_("Block", "minecraft:deepslate");
        tag.m_128379_("Slender", false);
        shard.m_20258_(tag);
        shard.m_6034_(x, y, z);
        level.m_7967_(shard);
    }

    /** Expanding shockwave ring from er_animations' vfx entity, placed on the floor. */
    private static void spawnRing(ServerLevel level, Vec3 at, float from, float to, float band, int color, int lifetime) {
        if (!vfxLookupDone) {
            vfxLookupDone = true;
            ResourceLocation id = new ResourceLocation("er_animations", "vfx");
            if (ForgeRegistries.ENTITY_TYPES.containsKey(id)) {
                vfxType = ForgeRegistries.ENTITY_TYPES.getValue(id);
            }
        }
        if (vfxType == null) {
            return;
        }

        Entity ring = vfxType.m_20615_(level);
        if (ring == null) {
            return;
        }

        CompoundTag tag = ring.m_20240_(new CompoundTag());
        tag.m_128405_("Style", STYLE_SHOCKWAVE);
        tag.m_128405_("Color", color);
        tag.m_128405_("ColorTo", color);
        tag.m_128350_("From", from);
        tag.m_128350_("To", to);
        tag.m_128350_("Extent", band);
        tag.m_128405_("Lifetime", lifetime);
        ring.m_20258_(tag);
        double y = floorYBelow(level, at.f_82479_, at.f_82480_ + 0.5, at.f_82481_, 3);
        // Placed 0.05 above the probed surface; if no surface is found, the given height is used
        // instead.
        ring.m_6034_(at.f_82479_, Double.isNaN(y) ? at.f_82480_ : y + 0.05, at.f_82481_);
        level.m_7967_(ring);
    }

    private static void shatterFan(ServerLevel level, Vec3 origin, Vec3 fwd, Vec3 side, RandomSource random) {
        // Random debris bursts across the cone, thrown outward from the origin.
        for (int i = 0; i < 22; i++) {
            double f = random.m_188500_();
            // r is uniform from 0.6 to LENGTH, and t stays within 90% of the half width at that
            // distance, which keeps bursts inside the edges.
            double r = 0.6 + f * (LENGTH - 0.6);
            double halfWidth = APEX_HALF_WIDTH + (END_HALF_WIDTH - APEX_HALF_WIDTH) * (r / LENGTH);
            double t = (random.m_188500_() * 2.0 - 1.0) * halfWidth * 0.9;
            Vec3 at = origin.m_82549_(fwd.m_82490_(r)).m_82549_(side.m_82490_(t));

            double y = floorYBelow(level, at.f_82479_, origin.f_82480_ + 0.5, at.f_82481_, 3);
            if (Double.isNaN(y)) {
                continue;
            }

            // y - 0.5 picks the block whose top was found; the debris is textured with that block,
            // and the burst is skipped when its state check fails.
            BlockPos under = BlockPos.m_274561_(at.f_82479_, y - 0.5, at.f_82481_);
            if (level.m_8055_(under).m_60795_()) {
                continue;
            }

            BlockParticleOption debris = new BlockParticleOption(ParticleTypes.f_123794_, level.m_8055_(under));
            // dx and dz form the unit horizontal direction from the origin to the burst; the 1e-3
            // floor keeps the division finite.
            double len = Math.max(1.0E-3, Math.sqrt((at.f_82479_ - origin.f_82479_) * (at.f_82479_ - origin.f_82479_) + (at.f_82481_ - origin.f_82481_) * (at.f_82481_ - origin.f_82481_)));
            double dx = (at.f_82479_ - origin.f_82479_) / len;
            double dz = (at.f_82481_ - origin.f_82481_) / len;

            // Count 0 makes the offsets a velocity.
            for (int chip = 0; chip < 3; chip++) {
                // Up to 66 particles in all (22 bursts of 3), each thrown outward at 0.2 to 0.6
                // times the direction and upward at 0.32 to 0.72.
                level.m_8767_(debris, at.f_82479_, y + 0.2, at.f_82481_,
                        0, dx * 0.4 * (0.5 + random.m_188500_()), 0.4 * (0.8 + random.m_188500_()), dz * 0.4 * (0.5 + random.m_188500_()), 1.0);
            }
        }
    }

    /** The blow: a small ground fracture three blocks ahead with a quiet crunch. */
    public static void groundShatter(LivingEntityPatch<?> patch) {
        LivingEntity e = patch.getOriginal();
        slamFracture(e, 3.0, 1.2, 0.12F);
    }

    private static void slamFracture(LivingEntity e, double forwardBlocks, double radius, float volume) {
        Vec3 look = e.m_20154_();
        Vec3 fwd = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // A near-zero horizontal part is left unnormalized, so the centre stays at or close to the
        // entity's own column.
        if (fwd.m_82556_() > 1.0E-4) {
            fwd = fwd.m_82541_();
        }

        // x and z are rounded to whole numbers, and y is half a block below the feet. For example,
        // x 10.3 facing +x with forwardBlocks 3.4 gives round(13.7) = 14.
        Vec3 pos = new Vec3(
                Math.round(e.m_20185_() + fwd.f_82479_ * forwardBlocks),
                e.m_20186_() - 0.5,
                Math.round(e.m_20189_() + fwd.f_82481_ * forwardBlocks));
        LevelUtil.circleSlamFracture(e, e.m_9236_(), pos, radius, true, true, false);
        // A volume of zero makes a fracture silent; erupt() uses this so only its first fracture
        // sounds.
        if (volume > 0.0F) {
            e.m_9236_().m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, EpicFightSounds.SLAM_LIGHT.get(), SoundSource.BLOCKS, volume, 1.0F);
        }
    }

    /** Top of the first collision shape at or below the given point, or NaN within maxDepth blocks. */
    private static double floorYBelow(ServerLevel level, double x, double y, double z, int maxDepth) {
        // The 0.001 nudge makes a y just under a boundary, such as 63.9995, start at block 64
        // instead of 63.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(Mth.m_14107_(x), Mth.m_14107_(y + 0.001), Mth.m_14107_(z));
        // Scans maxDepth + 1 blocks downward, the start block included.
        for (int i = 0; i <= maxDepth; i++) {
            VoxelShape shape = level.m_8055_(pos).m_60812_(level, pos);
            if (!shape.m_83281_()) {
                // Block y plus the top of its shape; a bottom slab at y 63 gives 63.5.
                return pos.m_123342_() + shape.m_83297_(Direction.Axis.Y);
            }
            pos.m_122184_(0, -1, 0);
        }
        return Double.NaN;
    }
}
