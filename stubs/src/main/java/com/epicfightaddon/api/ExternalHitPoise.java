// Stand-in for Poise & Stance's ExternalHitPoise: charges a non-weapon hit to the target's poise and stance meters.
package com.epicfightaddon.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class ExternalHitPoise {
    /** Poise damage and stance damage an entity has taken. */
    public record Meters(double poiseDamage, double stanceDamage) {}

    private static final Map<UUID, Meters> METERS = new HashMap<>();

    private ExternalHitPoise() {}

    // The addon's classes exist only when it is installed: without it, this one cannot be linked, as in the game.
    static { if (!net.minecraftforge.fml.ModList.get().isLoaded("epicfight_poise")) throw new NoClassDefFoundError("com/epicfightaddon/api/ExternalHitPoise"); }

    /** A hit worth the attacker's weapon (its attack damage; 1 without one), scaled per meter. */
    public static void weaponScaled(LivingEntity target, LivingEntity attacker, double poiseMultiplier, double stanceMultiplier) {
        AttributeInstance attack = attacker == null ? null : attacker.m_21051_(Attributes.f_22281_);
        double weapon = attack == null ? 1.0D : attack.m_22135_();
        Meters old = meters(target);
        METERS.put(target.m_20148_(), new Meters(old.poiseDamage() + weapon * poiseMultiplier,
                old.stanceDamage() + weapon * stanceMultiplier));
    }

    /** What the entity's meters hold; zero when it was never hit. */
    public static Meters meters(LivingEntity entity) {
        return METERS.getOrDefault(entity.m_20148_(), new Meters(0, 0));
    }
}
