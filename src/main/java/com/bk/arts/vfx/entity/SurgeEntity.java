/*
 * Moves a thrown body in a straight line each tick from synced heading, pitch and speed. Server
 * and client step it the same way from the same data, and it is removed after its lifetime. The
 * body kind is stored as its enum ordinal and mapped back through SurgeBody.byOrdinal. Width and
 * roll take no part in the movement. The save hooks write age and every synced value, so a
 * reloaded surge resumes where it was.
 */
package com.bk.arts.vfx.entity;

import com.bk.arts.vfx.registry.WAEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * A thrown body (a wave, a spear, an orb) that travels along its heading and pitch at a fixed speed for its
 * lifetime, then removes itself. Its body, heading, pitch, width and roll are synced entity data.
 */
public class SurgeEntity extends Entity {
    /**
     * Stored as an ordinal, so reordering SurgeBody's constants changes which body a saved or
     * synced number names.
     */
    private static final EntityDataAccessor<Integer> BODY =
            SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135028_);
    /** Yaw of the line of flight, degrees. */
    private static final EntityDataAccessor<Float> HEADING =
            SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    /** Pitch of the line of flight, degrees (positive is down). */
    private static final EntityDataAccessor<Float> PITCH =
            SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    /** Blocks travelled per tick. */
    private static final EntityDataAccessor<Float> SPEED =
            SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> WIDTH =
            SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    /** Degrees the body is turned about its line of flight. */
    private static final EntityDataAccessor<Float> ROLL =
            SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFETIME =
            SynchedEntityData.m_135353_(SurgeEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Ticks lived. It is raised after each move and is not synced.
     */
    private int age;

    public SurgeEntity(EntityType<? extends SurgeEntity> type, Level level) {
        super(type, level);
        // Set here so that the positional constructor, which delegates to this one, gets it too.
        this.f_19794_ = true;
    }

    public SurgeEntity(Level level, double x, double y, double z, SurgeBody body, float heading, float pitch, float speed,
                       float width, float roll, int lifetime) {
        this(WAEntities.SURGE.get(), level);
        this.m_6034_(x, y, z);
        this.f_19804_.m_135381_(BODY, body.ordinal());
        this.f_19804_.m_135381_(HEADING, heading);
        this.f_19804_.m_135381_(PITCH, pitch);
        this.f_19804_.m_135381_(SPEED, speed);
        this.f_19804_.m_135381_(WIDTH, width);
        this.f_19804_.m_135381_(ROLL, roll);
        // Clamped so that a zero or negative lifetime still gives at least one tick.
        this.f_19804_.m_135381_(LIFETIME, Math.max(1, lifetime));
    }

    public SurgeBody getBody() { return SurgeBody.byOrdinal(this.f_19804_.m_135370_(BODY)); }

    public float getHeading() { return this.f_19804_.m_135370_(HEADING); }

    public float getPitch() { return this.f_19804_.m_135370_(PITCH); }

    public float getSpeed() { return this.f_19804_.m_135370_(SPEED); }

    public float getWidth() { return this.f_19804_.m_135370_(WIDTH); }

    public float getRoll() { return this.f_19804_.m_135370_(ROLL); }

    public int getLifetime() { return Math.max(1, this.f_19804_.m_135370_(LIFETIME)); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Angles are synced in degrees and converted to radians on every tick.
        double heading = Math.toRadians(this.getHeading()), pitch = Math.toRadians(this.getPitch());
        // Speed is split into a horizontal part, cos(pitch)·speed, spread over x and z by the
        // heading, and a vertical part, sin(pitch)·speed, taken off y, so a positive pitch moves
        // down. With heading 0, pitch 30 and speed 1, the step is x +0, y −0.5, z +0.866. Heading
        // 90 sends it toward negative x.
        double flat = Math.cos(pitch) * this.getSpeed();
        this.m_6034_(this.m_20185_() - Math.sin(heading) * flat, this.m_20186_() - Math.sin(pitch) * this.getSpeed(),
                this.m_20189_() + Math.cos(heading) * flat);
        // The move comes before the age check, so the body also steps on the tick it is removed.
        if (++this.age > this.getLifetime()) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_8097_() {
        // Speed defaults to 0, so a surge made only through the type constructor stays in place
        // until its data is set.
        this.f_19804_.m_135372_(BODY, SurgeBody.NONE.ordinal());
        this.f_19804_.m_135372_(HEADING, 0.0F);
        this.f_19804_.m_135372_(PITCH, 0.0F);
        this.f_19804_.m_135372_(SPEED, 0.0F);
        this.f_19804_.m_135372_(WIDTH, 1.0F);
        this.f_19804_.m_135372_(ROLL, 0.0F);
        this.f_19804_.m_135372_(LIFETIME, 10);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.age = tag.m_128451_("Age");
        // Body is read as a raw number, and getBody maps it back to a SurgeBody.
        this.f_19804_.m_135381_(BODY, tag.m_128451_("Body"));
        this.f_19804_.m_135381_(HEADING, tag.m_128457_("Heading"));
        this.f_19804_.m_135381_(PITCH, tag.m_128457_("Pitch"));
        this.f_19804_.m_135381_(SPEED, tag.m_128457_("Speed"));
        this.f_19804_.m_135381_(WIDTH, tag.m_128457_("Width"));
        this.f_19804_.m_135381_(ROLL, tag.m_128457_("Roll"));
        // A missing key reads as 0, which the clamp raises to one tick.
        this.f_19804_.m_135381_(LIFETIME, Math.max(1, tag.m_128451_("Lifetime")));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", this.age);
        // Written through getBody().ordinal(), so the stored number is whatever the mapping
        // returned, not necessarily the raw synced value.
        tag.m_128405_("Body", this.getBody().ordinal());
        tag.m_128350_("Heading", this.getHeading());
        tag.m_128350_("Pitch", this.getPitch());
        tag.m_128350_("Speed", this.getSpeed());
        tag.m_128350_("Width", this.getWidth());
        tag.m_128350_("Roll", this.getRoll());
        tag.m_128405_("Lifetime", this.getLifetime());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawn packet lets the registered modded type be created on the client.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6087_() {
        // The surge is neither picked nor pushed, so clicks and collisions pass through it.
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }
}
