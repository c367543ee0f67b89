// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attribute: a named value kind with a default.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private boolean syncable;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double m_22082_() { return defaultValue; }

    public Attribute m_22084_(boolean syncable) {
        this.syncable = syncable;
        return this;
    }

    // sanitizeValue: keeps a computed value within what the attribute allows.
    public double m_6740_(double value) { return value; }

    @Override public String toString() { return descriptionId; }
}
