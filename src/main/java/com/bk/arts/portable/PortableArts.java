package com.bk.arts.portable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.skill.Skill;

/**
 * Builds the portable art skills and keeps the mapping from original art ids to
 * their portable skills and back.
 */
public final class PortableArts {
    private PortableArts() {}

    public static void buildSkills(SkillBuildEvent event) {
        SkillBuildEvent.ModRegistryWorker worker = event.createRegistryWorker("bks_weapon_arts");
        PortableNightfallArts.build(worker);
        PortableErArts.build(worker);
    }

    // Original art id (lower case) -> registry name of the portable skill replacing it.
    private static final Map<String, String> REPLACEMENTS = new HashMap<>();

    /**
     * The lookup ignores case. An id with no replacement comes back unchanged, so the result is
     * null only for null input.
     */
    public static String redirect(String id) {
        if (id == null) return null;
        String replacement = REPLACEMENTS.get(id.toLowerCase(Locale.ROOT));
        return replacement == null ? id : replacement;
    }

    /**
     * This records both directions. attributedTo records only the origin, so redirect still
     * returns the original id unchanged.
     */
    static void replaces(String originalId, Skill portable) {
        // A skill without a registry name adds no mapping at all.
        if (portable == null || portable.getRegistryName() == null) return;
        String original = originalId.toLowerCase(Locale.ROOT);
        // Keys are lower-cased, but the stored replacement keeps the registry name's own case.
        String replacement = portable.getRegistryName().toString();
        REPLACEMENTS.put(original, replacement);
        ORIGINS.put(replacement.toLowerCase(Locale.ROOT), original);
    }

    static void attributedTo(String originalId, Skill portable) {
        if (portable == null || portable.getRegistryName() == null) return;
        ORIGINS.put(portable.getRegistryName().toString().toLowerCase(Locale.ROOT), originalId.toLowerCase(Locale.ROOT));
    }

    // Portable skill registry name (lower case) -> original art id.
    private static final Map<String, String> ORIGINS = new HashMap<>();

    /**
     * Redirecting first means an original id maps back to its lower-cased self. For example,
     * "Foo:Bar" replaced by "bks_weapon_arts:x" yields "foo:bar".
     */
    public static String originOf(String id) {
        if (id == null) return null;
        String resolved = redirect(id);
        String origin = ORIGINS.get(resolved.toLowerCase(Locale.ROOT));
        return origin == null ? resolved : origin;
    }
}
