/*
 * Carries a ring's style, two colours, start and end radius, band width and lifetime as synced
 * data for drawing, and removes itself after its lifetime. getProgress turns age into a 0..1
 * fraction, and getRadius interpolates the radius from that fraction. The age counter is local to
 * each side but is saved with the rest, so a reload resumes the widening where it left off.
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
 * A flat ring on the floor that widens from one radius to another over its lifetime, fading from
 * one colour to another, then removes itself. Its shape is carried as synced entity data.
 */
public class VfxEntity extends Entity {
    /** The expanding shockwave ring. */
    public static final int STYLE_SHOCKWAVE = 0;

    /**
     * The positional constructor never sets the style, so rings made that way keep the default
     * STYLE_SHOCKWAVE.
     */
    private static final EntityDataAccessor<Integer> STYLE =
            SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> COLOR =
            SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Colour the ring fades toward. The positional constructor sets it equal to COLOR, so rings
     * made that way keep a single colour.
     */
    private static final EntityDataAccessor<Integer> COLOR_TO =
            SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Radius at age 0. It has no getter and is read directly by getRadius and the save hook.
     */
    private static final EntityDataAccessor<Float> FROM =
            SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Radius at the end of life. It is read directly, like FROM.
     */
    private static final EntityDataAccessor<Float> TO =
            SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135029_);
    /** Width of the ring's band. */
    private static final EntityDataAccessor<Float> EXTENT =
            SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFETIME =
            SynchedEntityData.m_135353_(VfxEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Ticks lived. getProgress and removal both depend on it.
     */
    private int age;

    public VfxEntity(EntityType<? extends VfxEntity> type, Level level) {
        super(type, level);
        // Set here so that the positional constructor, which delegates to this one, gets it too.
        this.f_19794_ = true;
    }

    public VfxEntity(Level level, double x, double y, double z, int color, float from, float to, float extent,
                     int lifetime) {
        this(WAEntities.VFX.get(), level);
        this.m_6034_(x, y, z);
        this.f_19804_.m_135381_(COLOR, color);
        this.f_19804_.m_135381_(COLOR_TO, color);
        this.f_19804_.m_135381_(FROM, from);
        this.f_19804_.m_135381_(TO, to);
        this.f_19804_.m_135381_(EXTENT, extent);
        // Clamped so that getProgress never divides by zero.
        this.f_19804_.m_135381_(LIFETIME, Math.max(1, lifetime));
    }

    public int getStyle() { return this.f_19804_.m_135370_(STYLE); }

    public int getColor() { return this.f_19804_.m_135370_(COLOR); }

    public int getColorTo() { return this.f_19804_.m_135370_(COLOR_TO); }

    public float getExtent() { return this.f_19804_.m_135370_(EXTENT); }

    public int getLifetime() { return Math.max(1, this.f_19804_.m_135370_(LIFETIME)); }

    /** How far through its life the ring is, 0..1. */
    public float getProgress(float partialTick) {
        // Clamped only from above, so the radius stops at TO during the extra tick before removal.
        // With lifetime 10, age 4 and partialTick 0.5, progress is 4.5 / 10 = 0.45.
        return Math.min(1.0F, (this.age + partialTick) / this.getLifetime());
    }

    /** The ring's radius now, between From and To. */
    public float getRadius(float partialTick) {
        float from = this.f_19804_.m_135370_(FROM);
        // Linear from FROM to TO: with from 2 and to 6 at progress 0.45, the radius is 2 + 4 ×
        // 0.45 = 3.8. A TO below FROM makes the ring shrink instead of widen.
        return from + (this.f_19804_.m_135370_(TO) - from) * this.getProgress(partialTick);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Age is raised first, so the ring is removed on the tick that age first exceeds the
        // lifetime.
        if (++this.age > this.getLifetime()) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_8097_() {
        // Defaults apply to a ring made through the type constructor alone: white, radius 0 to 1,
        // band 0.5, ten ticks.
        this.f_19804_.m_135372_(STYLE, STYLE_SHOCKWAVE);
        this.f_19804_.m_135372_(COLOR, 0xFFFFFF);
        this.f_19804_.m_135372_(COLOR_TO, 0xFFFFFF);
        this.f_19804_.m_135372_(FROM, 0.0F);
        this.f_19804_.m_135372_(TO, 1.0F);
        this.f_19804_.m_135372_(EXTENT, 0.5F);
        this.f_19804_.m_135372_(LIFETIME, 10);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.age = tag.m_128451_("Age");
        // Style and colours are stored as plain ints, so a colour such as 0xFFFFFF keeps its RGB
        // bits across a reload.
        this.f_19804_.m_135381_(STYLE, tag.m_128451_("Style"));
        this.f_19804_.m_135381_(COLOR, tag.m_128451_("Color"));
        this.f_19804_.m_135381_(COLOR_TO, tag.m_128451_("ColorTo"));
        this.f_19804_.m_135381_(FROM, tag.m_128457_("From"));
        this.f_19804_.m_135381_(TO, tag.m_128457_("To"));
        this.f_19804_.m_135381_(EXTENT, tag.m_128457_("Extent"));
        // A missing key reads as 0, which the clamp raises to one tick.
        this.f_19804_.m_135381_(LIFETIME, Math.max(1, tag.m_128451_("Lifetime")));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", this.age);
        tag.m_128405_("Style", this.getStyle());
        tag.m_128405_("Color", this.getColor());
        tag.m_128405_("ColorTo", this.getColorTo());
        tag.m_128350_("From", this.f_19804_.m_135370_(FROM));
        tag.m_128350_("To", this.f_19804_.m_135370_(TO));
        tag.m_128350_("Extent", this.getExtent());
        tag.m_128405_("Lifetime", this.getLifetime());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawn packet lets the registered modded type be created on the client.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }
}
