// Stand-in for Poise & Stance's StanceAttackMultipliers: the stance damage multiplier of each attack animation.
package com.epicfightaddon.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public final class StanceAttackMultipliers {
    private static final Map<ResourceLocation, Double> MULTIPLIERS = new LinkedHashMap<>();

    private StanceAttackMultipliers() {}

    public static void registerMultiplier(ResourceLocation animation, double multiplier) {
        MULTIPLIERS.put(animation, multiplier);
    }

    /** The animation's multiplier; 1 when none is registered. */
    public static double get(ResourceLocation animation) { return MULTIPLIERS.getOrDefault(animation, 1.0D); }

    /** Every registered multiplier by animation id, in registration order. */
    public static Map<ResourceLocation, Double> all() { return Collections.unmodifiableMap(MULTIPLIERS); }
}
