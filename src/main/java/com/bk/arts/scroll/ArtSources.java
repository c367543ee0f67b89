package com.bk.arts.scroll;

import com.bk.arts.portable.PortableArts;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Where an art comes from: the position of its source mod in a fixed order,
 * used to pick a stable colour for it.
 */
public final class ArtSources {

    /** The position returned for an art whose source is unknown. */
    public static final float DEFAULT = 0f;

    /** The known sources, in order. */
    private static final String[] ORDER = {
            "bk",
            "epicfight",
            "efn",
            "cdmoveset",
            "epicfightx",
            "wom",
            "epicfight_dd",
    };

    /** Each namespace mapped to the source it belongs to. */
    private static final Map<String, String> BY_NAMESPACE = Map.of(
            "bks_weapon_arts", "bk",
            "er_animations", "bk",
            "epicfight", "epicfight",
            "efn", "efn",
            "cdmoveset", "cdmoveset",
            "epicfightx", "epicfightx",
            "wom", "wom",
            "epicfight_dd", "epicfight_dd"
    );

    /** Namespace to its source's position in {@link #ORDER}. */
    private static final Map<String, Float> INDEX = new HashMap<>();
    static {
        Map<String, Integer> position = new HashMap<>();
        for (int i = 0; i < ORDER.length; i++) position.put(ORDER[i], i);
        // Every source named in BY_NAMESPACE must appear in ORDER, or unboxing a null position
        // fails while the class loads. Both bks_weapon_arts and er_animations map to position 0.
        BY_NAMESPACE.forEach((namespace, source) -> INDEX.put(namespace, Float.valueOf(position.get(source))));
    }

    private ArtSources() {}

    /**
     * The position of the art's source, read from the namespace of its origin
     * id, or {@link #DEFAULT} when the id is blank, has no namespace or the
     * namespace is unknown.
     */
    public static float indexOf(String artId) {
        if (artId == null || artId.isBlank()) return DEFAULT;
        String key = PortableArts.originOf(artId);
        int split = key.indexOf(':');
        // No colon, or an empty namespace before it, gives DEFAULT.
        if (split <= 0) return DEFAULT;
        // The namespace is lowercased, so "WOM:x" and "wom:x" both give 5.
        Float position = INDEX.get(key.substring(0, split).toLowerCase(Locale.ROOT));
        return position != null ? position : DEFAULT;
    }
}
