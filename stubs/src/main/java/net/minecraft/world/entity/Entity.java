// Stand-in for Minecraft's net.minecraft.world.entity.Entity: id, UUID, level, position, facing, movement and saved data.
package net.minecraft.world.entity;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private boolean onGround, sprinting, shiftKeyDown, removed;
    private Entity vehicle;
    private CompoundTag persistentData;
    public boolean f_19794_; // noPhysics
    public int f_19797_; // tickCount
    public int f_19802_; // invulnerableTime
    public boolean f_19864_; // hurtMarked
    protected final SynchedEntityData f_19804_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public abstract Packet<ClientGamePacketListener> m_5654_();

    public EntityType<?> m_6095_() { return type; }

    public SynchedEntityData m_20088_() { return f_19804_; }

    public int getId() { return m_19879_(); }

    public int m_19879_() { return id; }

    public void setId(int id) { this.id = id; }

    public UUID getUUID() { return m_20148_(); }

    public UUID m_20148_() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public Level level() { return m_9236_(); }

    public Level m_9236_() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public double getX() { return m_20185_(); }

    public double getY() { return m_20186_(); }

    public double getZ() { return m_20189_(); }

    public double m_20185_() { return position.f_82479_; }

    public double m_20186_() { return position.f_82480_; }

    public double m_20189_() { return position.f_82481_; }

    public Vec3 m_20182_() { return position; }

    public void m_6034_(double x, double y, double z) { position = new Vec3(x, y, z); }

    public BlockPos blockPosition() { return m_20183_(); }

    public BlockPos m_20183_() { return BlockPos.m_274561_(m_20185_(), m_20186_(), m_20189_()); }

    public float getYRot() { return m_146908_(); }

    public float m_146908_() { return yRot; }

    public void m_146922_(float yaw) { yRot = yaw; }

    public float m_146909_() { return xRot; }

    public void m_146926_(float pitch) { xRot = pitch; }

    // getLookAngle: yaw 0 looks +Z, yaw 90 looks -X, pitch 90 looks down.
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20256_(Vec3 motion) { deltaMovement = motion; }

    public boolean m_20096_() { return onGround; }

    public void m_6853_(boolean onGround) { this.onGround = onGround; }

    public boolean isSprinting() { return m_20142_(); }

    public boolean m_20142_() { return sprinting; }

    public void setSprinting(boolean sprinting) { m_6858_(sprinting); }

    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }

    public boolean m_6144_() { return shiftKeyDown; }

    public void m_20260_(boolean down) { shiftKeyDown = down; }

    public boolean isSpectator() { return m_5833_(); }

    public boolean m_5833_() { return false; }

    public boolean m_6084_() { return !removed; }

    public boolean m_213877_() { return removed; }

    public void m_146870_() {
        removed = true;
        if (level != null) level.removeEntity(this);
    }

    public boolean m_5789_() { return true; }

    // isAlliedTo: allies share a team; this world has no teams.
    public boolean m_7307_(Entity other) { return false; }

    public Entity m_20202_() { return vehicle; }

    /**
     * Unlike Minecraft, no riding checks run and the mount gets no passenger entry, so this always
     * succeeds.
     */
    public boolean m_20329_(Entity mount) { vehicle = mount; return true; }

    public void m_8127_() { vehicle = null; }

    public float m_20205_() { return type.width; }

    public float m_20206_() { return type.height; }

    public AABB m_20191_() {
        double w = type.width / 2.0;
        return new AABB(m_20185_() - w, m_20186_(), m_20189_() - w, m_20185_() + w, m_20186_() + type.height, m_20189_() + w);
    }

    public boolean m_6087_() { return false; }

    public boolean m_5829_() { return false; }

    public boolean m_6094_() { return false; }

    public boolean m_6783_(double distanceSqr) {
        double d = (type.width * 2 + type.height) / 3.0 * 64.0;
        return distanceSqr < d * d;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public SoundSource getSoundSource() { return m_5720_(); }

    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }

    public Component m_7755_() {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        return key != null ? Component.m_237115_("entity." + key.m_135827_() + "." + key.m_135815_()) : Component.m_237113_(type.name);
    }

    public boolean m_6469_(DamageSource source, float amount) { return false; }

    // tick: no gravity or drag; the entity moves by its delta movement and stops on the floor.
    public void m_8119_() {
        // Unlike Minecraft, whose Entity tick leaves movement to subclasses, this base tick moves
        // the entity itself and counts down invulnerable time.
        f_19797_++;
        if (f_19802_ > 0) f_19802_--;
        Vec3 to = position.m_82549_(deltaMovement);
        // Falling into a non-air block lands on top of it: a move to y 63.4 inside block 63 ends
        // at 64 with vertical speed 0; rising or level moves never collide here.
        if (!f_19794_ && deltaMovement.f_82480_ < 0 && !level.m_8055_(BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_)).m_60795_()) {
            to = new Vec3(to.f_82479_, Mth.m_14107_(to.f_82480_) + 1, to.f_82481_);
            deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
        }
        position = to;
        onGround = !f_19794_ && !level.m_8055_(BlockPos.m_274561_(to.f_82479_, to.f_82480_ - 1.0E-3, to.f_82481_)).m_60795_();
    }

    public CompoundTag m_20240_(CompoundTag tag) {
        // Keys differ from Minecraft's, which saves Pos and Rotation lists and an int-array UUID;
        // this writes X, Y, Z, Yaw, Pitch and a string UUID, and no motion.
        tag.m_128347_("X", m_20185_());
        tag.m_128347_("Y", m_20186_());
        tag.m_128347_("Z", m_20189_());
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128379_("OnGround", onGround);
        tag.m_128359_("UUID", uuid.toString());
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        m_6034_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        yRot = tag.m_128457_("Yaw");
        xRot = tag.m_128457_("Pitch");
        onGround = tag.m_128471_("OnGround");
        if (tag.m_128441_("UUID")) uuid = UUID.fromString(tag.m_128461_("UUID"));
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        m_7378_(tag);
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(), m_7755_().getString(), id,
                m_20185_(), m_20186_(), m_20189_());
    }
}
