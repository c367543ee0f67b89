package com.bk.arts.scroll;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.portable.PortableArts;
import com.bk.arts.portable.PortableErArts;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Which school each art belongs to, keyed by the art id after it has been
 * resolved through {@link PortableArts#redirect}.
 *
 * <p>Built once on first use and then only read.
 */
public final class ArtSchools {
    /**
     * Built lazily with double-checked locking, so it has to be volatile for
     * the unsynchronised read to see a complete table.
     */
    private static volatile Map<String, String> byArt;

    private ArtSchools() {}

    /**
     * The school of an art, or {@code null} when the id is null or blank or the
     * art has no school.
     */
    public static String schoolOf(String artId) {
        if (artId == null || artId.isBlank()) return null;
        // Table keys are stored lowercase, so the redirected id is lowercased to match; both the
        // bare and the "bks_weapon_arts:"-prefixed form are keys.
        return lookup().get(PortableArts.redirect(artId).toLowerCase(Locale.ROOT));
    }

    private static Map<String, String> lookup() {
        // The volatile field is read once into a local, so the common path costs a single volatile
        // read.
        Map<String, String> built = byArt;
        if (built == null) {
            synchronized (ArtSchools.class) {
                built = byArt;
                if (built == null) {
                    built = build();
                    // Published only once it is whole, so a reader can never hold
                    // a table that has barely begun to be filled.
                    byArt = built;
                }
            }
        }
        return built;
    }

    /**
     * Whatever this returns is cached for the rest of the run, so a failed read is never retried.
     */
    private static Map<String, String> build() {
        Map<String, String> built = new HashMap<>();
        try {
            for (PortableErArts.ArtEntry entry : PortableErArts.allArts()) {
                put(built, entry.id(), entry.school());
            }
        } catch (RuntimeException | LinkageError e) {
            // A failure leaves the table empty: scrolls then draw plain instead
            // of the error reaching whoever asked.
            BKWeaponArts.LOGGER.warn("Could not read art schools; scrolls will all draw plain", e);
        }
        return built;
    }

    private static void put(Map<String, String> into, String id, String school) {
        // An entry with no id or a blank school is skipped, so schoolOf gives null for it rather
        // than an empty string.
        if (id == null || school == null || school.isBlank()) return;
        String lower = school.toLowerCase(Locale.ROOT);
        String path = id.toLowerCase(Locale.ROOT);
        into.put(path, lower);
        // For example, id "Foo" with school "Magic" stores both "foo" and "bks_weapon_arts:foo"
        // mapped to "magic".
        into.put("bks_weapon_arts:" + path, lower);
    }
}
