// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeMap: a living entity's attribute instances.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(Map<Attribute, Double> defaults) { defaults.forEach((a, v) -> instances.put(a, new AttributeInstance(a, v))); }

    public AttributeInstance m_22146_(Attribute attribute) { return instances.get(attribute); }

    public double m_22181_(Attribute attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.m_22135_();
    }
}
