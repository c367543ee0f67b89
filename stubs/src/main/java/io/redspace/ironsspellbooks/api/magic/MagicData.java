// Stand-in for Iron's Spellbooks' MagicData: a living entity's mana, one record per entity and logical side.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public class MagicData {
    private static final Map<String, MagicData> ALL = new HashMap<>();
    private float mana;

    public MagicData(float mana) { this.mana = mana; }

    /** The entity's data, created full on first use; kept by UUID, so it outlives respawns and dimension changes. */
    public static MagicData getPlayerMagicData(LivingEntity entity) {
        boolean client = entity.m_9236_() != null && entity.m_9236_().f_46443_;
        return ALL.computeIfAbsent((client ? "client/" : "server/") + entity.m_20148_(),
                key -> new MagicData((float) maxMana(entity)));
    }

    /** The entity's Iron's max mana attribute value; 0 when it has none. */
    public static double maxMana(LivingEntity entity) {
        AttributeInstance max = AttributeRegistry.MAX_MANA.isPresent() ? entity.m_21051_(AttributeRegistry.MAX_MANA.get()) : null;
        return max == null ? 0 : max.m_22135_();
    }

    public float getMana() { return mana; }
    public void setMana(float mana) { this.mana = mana; }
    public void addMana(float amount) { mana += amount; }
}
