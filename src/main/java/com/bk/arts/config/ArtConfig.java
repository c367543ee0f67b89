package com.bk.arts.config;

import com.bk.arts.art.WeaponArt;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * The mod's own arts: which weapon categories each may ride, the art a category gets by default,
 * the particle kill switch and the regeneration of the mod's own mana pool.
 */
public final class ArtConfig {

    public static final ForgeConfigSpec SPEC;

    private static final Map<WeaponArt, ForgeConfigSpec.ConfigValue<List<? extends String>>> ALLOWED =
            new EnumMap<>(WeaponArt.class);
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> DEFAULT_ARTS;
    private static final ForgeConfigSpec.BooleanValue DISABLE_PARTICLES;
    private static final ForgeConfigSpec.DoubleValue MANA_REGEN;

    /** Uppercased categories per art; rebuilt when the config loads or reloads. */
    private static Map<WeaponArt, Set<String>> allowedCache;
    /** Uppercased category to art; rebuilt with {@link #allowedCache}. */
    private static Map<String, WeaponArt> defaultCache = Collections.emptyMap();

    private ArtConfig() {
    }

    private static boolean loaded() {
        return SPEC.isLoaded();
    }

    /** Rebuilds the cached lists whenever this spec is loaded or reloaded. */
    public static void onModConfig(ModConfigEvent event) {
        // Every mod's config fires this event, so only loads of this spec rebuild the caches.
        if (event.getConfig().getSpec() != SPEC) return;
        Map<WeaponArt, Set<String>> allowed = new EnumMap<>(WeaponArt.class);
        ALLOWED.forEach((art, value) -> {
            Set<String> set = new HashSet<>();
            // Entries are trimmed and uppercased because allows() uppercases its query; " tachi "
            // in the file then matches "Tachi".
            for (String s : value.get()) set.add(s.trim().toUpperCase(Locale.ROOT));
            allowed.put(art, set);
        });
        Map<String, WeaponArt> defaults = new HashMap<>();
        for (String entry : DEFAULT_ARTS.get()) {
            int eq = entry.indexOf('=');
            // eq <= 0 drops a line with no '=' or with nothing before it. The art id is everything
            // after the first '=', so " greatsword = stomp " gives the key "GREATSWORD" and
            // byId("stomp").
            WeaponArt art = eq <= 0 ? null : WeaponArt.byId(entry.substring(eq + 1).trim());
            // An unknown art drops its line rather than the whole table.
            if (art != null) defaults.put(entry.substring(0, eq).trim().toUpperCase(Locale.ROOT), art);
        }
        // Both maps are built in locals and then each is published by one assignment, so a reader
        // never sees a half-filled map.
        allowedCache = allowed;
        defaultCache = defaults;
    }

    /** Whether the art may ride a weapon of this category; the shipped categories until the config loads. */
    public static boolean allows(WeaponArt art, String category) {
        if (art == null || category == null) return false;
        String upper = category.toUpperCase(Locale.ROOT);
        Map<WeaponArt, Set<String>> cache = allowedCache;
        // Once loaded, an art with no entry in the cache allows no category at all.
        if (loaded() && cache != null) return cache.getOrDefault(art, Set.of()).contains(upper);
        // Until the first load event, the shipped categories decide, compared without regard to
        // case.
        for (String c : art.defaultCategories()) {
            if (c.equalsIgnoreCase(upper)) return true;
        }
        return false;
    }

    /** The art the config gives a weapon category, or {@code null} when it gives none. */
    public static WeaponArt defaultArtFor(String category) {
        // Before the config loads there are no defaults, which matches the shipped empty list.
        if (category == null || !loaded()) return null;
        return defaultCache.get(category.toUpperCase(Locale.ROOT));
    }

    /** Kill switch for every particle the mod emits. */
    public static boolean disableParticles() {
        return loaded() && DISABLE_PARTICLES.get();
    }

    /** Mana the mod's own pool regains per second. */
    public static float manaRegenPerSecond() {
        // The fallback equals the spec's default of 5.0, so behaviour does not jump when the
        // config arrives.
        return loaded() ? MANA_REGEN.get().floatValue() : 5.0f;
    }

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.comment("Which weapon CATEGORIES each of this mod's arts may ride, one list per art.",
                "Names are Epic Fight's weapon categories (GREATSWORD, LONGSWORD, TACHI, ...),",
                "matched without regard to case. An art never binds to a weapon outside its list.")
                .push("allowed_weapons");
        // There is one list per art, keyed by its id. The validator rejects non-strings and blank
        // entries.
        for (WeaponArt art : WeaponArt.values()) {
            ALLOWED.put(art, b.defineList(art.id(), art.defaultCategories(),
                    o -> o instanceof String s && !s.isBlank()));
        }
        b.pop();

        b.comment("The art a weapon category carries when its weapon has none stamped on it.").push("defaults");
        // The validator only requires an '='. Unknown art ids get past it and are dropped when the
        // cache is built.
        DEFAULT_ARTS = b.comment(
                "One per line, as \"CATEGORY=art_id\", e.g. \"GREATSWORD=stomp\".",
                "Empty by default: a weapon has only the art a scroll gave it.",
                "The art must still be allowed on that category above.")
                .defineList("weapon_arts", List.of(), o -> o instanceof String s && s.contains("="));
        b.pop();

        b.comment("Effects.").push("effects");
        DISABLE_PARTICLES = b.comment(
                "Stop every particle this mod emits. Damage and the effects' entities are unchanged.")
                .define("disable_particles", false);
        b.pop();

        b.comment("The mod's own mana pool, used when Iron's Spellbooks is not installed.").push("mana");
        MANA_REGEN = b.comment("Mana regained per second. On the default 100-point pool, 5 refills in 20 s.")
                .defineInRange("regen_per_second", 5.0, 0.0, 1000.0);
        b.pop();

        // This must come after every define call, because the spec only contains the values
        // defined before build().
        SPEC = b.build();
    }
}
