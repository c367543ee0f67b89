// Stand-in for Poise & Stance's AnimationPoiseBonuses: the poise bonus and hyper armor each animation grants.
package com.epicfightaddon.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public final class AnimationPoiseBonuses {
    public record Bonus(double poise, boolean hyperArmor) {}

    private static final Map<ResourceLocation, Bonus> BONUSES = new LinkedHashMap<>();

    private AnimationPoiseBonuses() {}

    public static void registerBonus(ResourceLocation animation, double poise, boolean hyperArmor) {
        BONUSES.put(animation, new Bonus(poise, hyperArmor));
    }

    /** Every registered bonus by animation id, in registration order. */
    public static Map<ResourceLocation, Bonus> all() { return Collections.unmodifiableMap(BONUSES); }
}
