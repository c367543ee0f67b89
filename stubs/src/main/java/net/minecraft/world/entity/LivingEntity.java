// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: health, attributes, held items and effects.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private float health;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, Multimap<Attribute, AttributeModifier>> worn = new EnumMap<>(EquipmentSlot.class);

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        health = m_21233_();
    }

    @Override protected void m_8097_() {}

    /**
     * Saves only Health; Minecraft's also saves attributes, active effects and more.
     */
    @Override protected void m_7380_(CompoundTag tag) { tag.m_128350_("Health", health); }

    @Override protected void m_7378_(CompoundTag tag) { if (tag.m_128441_("Health")) health = tag.m_128457_("Health"); }

    @Override public Packet<ClientGamePacketListener> m_5654_() { return new ClientboundAddEntityPacket(this); }

    public float m_21223_() { return health; }

    public void m_21153_(float value) { health = Math.max(0.0F, Math.min(value, m_21233_())); }

    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }

    public boolean isDeadOrDying() { return m_21224_(); }

    public boolean m_21224_() { return health <= 0.0F; }

    @Override public boolean m_6084_() { return super.m_6084_() && health > 0.0F; }

    public AttributeInstance getAttribute(Attribute attribute) { return m_21051_(attribute); }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }

    public double m_21133_(Attribute attribute) { return attributes.m_22181_(attribute); }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }

    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }

    public ItemStack getMainHandItem() { return m_21205_(); }

    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }

    public ItemStack getOffhandItem() { return m_21120_(InteractionHand.OFF_HAND); }

    public boolean m_7292_(MobEffectInstance effect) {
        // Replaces any running effect of the same kind and always reports success; Minecraft's
        // merges with it and can refuse the effect.
        effects.put(effect.m_19544_(), effect);
        return true;
    }

    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }

    // hurt: Forge's attack event may cancel, invulnerability frames guard, Forge's hurt event may change the amount.
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_21224_() || amount <= 0.0F) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        // While invulnerable time is above 10 any hit is refused; Minecraft's still deals the part
        // of a bigger hit that exceeds the last one.
        if (m_9236_().f_46443_ || f_19802_ > 10) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0.0F) return false;
        // No armour, absorption, damage event or death step here: a 6-point hit simply takes
        // health from 20 to 14.
        health = Math.max(0.0F, health - hurt.getAmount());
        f_19802_ = 20;
        f_19864_ = true;
        return true;
    }

    // tick: Forge's living tick event may cancel the tick; effects act on their bearer and run down.
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        for (MobEffectInstance e : java.util.List.copyOf(effects.values())) if (e.m_19544_().m_6584_(e.m_19557_(), e.m_19564_())) e.m_19544_().m_6742_(this, e.m_19564_());
        effects.values().removeIf(e -> !e.tick());
        for (EquipmentSlot slot : EquipmentSlot.values()) wear(slot);
    }

    // detectEquipmentUpdates: the item in a slot lends its attribute modifiers (a weapon's attack damage) while there.
    private void wear(EquipmentSlot slot) {
        Multimap<Attribute, AttributeModifier> now = m_6844_(slot).m_41638_(slot);
        worn.getOrDefault(slot, ImmutableMultimap.of()).forEach((a, m) -> { if (m_21051_(a) != null) m_21051_(a).m_22120_(m.m_22209_()); });
        now.forEach((a, m) -> { if (m_21051_(a) != null) m_21051_(a).m_22118_(m); });
        worn.put(slot, now);
    }
}
