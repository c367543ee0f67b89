/*
 * Keeps a beam's shape as synced entity data, so the client draws it from the server's values, and
 * removes the beam after its lifetime. The positional constructor writes length, yaw, pitch, width
 * and lifetime once, and the getters read them back. getFade turns age into a strength for
 * drawing. Age is a plain field counted on each side rather than synced, and the save hooks carry
 * it and the shape across a reload.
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
 * A straight beam or lance from its position along its yaw and pitch, held for its lifetime, then
 * removed. Its length, direction and width are synced entity data.
 */
public class BeamEntity extends Entity {
    /**
     * Every accessor gets a default in the define hook below; the data is only read or set through
     * these accessors.
     */
    private static final EntityDataAccessor<Float> LENGTH =
            SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> YAW =
            SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);
    /** Minecraft's convention: negative looks up. */
    private static final EntityDataAccessor<Float> PITCH =
            SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> WIDTH =
            SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFETIME =
            SynchedEntityData.m_135353_(BeamEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Ticks lived. It drives both getFade and the removal in the tick hook.
     */
    private int age;

    public BeamEntity(EntityType<? extends BeamEntity> type, Level level) {
        super(type, level);
        // Set here so that the positional constructor, which delegates to this one, gets it too.
        this.f_19794_ = true;
    }

    public BeamEntity(Level level, double x, double y, double z, float length, float yaw, float pitch,
                      float width, int lifetime) {
        this(WAEntities.BEAM.get(), level);
        this.m_6034_(x, y, z);
        this.f_19804_.m_135381_(LENGTH, length);
        this.f_19804_.m_135381_(YAW, yaw);
        this.f_19804_.m_135381_(PITCH, pitch);
        this.f_19804_.m_135381_(WIDTH, width);
        // Clamped to at least 1 so that getFade's divisor, a third of the lifetime, is never zero.
        // getLifetime and the load hook clamp again for values that arrive another way.
        this.f_19804_.m_135381_(LIFETIME, Math.max(1, lifetime));
    }

    public float getLength() { return this.f_19804_.m_135370_(LENGTH); }

    public float getYaw() { return this.f_19804_.m_135370_(YAW); }

    public float getPitch() { return this.f_19804_.m_135370_(PITCH); }

    public float getWidth() { return this.f_19804_.m_135370_(WIDTH); }

    public int getLifetime() { return Math.max(1, this.f_19804_.m_135370_(LIFETIME)); }

    /** Strength of the beam, 1 while held and falling to 0 over the last third of its life. */
    public float getFade(float partialTick) {
        // Ticks left, counting the partial tick. With lifetime 9, age 7 and partialTick 0.5, left
        // is 1.5 and a third of the life is 3, so the fade is 0.5. Any age up to 6 leaves 3 or
        // more and clamps to 1; past the lifetime, left goes negative and clamps to 0.
        float left = this.getLifetime() - this.age - partialTick;
        return Math.max(0.0F, Math.min(1.0F, left / (this.getLifetime() / 3.0F)));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Age is raised before the test, so removal happens on the tick that age first exceeds the
        // lifetime: with lifetime 8, on the ninth tick.
        if (++this.age > this.getLifetime()) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(LENGTH, 1.0F);
        this.f_19804_.m_135372_(YAW, 0.0F);
        this.f_19804_.m_135372_(PITCH, 0.0F);
        this.f_19804_.m_135372_(WIDTH, 0.5F);
        this.f_19804_.m_135372_(LIFETIME, 8);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A missing int or float key reads as 0, which the Lifetime clamp turns into 1. The key
        // names must match the ones the save hook writes.
        this.age = tag.m_128451_("Age");
        this.f_19804_.m_135381_(LENGTH, tag.m_128457_("Length"));
        this.f_19804_.m_135381_(YAW, tag.m_128457_("Yaw"));
        this.f_19804_.m_135381_(PITCH, tag.m_128457_("Pitch"));
        this.f_19804_.m_135381_(WIDTH, tag.m_128457_("Width"));
        this.f_19804_.m_135381_(LIFETIME, Math.max(1, tag.m_128451_("Lifetime")));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", this.age);
        tag.m_128350_("Length", this.getLength());
        tag.m_128350_("Yaw", this.getYaw());
        tag.m_128350_("Pitch", this.getPitch());
        tag.m_128350_("Width", this.getWidth());
        tag.m_128405_("Lifetime", this.getLifetime());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawn packet lets the registered modded type be created on the client.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6087_() {
        // The beam is neither picked nor pushed, so clicks and collisions pass through it.
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6783_(double distance) {
        // The argument is compared with 128 squared, so it is a squared distance: the beam is
        // drawn out to 128 blocks.
        return distance < 128.0 * 128.0;
    }
}
