// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.DefaultAttributes: each entity type's starting attributes.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, Map<Attribute, Double>> SUPPLIERS = new HashMap<>();

    static {
        Map<Attribute, Double> player = new LinkedHashMap<>();
        player.put(Attributes.f_22276_, 20.0);
        player.put(Attributes.f_22279_, 0.1);
        player.put(Attributes.f_22281_, 1.0);
        player.put(Attributes.f_22283_, 4.0);
        SUPPLIERS.put(EntityType.f_20532_, player);
    }

    private DefaultAttributes() {}

    // Types nobody gave attributes to get a monster's: health, speed and attack damage at their defaults.
    private static Map<Attribute, Double> monster() {
        Map<Attribute, Double> m = new LinkedHashMap<>();
        for (Attribute a : new Attribute[] {Attributes.f_22276_, Attributes.f_22279_, Attributes.f_22281_}) m.put(a, a.m_22082_());
        return m;
    }

    public static Map<Attribute, Double> m_22297_(EntityType<? extends LivingEntity> type) {
        // A type with no entry gets a fresh monster set here, which is never stored; the game's
        // lookup gives null.
        return SUPPLIERS.getOrDefault(type, monster());
    }

    // What EntityAttributeCreationEvent does: sets a type's whole attribute set.
    public static void put(EntityType<? extends LivingEntity> type, Map<Attribute, Double> attributes) {
        SUPPLIERS.put(type, new LinkedHashMap<>(attributes));
    }

    // What EntityAttributeModificationEvent.add does: gives a type one more attribute at its default value.
    public static void add(EntityType<? extends LivingEntity> type, Attribute attribute) {
        SUPPLIERS.computeIfAbsent(type, t -> monster()).put(attribute, attribute.m_22082_());
    }
}
