package com.bk.arts.scroll;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Maps an art's school to a damage-type index, the index being the type's position in ORDER. Arts without a school
 * count as physical; schools not listed count as magical.
 */
public final class ArtDamageTypes {

    private ArtDamageTypes() {}

    /** Physical damage, index 0. */
    public static final float PHYSICAL = 0;

    /** The damage types; a type's position is its index. */
    private static final String[] ORDER = {
        "physical", "magical", "fire", "ice", "lightning", "holy", "dark", "blood", "nature"
    };

    /** Art school → damage-type key. */
    private static final Map<String, String> BY_SCHOOL = Map.of(
        "fire", "fire",
        "ice", "ice",
        "lightning", "lightning",
        "holy", "holy",
        "ender", "dark",
        "eldritch", "dark",
        "blood", "blood",
        "nature", "nature",
        "evocation", "magical"
    );

    /** Art school → damage-type index, built at class load. */
    private static final Map<String, Float> INDEX = new HashMap<>();
    static {
        Map<String, Float> byKey = new HashMap<>();
        for (int i = 0; i < ORDER.length; i++) byKey.put(ORDER[i], (float) i);
        // Each school takes its key's index, for example "ender" → "dark" → 6. Every key in
        // BY_SCHOOL must appear in ORDER, or that school maps to null.
        BY_SCHOOL.forEach((school, key) -> INDEX.put(school, byKey.get(key)));
    }

    /** The damage-type index for the art's school; physical when it has none, magical for unlisted schools. */
    public static float indexOf(String artId) {
        String school = ArtSchools.schoolOf(artId);
        if (school == null) return PHYSICAL;
        // The school is lower-cased, so "Fire" and "fire" give the same index.
        Float index = INDEX.get(school.toLowerCase(Locale.ROOT));
        // Unlisted schools fall back to evocation, which maps to magical, index 1.
        return index != null ? index : INDEX.get("evocation");
    }
}
