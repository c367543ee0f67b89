/*
 * A short-lived spike whose shape (size, tilt, facing, lean, skew, block id, slender flag) and
 * three-phase timing are held in synced entity data, so values set on one side are shared with the
 * other through the getters. Only the age counter is a plain field. m_8119_ advances it and
 * removes the entity once it passes rise plus hold plus sink. getEmergence turns age and a partial
 * tick into a 0..1 progress value. m_7378_ and m_7380_ round-trip every value, age included,
 * through a CompoundTag.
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
 * A spike that rises out of the ground, holds, then sinks back and removes
 * itself. Its shape and timing are carried as synced entity data.
 */
public class SpikeEntity extends Entity {
    /**
     * Each accessor is keyed to SpikeEntity.class, and its serializer must match its generic type:
     * the five shape floats share one, the three timing ints another, the block id and slender
     * flag their own.
     */
    private static final EntityDataAccessor<Float> SIZE =
            SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> TILT =
            SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> FACING =
            SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> LEAN =
            SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SKEW =
            SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> RISE =
            SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> HOLD =
            SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<String> BLOCK =
            SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Boolean> SLENDER =
            SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Used as the initial block id, and on load whenever the saved Block string is empty.
     */
    public static final String DEFAULT_BLOCK = "minecraft:deepslate";
    /** How many ticks the spike takes to slide back into the earth. */
    private static final EntityDataAccessor<Integer> SINK =
            SynchedEntityData.m_135353_(SpikeEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Timing defaults in ticks. With 3, 4 and 6 the cycle spans 13 ticks, and the spike is removed
     * when age reaches 14.
     */
    public static final int DEFAULT_RISE = 3;
    public static final int DEFAULT_HOLD = 4;
    public static final int DEFAULT_SINK = 6;

    /**
     * Kept outside synced data, so it advances locally and persists only through the Age tag.
     */
    private int age;

    public SpikeEntity(EntityType<? extends SpikeEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public SpikeEntity(Level level, double x, double y, double z, float size, float tilt, float facing,
                       float lean, float skew, int rise, int hold, int sink) {
        // Delegating to the type constructor first ensures the synced defaults exist before the
        // setters below overwrite them.
        this(WAEntities.SPIKE.get(), level);
        this.m_6034_(x, y, z);
        this.setSize(size);
        this.setTilt(tilt);
        this.setSkew(skew);
        this.setFacing(facing);
        this.setLean(lean);
        this.setRise(rise);
        this.setHold(hold);
        this.setSink(sink);
    }

    public float getFacing() {
        return this.f_19804_.m_135370_(FACING);
    }

    public void setFacing(float facing) {
        this.f_19804_.m_135381_(FACING, facing);
    }

    public float getLean() {
        return this.f_19804_.m_135370_(LEAN);
    }

    public void setLean(float lean) {
        this.f_19804_.m_135381_(LEAN, lean);
    }

    public float getSkew() {
        return this.f_19804_.m_135370_(SKEW);
    }

    public void setSkew(float skew) {
        this.f_19804_.m_135381_(SKEW, skew);
    }

    public float getSize() {
        return this.f_19804_.m_135370_(SIZE);
    }

    public void setSize(float size) {
        this.f_19804_.m_135381_(SIZE, size);
    }

    public float getTilt() {
        return this.f_19804_.m_135370_(TILT);
    }

    public void setTilt(float tilt) {
        this.f_19804_.m_135381_(TILT, tilt);
    }

    /**
     * Clamped on both read and write, so a zero can never reach the division in getEmergence. Hold
     * may be 0 because it is never a divisor.
     */
    public int getRise() {
        return Math.max(1, this.f_19804_.m_135370_(RISE));
    }

    public void setRise(int rise) {
        this.f_19804_.m_135381_(RISE, Math.max(1, rise));
    }

    public String getBlockId() {
        return this.f_19804_.m_135370_(BLOCK);
    }

    public void setBlockId(String blockId) {
        this.f_19804_.m_135381_(BLOCK, blockId);
    }

    public boolean isSlender() {
        return this.f_19804_.m_135370_(SLENDER);
    }

    public void setSlender(boolean slender) {
        this.f_19804_.m_135381_(SLENDER, slender);
    }

    public int getHold() {
        return Math.max(0, this.f_19804_.m_135370_(HOLD));
    }

    public void setHold(int hold) {
        this.f_19804_.m_135381_(HOLD, Math.max(0, hold));
    }

    /**
     * Like rise, clamped to at least 1 because it divides the sinking phase in getEmergence.
     */
    public int getSink() {
        return Math.max(1, this.f_19804_.m_135370_(SINK));
    }

    public void setSink(int sink) {
        this.f_19804_.m_135381_(SINK, Math.max(1, sink));
    }

    /**
     * Where in the emerge-dwell-sink cycle the spike currently is, 0..1.
     */
    public float getEmergence(float partialTick) {
        // With defaults rise 3, hold 4 and sink 6: t=1.5 gives 1.5/3=0.5, t from 3 up to 7 gives
        // 1, t=10 gives 1-(10-7)/6=0.5, and t=13 gives 0. The outer max keeps any later t at 0.
        int rise = this.getRise();
        int hold = this.getHold();
        float t = this.age + partialTick;
        if (t < rise) {
            return t / rise;
        }
        if (t < rise + hold) {
            return 1.0F;
        }
        return Math.max(0.0F, 1.0F - (t - rise - hold) / this.getSink());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Pre-increment means removal happens on the call that lifts age to total+1, for example
        // 14 with defaults. Age 13 therefore still exists and yields emergence 0.
        if (++this.age > this.getRise() + this.getHold() + this.getSink()) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_8097_() {
        // Every accessor must be defined here before any getter or setter uses it. These are the
        // values an entity built only from its type starts with.
        this.f_19804_.m_135372_(SIZE, 1.0F);
        this.f_19804_.m_135372_(TILT, 0.0F);
        this.f_19804_.m_135372_(FACING, 0.0F);
        this.f_19804_.m_135372_(LEAN, 0.0F);
        this.f_19804_.m_135372_(SKEW, 0.0F);
        this.f_19804_.m_135372_(RISE, DEFAULT_RISE);
        this.f_19804_.m_135372_(HOLD, DEFAULT_HOLD);
        this.f_19804_.m_135372_(BLOCK, DEFAULT_BLOCK);
        this.f_19804_.m_135372_(SINK, DEFAULT_SINK);
        this.f_19804_.m_135372_(SLENDER, false);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Numeric keys missing from the tag read as 0, which the rise and sink setters lift to 1.
        // A missing Size also becomes 0 rather than the 1.0 default.
        this.age = tag.m_128451_("Age");
        this.setSize(tag.m_128457_("Size"));
        this.setTilt(tag.m_128457_("Tilt"));
        this.setFacing(tag.m_128457_("Facing"));
        this.setLean(tag.m_128457_("Lean"));
        this.setSkew(tag.m_128457_("Skew"));
        this.setRise(tag.m_128451_("Rise"));
        this.setHold(tag.m_128451_("Hold"));
        String block = tag.m_128461_("Block");
        // An empty Block string falls back to the default id, so the synced block id is never left
        // empty by a load.
        this.setBlockId(block.isEmpty() ? DEFAULT_BLOCK : block);
        this.setSink(tag.m_128451_("Sink"));
        this.setSlender(tag.m_128471_("Slender"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Saves the clamped getter values, so a written tag never holds a rise or sink below 1 or
        // a negative hold.
        tag.m_128405_("Age", this.age);
        tag.m_128350_("Size", this.getSize());
        tag.m_128350_("Tilt", this.getTilt());
        tag.m_128350_("Facing", this.getFacing());
        tag.m_128350_("Lean", this.getLean());
        tag.m_128350_("Skew", this.getSkew());
        tag.m_128405_("Rise", this.getRise());
        tag.m_128405_("Hold", this.getHold());
        tag.m_128359_("Block", this.getBlockId());
        tag.m_128405_("Sink", this.getSink());
        tag.m_128379_("Slender", this.isSlender());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawning packet so the client can construct this entity through its
        // registered type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6783_(double distance) {
        // The argument is compared against 64*64=4096, so it is treated as a squared distance and
        // true is returned only within 64 units.
        return distance < 64.0 * 64.0;
    }
}
