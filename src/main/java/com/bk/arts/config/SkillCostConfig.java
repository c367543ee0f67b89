package com.bk.arts.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Epic Fight skill costs, configurable end to end: which currency each one spends, how much it
 * spends, and which skills are left alone.
 *
 * <p>A converted skill <b>stops</b> spending what its author wanted it to spend. Its charge is not
 * consumed, its cooldown never starts, and it pays mana instead.
 */
public final class SkillCostConfig {

    /**
     * Built last in the static block, after every value below has been defined on the builder.
     * Until Forge loads the file, loaded() is false and every getter returns its fallback.
     */
    public static final ForgeConfigSpec SPEC;

    // --- conversion --------------------------------------------------------

    private static final ForgeConfigSpec.BooleanValue CONVERT_WEAPON_CHARGE;
    /**
     * Each flag is looked up by convertsCurrency through an exact upper-case resource name.
     */
    private static final ForgeConfigSpec.BooleanValue CONVERT_COOLDOWN;
    private static final ForgeConfigSpec.BooleanValue CONVERT_STAMINA;
    private static final ForgeConfigSpec.BooleanValue CONVERT_HEALTH;
    private static final ForgeConfigSpec.BooleanValue CONVERT_OWN_MOVES;
    /**
     * Range 0 to 10000. Read only through ownMoveCost, which falls back to 0 before the config
     * loads.
     */
    private static final ForgeConfigSpec.DoubleValue OWN_MOVE_COST;

    // --- cost --------------------------------------------------------------
    private static final ForgeConfigSpec.DoubleValue DEFAULT_COST;
    /**
     * When on, costOf prices a skill by its cooldown. A skill with no cooldown still falls through
     * to the per-charge baseline.
     */
    private static final ForgeConfigSpec.BooleanValue AUTO_PRICE;
    private static final ForgeConfigSpec.DoubleValue REFERENCE_COOLDOWN;
    /**
     * Applied with Math.min before Math.max. If min_cost is set above max_cost, the floor wins and
     * every auto-priced skill costs min_cost.
     */
    private static final ForgeConfigSpec.DoubleValue MIN_COST;
    private static final ForgeConfigSpec.DoubleValue MAX_COST;
    /** How much cheaper a skill is when its own resource is available to spend. */
    private static final ForgeConfigSpec.DoubleValue CHARGED_DISCOUNT;
    /**
     * Stamina taken on top of mana. Meant to stay small: a second cost rather than a second gate.
     */
    private static final ForgeConfigSpec.DoubleValue STAMINA_COST;
    /**
     * The validator only checks that an entry contains "=". A non-numeric or negative value passes
     * here and is dropped later in explicitCost.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> COSTS;
    /**
     * Unlike the excluded and own-move lists, this has no compiled-in copy. Deleting a shipped
     * line here does take effect.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> DENYLIST;
    // --- scrolls -----------------------------------------------------------

    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> SCROLL_WEAPONS;
    /**
     * An entry in SCROLL_WEAPONS takes precedence over this flag. That precedence is decided by
     * the caller of scrollClassesFor.
     */
    private static final ForgeConfigSpec.BooleanValue NATIVE_WEAPON_CLASSES;
    /**
     * The speed band every art is kept inside.
     *
     * <p>Epic Fight already scales an art's animation by how fast the held weapon is against the
     * speed the animation was authored at, so an art on its own weapon class sits at exactly 1.0.
     * Left alone, that ratio goes wild for a mismatched pair; this band keeps every art
     * recognisable on every weapon while still letting the weight of the weapon read.
     */
    private static final ForgeConfigSpec.DoubleValue SPEED_MIN;
    /**
     * Range 1.0 to 5.0, and SPEED_MIN is 0.1 to 1.0. Once loaded, the band therefore always
     * contains 1.0, so an art on its own weapon class is never changed by the clamp.
     */
    private static final ForgeConfigSpec.DoubleValue SPEED_MAX;
    /**
     * Additive to DEFAULT_EXCLUDED. See isExcluded.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXCLUDED;
    /**
     * Per-art speed tuning, as {@code skill_id=multiplier} or {@code skill_id=multiplier,weight}.
     *
     * <p>The weight is how much of the weapon's own speed still affects the art: 1.0 keeps all of
     * it, 0.0 plays the art identically on every weapon, and above 1.0 exaggerates it. Both are
     * applied after the weapon-mismatch clamp, so tuning here is never undone by it.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> SPEED_MULTIPLIERS;
    /**
     * Skills that are a weapon's own move rather than an art.
     *
     * <p>A free art and a weapon's own move are structurally identical, so they are named here
     * rather than guessed from a missing cost.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> WEAPONS_OWN_MOVES;

    /** Lowercased {@link #EXCLUDED} entries; rebuilt when the config changes. */
    private static Set<String> excludedCache = Collections.emptySet();
    /**
     * The list object the cache was built from. It starts as null, so the first lookup always
     * builds the cache. The comparison is by reference: a reload hands back a new list and
     * triggers a rebuild, while repeat calls reuse the set.
     */
    private static List<? extends String> excludedCacheSource;
    /** Parsed speed entries; rebuilt when the config changes rather than reparsed on every lookup. */
    private static Map<String, SpeedTuning> speedCache = Collections.emptyMap();
    /**
     * Same reference check as excludedCacheSource.
     */
    private static List<? extends String> speedCacheSource;

    /**
     * Arts that never get a scroll, compiled in.
     *
     * <p>Additive only: merged in {@link #isExcluded} whether or not the config exists yet, so
     * deleting a line from the config does not re-admit an art.
     */
    private static final List<String> DEFAULT_EXCLUDED = List.of(
            "wom:lunar_eclipse", "efn:thornwheel", "wom:orbital_beam", "wom:rechargement",
            "wom:sakura_state", "wom:ender_fusion", "wom:demonic_ascension", "wom:ender_blast",
            "wom:solar_arcano", "wom:regierung",
            "cdmoveset:blade_rush", "cdmoveset:blade_rush_finisher",
            "epicfight:everlasting_allegiance", "epicfight:blade_rush", "epicfight:battojutsu",
            "epicfight:liechtenauer", "epicfight:rushing_tempo", "epicfight:tsunami",
            "epicfight:katana_skill", "epicfight:scythe_skill", "epicfight:relentless_combo",
            "epicfight_dd:wild_strikes_dual", "invincible:combo_demo",
            "wom:agony_plunge", "efn:indestructible", "efn:examplecombo",
            "cdmoveset:katanaskill", "cdmoveset:katanaspskill", "cdmoveset:yamatoskill",
            "cdmoveset:guardparry", "cdmoveset:cdparryskill", "cdmoveset:ex_yamato_step",
            "epicfightx:battojutsu", "epicfightx:blade_rush", "epicfightx:blade_rush_finisher",
            "epicfightx:liechtenauer", "epicfightx:rushing_tempo", "epicfightx:everlasting_allegiance",
            "epicfightx:tsunami", "epicfightx:katana_skill", "epicfightx:scythe_skill",
            "epicfightx:relentless_combo", "epicfightx:eviscerate", "epicfight:eviscerate",
            "epicfightx:pickaxe_skill", "epicfightx:greatsworddagger_skill",
            "epicfight:pickaxe_skill", "epicfight:greatsworddagger_skill",
            "wom:unbreakable");

    /**
     * Lookups lowercase the id first, so every entry in DEFAULT_EXCLUDED must be written in lower
     * case or it will never match. Set.copyOf also quietly collapses duplicate entries.
     */
    private static final Set<String> DEFAULT_EXCLUDED_SET = Set.copyOf(DEFAULT_EXCLUDED);

    /** See {@link #DEFAULT_EXCLUDED} — same force, for weapons' own moves. */
    private static final List<String> DEFAULT_OWN_MOVES = List.of(
            "er_animations:greatsword_heavy", "er_animations:katana_thrust",
            "er_animations:claymore_thrust", "er_animations:sword_thrust",
            // Nightfall weapons' own moves.
            "efn:aetherialdusk", "efn:beastclaw", "efn:bloodlust", "efn:broadblade",
            "efn:crescentmoon", "efn:exsiliumgladius", "efn:hf_blade", "efn:kusabimaru",
            "efn:meenlance", "efn:murasama", "efn:pioneer", "efn:ruinsgreatsword",
            "efn:shortsword", "efn:yamato", "efn:scythe_skill");

    /**
     * Same lower-case rule as DEFAULT_EXCLUDED_SET.
     */
    private static final Set<String> DEFAULT_OWN_MOVES_SET = Set.copyOf(DEFAULT_OWN_MOVES);

    /** Weapons' own moves that still have a scroll. Currently none. */
    private static final Set<String> SCROLLED_OWN_MOVES = Set.of();

    /** Whether a weapon's own move is nonetheless one that has a scroll. */
    public static boolean ownMoveHasScroll(String id) {
        // SCROLLED_OWN_MOVES is empty, so this currently always returns false. Any entry added
        // there must be lower case.
        return id != null && SCROLLED_OWN_MOVES.contains(id.toLowerCase(Locale.ROOT));
    }

    /** Shipped speed tunings: the config default, and the fallback when a line is deleted. */
    private static final List<String> DEFAULT_SPEEDS = List.of(
            "epicfight:dancing_edge=0.5",
            "epicfightx:dancing_edge=0.5",
            "epicfight_dd:impailing_thrust=0.9",
            "epicfight_dd:quick_step=1.4,0.0",
            "epicfight_dd:blood_dance=1.2,0.3",
            "wom:plunder_perdition=1.2,0.3",
            "epicfight_dd:incisura_vitrea=1.1,0.5",
            "cdmoveset:sword_slash=1.0,0.7",
            "cdmoveset:dual_slash=1.0,1.3",
            "cdmoveset:lethalslicing=1.0,1.3",
            "cdmoveset:spearslash=1.0,1.3",
            "epicfight_dd:quick_rush=1.0,1.3",
            "epicfight_dd:wild_strikes=1.0,1.3",
            "epicfight_dd:spinning_shadow=1.0,1.3");

    /**
     * Range 0 to 100000. The fallback in scrollXp matches the shipped default of 100.
     */
    private static final ForgeConfigSpec.IntValue SCROLL_XP;

    /** Lowercased {@link #WEAPONS_OWN_MOVES} entries; rebuilt when the config changes. */
    private static Set<String> ownMoveCache = Collections.emptySet();
    /**
     * Same reference check as excludedCacheSource.
     */
    private static List<? extends String> ownMoveCacheSource;

    /** Weapon classes per art, parsed once and rebuilt when the config changes. */
    private static Map<String, Set<String>> scrollCache = Collections.emptyMap();
    /**
     * Same reference check as excludedCacheSource.
     */
    private static List<? extends String> scrollCacheSource;

    /** Parsed per-skill costs, rebuilt when {@link #COSTS} changes. */
    private static Map<String, Float> costCache = Collections.emptyMap();

    /**
     * Lowercased {@link #DENYLIST} entries, rebuilt when {@link #DENYLIST} changes. Until the
     * config is loaded every skill counts as denied.
     */
    private static Set<String> denyCache = Collections.emptySet();
    private static List<? extends String> denyCacheSource;
    /**
     * Same reference check as excludedCacheSource.
     */
    private static List<? extends String> costCacheSource;

    /**
     * A holder of static settings only; never instantiated.
     */
    private SkillCostConfig() {
    }

    /**
     * Only used as the config default. Before the config loads, isDenied returns true for every
     * skill, whether or not it appears here.
     */
    private static final List<String> DEFAULT_DENYLIST = List.of(
            // The basic attacks and the wake-up, used on every swing.
            "epicfight:basic_attack", "epicfight:air_attack", "epicfight:knockdown_wakeup");

    private static boolean loaded() {
        return SPEC.isLoaded();
    }

    /** Whether skills priced in this resource pay mana instead. */
    public static boolean convertsCurrency(String resourceName) {
        // Before the config loads, no currency converts, so every skill keeps spending what its
        // author gave it.
        if (!loaded()) return false;
        return switch (resourceName) {
            case "WEAPON_CHARGE" -> CONVERT_WEAPON_CHARGE.get();
            case "COOLDOWN" -> CONVERT_COOLDOWN.get();
            case "STAMINA" -> CONVERT_STAMINA.get();
            case "HEALTH" -> CONVERT_HEALTH.get();
            // Any resource name other than these four exact upper-case strings never converts.
            default -> false;
        };
    }

    public static boolean isDenied(String skillId) {
        // Reports every skill as denied until the config loads, which matches convertsCurrency
        // converting nothing at that point.
        if (!loaded()) return true;
        List<? extends String> list = DENYLIST.get();
        // The set is rebuilt only when Forge hands back a different list object, so a config
        // reload is picked up without re-lowercasing the list on every call.
        if (list != denyCacheSource) {
            Set<String> built = new HashSet<>();
            for (String s : list) built.add(s.trim().toLowerCase(Locale.ROOT));
            denyCache = built;
            denyCacheSource = list;
        }
        // Config entries are trimmed and lowercased above, so a lookup matches regardless of case.
        return denyCache.contains(skillId.toLowerCase(Locale.ROOT));
    }

    /**
     * The mana a skill costs. An explicit entry wins; otherwise, with auto-pricing on and a
     * cooldown to read, the baseline scaled by that cooldown against the reference and held
     * between the floor and ceiling; otherwise the baseline per charge.
     */
    public static float costOf(String skillId, float charges, float cooldownSeconds) {
        // An explicit entry skips both auto-pricing and the min/max clamp. An entry of 0 makes the
        // skill free.
        float explicit = explicitCost(skillId);
        if (explicit >= 0.0f) return explicit;
        // The fallback of 20 matches the shipped default_cost.
        float base = loaded() ? DEFAULT_COST.get().floatValue() : 20.0f;
        // A cooldown of 0 or less means there is nothing to price by, so the skill drops to the
        // per-charge baseline.
        if (loaded() && AUTO_PRICE.get() && cooldownSeconds > 0.0f) {
            float reference = REFERENCE_COOLDOWN.get().floatValue();
            // With the defaults (20, reference 10): a 30 s cooldown gives 60, a 2 s cooldown gives
            // 4 and is raised to min_cost 5, and a 45 s cooldown gives 90 and is cut to max_cost
            // 60. The 0.001 guard only matters if the reference is ever below its configured
            // minimum of 0.5.
            float priced = base * (cooldownSeconds / Math.max(0.001f, reference));
            return Math.max(MIN_COST.get().floatValue(), Math.min(MAX_COST.get().floatValue(), priced));
        }
        // Charges are floored at 1, so 0 or fractional charges still cost the full baseline. Two
        // charges at the default cost 40.
        return base * Math.max(1.0f, charges);
    }

    /** Slow-down floor for an art on a mismatched weapon. */
    public static float artSpeedMin() {
        // The fallback band is the single point 1.0, so before the config loads every art is
        // pinned to its authored speed.
        return loaded() ? SPEED_MIN.get().floatValue() : 1.0f;
    }

    /** Speed-up ceiling for an art on a mismatched weapon. */
    public static float artSpeedMax() {
        return loaded() ? SPEED_MAX.get().floatValue() : 1.0f;
    }

    /** Whether a weapon's own move costs mana. Off by default. */
    public static boolean convertsWeaponsOwnMoves() {
        // Before the config loads, a weapon's own move never costs mana.
        return loaded() && CONVERT_OWN_MOVES.get();
    }

    /** Mana per own-move use. */
    public static float ownMoveCost() {
        return loaded() ? OWN_MOVE_COST.get().floatValue() : 0.0f;
    }

    /**
     * One art's tuning: how fast it plays, and how much of the weapon's own speed still applies.
     */
    public record SpeedTuning(float multiplier, float weight) {
        /** The identity: an art tuned to itself does nothing. */
        static final SpeedTuning NONE = new SpeedTuning(1.0f, 1.0f);
    }

    /** Whether an art must never become a scroll. */
    public static boolean isExcluded(String id) {
        // A null id is never excluded.
        if (id == null) return false;
        String lower = id.toLowerCase(Locale.ROOT);
        // Shipped list first, and unconditionally — it holds before, during and after the config
        // exists.
        if (DEFAULT_EXCLUDED_SET.contains(lower)) return true;
        if (!loaded()) return false;
        List<? extends String> list = EXCLUDED.get();
        if (list != excludedCacheSource) {
            Set<String> built = new HashSet<>();
            for (String s : list) built.add(s.trim().toLowerCase(Locale.ROOT));
            excludedCache = built;
            excludedCacheSource = list;
        }
        return excludedCache.contains(lower);
    }

    public static SpeedTuning speedTuning(String id) {
        // A null id gets the identity tuning rather than failing.
        if (id == null) return SpeedTuning.NONE;
        String lower = id.toLowerCase(Locale.ROOT);

        // Configured entries win, so a server can retune without rebuilding.
        if (loaded()) {
            List<? extends String> list = SPEED_MULTIPLIERS.get();
            if (list != speedCacheSource) {
                speedCache = parseSpeeds(list);
                speedCacheSource = list;
            }
            SpeedTuning configured = speedCache.get(lower);
            // A configured line that failed to parse is absent from speedCache, so that art also
            // falls back to the shipped tuning.
            if (configured != null) return configured;
        }
        SpeedTuning shipped = DEFAULT_SPEED_MAP.get(lower);
        return shipped == null ? SpeedTuning.NONE : shipped;
    }

    /** Parses {@code skill_id=multiplier} or {@code skill_id=multiplier,weight}, skipping the bad. */
    private static Map<String, SpeedTuning> parseSpeeds(List<? extends String> list) {
        Map<String, SpeedTuning> built = new HashMap<>();
        for (String entry : list) {
            int eq = entry.indexOf('=');
            // Skips entries with no "=" and entries that start with "=" (an empty id).
            if (eq <= 0) continue;
            // String.split drops trailing empty strings. "a=1.2," yields one part and weight 1.0.
            // "a=," yields no parts at all, which is why ArrayIndexOutOfBoundsException is caught
            // below.
            String[] parts = entry.substring(eq + 1).split(",");
            try {
                float mul = Float.parseFloat(parts[0].trim());
                // Anything after a second comma is ignored.
                float weight = parts.length > 1 ? Float.parseFloat(parts[1].trim()) : 1.0f;
                // A multiplier of 0 or less, a negative weight, or NaN (which fails both
                // comparisons) drops the line.
                if (mul > 0.0f && weight >= 0.0f) {
                    // When the same id appears twice, the later line wins.
                    built.put(entry.substring(0, eq).trim().toLowerCase(Locale.ROOT),
                            new SpeedTuning(mul, weight));
                }
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException ignored) {
                // A bad line drops its art's tuning rather than the whole map.
            }
        }
        return built;
    }

    /** Default table parsed once from {@link #DEFAULT_SPEEDS}, so the fallback is as cheap as the configured path. */
    private static final Map<String, SpeedTuning> DEFAULT_SPEED_MAP = parseSpeeds(DEFAULT_SPEEDS);

    /** Whether a skill is a weapon's own move rather than an art. */
    public static boolean isWeaponsOwnMove(String id) {
        // A null id is never treated as an own move.
        if (id == null) return false;
        String lower = id.toLowerCase(Locale.ROOT);
        // Shipped list applies unconditionally; config lines only add to it.
        if (DEFAULT_OWN_MOVES_SET.contains(lower)) return true;
        if (!loaded()) return false;
        List<? extends String> list = WEAPONS_OWN_MOVES.get();
        if (list != ownMoveCacheSource) {
            Set<String> built = new HashSet<>();
            for (String s : list) built.add(s.trim().toLowerCase(Locale.ROOT));
            ownMoveCache = built;
            ownMoveCacheSource = list;
        }
        return ownMoveCache.contains(lower);
    }

    /** Experience granted for discarding a scroll. */
    public static int scrollXp() {
        // Before the config loads, scrolls are worth the shipped default of 100.
        return loaded() ? SCROLL_XP.get() : 100;
    }

    /** Whether an art is restricted to the weapon classes Epic Fight itself gives it. */
    public static boolean useNativeWeaponClasses() {
        // Off until the config loads, which leaves arts unrestricted by native classes.
        return loaded() && NATIVE_WEAPON_CLASSES.get();
    }

    /**
     * The weapon classes an art may be smithed onto, read from config, or {@code null} when the
     * art has no entry or the config is not loaded.
     */
    public static Set<String> scrollClassesFor(String id) {
        // A null result means the art has no entry; the caller decides what that means.
        if (!loaded() || id == null) return null;
        List<? extends String> list = SCROLL_WEAPONS.get();
        if (list != scrollCacheSource) {
            Map<String, Set<String>> built = new HashMap<>();
            for (String entry : list) {
                int eq = entry.indexOf('=');
                if (eq <= 0) continue;
                Set<String> classes = new HashSet<>();
                for (String part : entry.substring(eq + 1).split(",")) {
                    // Class names are trimmed and uppercased, and blank pieces such as
                    // "a=SWORD,,AXE" are dropped.
                    if (!part.isBlank()) classes.add(part.trim().toUpperCase(Locale.ROOT));
                }
                // An entry that names no classes, such as "a=" or "a=,", is left out entirely. The
                // art then returns null and falls back instead of being allowed nowhere.
                if (!classes.isEmpty()) {
                    // When the same art appears twice, the later line replaces the earlier one;
                    // the two class sets are not merged.
                    built.put(entry.substring(0, eq).trim().toLowerCase(Locale.ROOT), classes);
                }
            }
            scrollCache = built;
            scrollCacheSource = list;
        }
        return scrollCache.get(id.toLowerCase(Locale.ROOT));
    }

    /** Stamina a converted skill takes on top of its mana; 0 disables it. */
    public static float staminaCost() {
        // The fallback is 0, not the shipped default of 2.0, so nothing takes stamina before the
        // config loads.
        return loaded() ? STAMINA_COST.get().floatValue() : 0.0f;
    }

    /**
     * How much cheaper a skill is when its own resource is available to spend: 0.5 halves the mana
     * and spends the charge, 1.0 makes a charged use free, 0.0 removes the discount.
     */
    public static float chargedDiscount() {
        // The fallback is 0, not the shipped default of 0.5. Range 0 to 1, so the discount can
        // never make a cost negative.
        return loaded() ? CHARGED_DISCOUNT.get().floatValue() : 0.0f;
    }

    /** An explicit entry from {@link #COSTS}, or {@code -1} when there is none. */
    private static float explicitCost(String skillId) {
        // -1 is the "no entry" marker. It cannot collide with a real price because negative values
        // are never stored.
        if (!loaded()) return -1.0f;
        List<? extends String> list = COSTS.get();
        if (list != costCacheSource) {
            Map<String, Float> built = new HashMap<>();
            for (String entry : list) {
                int eq = entry.indexOf('=');
                if (eq <= 0) continue;
                String id = entry.substring(0, eq).trim().toLowerCase(Locale.ROOT);
                try {
                    float value = Float.parseFloat(entry.substring(eq + 1).trim());
                    // A negative price is skipped, leaving the skill to auto-pricing or the
                    // baseline.
                    if (value >= 0.0f) built.put(id, value);
                } catch (NumberFormatException ignored) {
                    // A bad entry is skipped rather than taking the whole map down with it.
                }
            }
            costCache = built;
            costCacheSource = list;
        }
        // The lookup id is lowercased to match the keys; keys are trimmed but values are not split
        // further.
        Float found = costCache.get(skillId.toLowerCase(Locale.ROOT));
        return found == null ? -1.0f : found;
    }

    static {
        // Each push/pop pair becomes a section of the TOML file, and each define key becomes an
        // entry in it. Renaming a key or moving it to another section leaves users' existing
        // values behind under the old path.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.comment(
                "Which of Epic Fight's currencies become mana.",
                "A converted skill no longer spends what it used to -- its charge is not taken,",
                "its cooldown never starts -- and pays mana instead. That is deliberate: mana IS",
                "the pacing, the way FP is in Elden Ring. Turn one off and those skills go back",
                "to costing exactly what their author priced them at.")
                .push("conversion");

        CONVERT_WEAPON_CHARGE = b.comment(
                "Skills priced in weapon charges -- most weapon arts. The main reason this",
                "system exists.")
                .define("weapon_charge", true);

        CONVERT_COOLDOWN = b.comment(
                "Skills priced in a cooldown. Converting REMOVES the cooldown: such a skill can",
                "be used as fast as mana allows. Set false to keep cooldowns AND charge mana.")
                .define("cooldown", true);

        CONVERT_STAMINA = b.comment(
                "Skills priced in stamina -- dodges, guards, and the basic attack itself.",
                "OFF by default and worth leaving off: this pipeline runs on every swing, so",
                "turning it on means paying mana to attack. The basic attack is denylisted",
                "below regardless.")
                .define("stamina", false);

        CONVERT_OWN_MOVES = b.comment(
                "Charge mana for a WEAPON'S OWN MOVE -- a greatsword's heavy, a katana's",
                "thrust, a Nightfall weapon's art. Their authors price them at nothing,",
                "because they are what the weapon does rather than a limited art.",
                "OFF by default, by the user's word: a heavy attack keeps its regular logic",
                "and costs nothing. Turn on to price them by own_move_cost instead.")
                .define("weapons_own_moves", false);

        CONVERT_HEALTH = b.comment(
                "Skills priced in health. Off by default -- paying in blood is usually the point",
                "of such a skill, not an accident of which currency was free.")
                .define("health", false);

        // Closes "conversion". Every push must be matched by a pop before build().
        b.pop();

        b.comment("What converted skills cost.").push("cost");

        // Range 0 to 10000. The 20.0 here and the 20.0 fallback in costOf should move together.
        DEFAULT_COST = b.comment(
                "Mana for a converted skill with no entry in [costs] below.",
                "Multiplied by the number of charges the skill asks for, so a skill that spends",
                "two charges costs twice this without needing its own line.",
                "On the default 100-point pool, 20 means five casts from full.")
                .defineInRange("default_cost", 20.0, 0.0, 10000.0);

        STAMINA_COST = b.comment(
                "Stamina taken by a converted skill, ON TOP of its mana.",
                "Mana is the art's price and paces how often it comes out; this is the body's",
                "price and is meant to stay small -- enough that arts compete with attacking and",
                "dodging for the same breath, not enough to be a second gate.",
                "Not reduced by charged_discount: the discount is on the art, not on the effort.",
                "0 disables it. A skill with too little stamina is refused before any mana is",
                "taken.")
                .defineInRange("stamina_cost", 2.0, 0.0, 1000.0);

        CHARGED_DISCOUNT = b.comment(
                "How much cheaper a skill is when its OWN resource is available to spend.",
                "0.5 means a charged skill costs half mana AND spends its charge; an uncharged",
                "one costs full mana and leaves the charge alone. This is what keeps the charge",
                "counter on the HUD honest -- it still fills, still empties, and now means",
                "\"this use is discounted\" instead of being a number that no longer moves.",
                "0.0 removes the discount entirely (charges become purely cosmetic again);",
                "1.0 makes a charged use free.")
                .defineInRange("charged_discount", 0.5, 0.0, 1.0);

        OWN_MOVE_COST = b.comment(
                "Mana for a weapon's own move (a heavy attack).",
                "Deliberately well under default_cost: a heavy is part of ordinary fighting,",
                "not an ash of war, and it has no cooldown to price it by. On the default 100",
                "pool this is a dozen heavies from full, so it is felt without being rationed.")
                .defineInRange("own_move_cost", 8.0, 0.0, 10000.0);

        AUTO_PRICE = b.comment(
                "Price each skill from the cost ITS OWN AUTHOR gave it, instead of charging",
                "every skill the same.",
                "A skill on a thirty-second cooldown is a bigger thing than one on a two-second",
                "cooldown, and its author already said so. Reading that back prices a hundred",
                "and fifty-odd skills across every installed addon on one scale, and keeps",
                "pricing them when an addon is added.",
                "mana = default_cost x (that skill's cooldown / reference_cooldown), held",
                "between min_cost and max_cost. Skills with no cooldown (weapon charges) fall",
                "back to default_cost per charge. Anything named in [costs] ignores all of",
                "this.")
                .define("auto_price", true);

        // The range floor of 0.5 keeps the divisor in costOf well away from zero.
        REFERENCE_COOLDOWN = b.comment(
                "The cooldown, in seconds, that costs exactly default_cost.",
                "Skills with a longer cooldown than this cost more, shorter cost less.")
                .defineInRange("reference_cooldown", 10.0, 0.5, 600.0);

        MIN_COST = b.comment(
                "Floor for an auto-priced skill. Stops a near-instant art being free enough",
                "to hold down.")
                .defineInRange("min_cost", 5.0, 0.0, 10000.0);

        MAX_COST = b.comment(
                "Ceiling for an auto-priced skill. On the default 100 pool, 60 means even the",
                "heaviest art is castable from full without being the only thing you ever do.")
                .defineInRange("max_cost", 60.0, 0.0, 10000.0);

        COSTS = b.comment(
                "Per-skill prices, one per line, as \"skill_id=mana\".",
                "The id is the skill's registry name, e.g. \"epicfight:sweeping_edge=25\".",
                "A skill not listed here costs default_cost. A cost of 0 makes the skill free",
                "-- and still removes whatever it used to cost.")
                .defineList("costs", List.of(), o -> o instanceof String s && s.contains("="));

        // An entry that is blank after trimming is rejected here. Unlike the excluded list,
        // nothing backs this default up in code.
        DENYLIST = b.comment(
                "Skills that keep their own currency no matter what, by registry name.",
                "For skills that meter themselves -- ones with their own charge gauge or",
                "resource bar -- where taking their currency away would break the mechanic",
                "rather than re-price it.")
                .defineList("denylist", DEFAULT_DENYLIST, o -> o instanceof String s && !s.isBlank());

        b.pop();

        b.comment("Art scrolls -- the items that carry an art onto a weapon at a smithing table.")
                .push("scrolls");

        SCROLL_WEAPONS = b.comment(
                "Which weapon CLASSES each art may be smithed onto, as",
                "\"skill_id=CLASS,CLASS\", e.g. \"epicfight:sweeping_edge=SWORD,LONGSWORD\".",
                "This is the rule the user asked for generalised: a greatsword art does not",
                "belong on a dagger, and a draw-slash belongs only on katana-class weapons.",
                "An entry here OVERRIDES everything, including native_weapon_classes below.",
                "An art named nowhere here falls back to that setting.",
                "This mod's OWN arts (stomp, stance) are not configured here: they already",
                "state their classes in [allowed_weapons] of the arts config.")
                .defineList("weapon_classes", List.of(), o -> o instanceof String s && s.contains("="));

        NATIVE_WEAPON_CLASSES = b.comment(
                "Restrict an art to the weapon classes EPIC FIGHT ITSELF gives it.",
                "Every weapon declares the art it ships with, so reading those back says",
                "which classes each art was written for -- authored by the people who wrote",
                "the arts, covering every installed addon, and staying right when one is",
                "added or removed.",
                "This matters: several arts carry weapon-specific logic (a draw-slash wants a",
                "katana and its sheath, a longsword stance wants a longsword) and do nothing",
                "at all on a foreign weapon. With this on, the smithing table shows no result",
                "instead, which is the game saying 'not that weapon' before you commit.",
                "An art NO weapon ships with stays unrestricted -- many addon arts are meant",
                "to be handed out by other means, and refusing those everywhere would make",
                "their scrolls inert for no reason.",
                "OFF by default: any art goes on any weapon. Rather than forbidding the odd",
                "pairings, an art used away from the weapon it was written for is SLOWED or",
                "quickened instead -- see speed_min/speed_max below. Turn this on to forbid",
                "them outright as well.")
                .define("native_weapon_classes", false);

        SPEED_MIN = b.comment(
                "Slowest an art may play, relative to the weapon it was written for.",
                "Epic Fight already scales an art's animation by how fast the held weapon is",
                "against the speed the animation was authored at, so an art on its OWN weapon",
                "class plays at exactly 1.0. Left alone that ratio goes wild -- a katana art",
                "on a greatsword crawls at about half speed -- which is why those pairings",
                "used to look broken. Clamping it keeps every art recognisable on every",
                "weapon, while a heavier weapon still visibly labours and a lighter one",
                "still visibly whips.")
                .defineInRange("speed_min", 0.85, 0.1, 1.0);

        SPEED_MAX = b.comment(
                "Fastest an art may play. See speed_min.")
                .defineInRange("speed_max", 1.15, 1.0, 5.0);

        // The default list is the same DEFAULT_EXCLUDED that isExcluded always checks, so editing
        // the shipped lines here only ever adds entries.
        EXCLUDED = b.comment(
                "Arts that get NO scroll at all, by registry name.",
                "For skills that crash, do nothing, or simply have no business being handed",
                "out -- they stay in the game for anything that grants them by other means,",
                "they just never appear as a scroll, in the creative tab or in JEI.",
                "ADDITIVE ONLY: the entries this file ships with are also compiled into the",
                "mod and always apply -- deleting a shipped line here does NOT bring that art",
                "back. Lines you add are honoured on top.")
                .defineList("excluded", DEFAULT_EXCLUDED, o -> o instanceof String s && !s.isBlank());

        // Entries must contain "=". Anything else that fails to parse is dropped per line by
        // parseSpeeds.
        SPEED_MULTIPLIERS = b.comment(
                "Per-art animation speed, as \"skill_id=multiplier\" or",
                "\"skill_id=multiplier,weight\".",
                "",
                "MULTIPLIER is a flat scale, the same on every weapon. 1.0 is the art's own",
                "speed; 1.2 is a fifth quicker, 0.8 that much slower.",
                "",
                "WEIGHT is how much the WEAPON's own speed still affects the art, and is what",
                "\"slower on slower weapons\" means. Epic Fight already plays an art faster on a",
                "quick weapon and slower on a heavy one; this decides how much of that to",
                "keep:",
                "  1.0  leave it alone (the default when no weight is written)",
                "  0.0  the art plays identically on EVERY weapon, ignoring its weight",
                "  1.3  exaggerate it -- a heavy weapon drags the art down further than usual",
                "  0.5  soften it  -- a heavy weapon barely slows the art at all",
                "So 'a bit slower on slower weapons' is a weight above 1, and 'faster on",
                "slower weapons' is a weight below 1.",
                "",
                "Both are applied after the weapon-mismatch clamp, so tuning here is never",
                "undone by it.",
                "The shipped lines are also compiled in as fallbacks: DELETING one does not",
                "undo it. To restore an art's normal speed, write \"id=1.0\" instead.")
                .defineList("speed", DEFAULT_SPEEDS,
                        o -> o instanceof String s && s.contains("="));

        // Additive to DEFAULT_OWN_MOVES. See isWeaponsOwnMove.
        WEAPONS_OWN_MOVES = b.comment(
                "Skills that are a WEAPON'S OWN MOVE rather than an art, by registry name.",
                "A greatsword's heavy and a katana's thrust use Epic Fight's weapon-innate",
                "slot exactly as an ash of war does, but they are not arts: they are what the",
                "weapon simply does. Those cost no mana, are never speed-clamped, and get no",
                "scroll made of them.",
                "This list is the ONLY thing that protects a move. It used to be guessed from",
                "the skill declaring no cost, which suppressed every Epic Fight Nightfall art",
                "-- that mod prices all of its arts at nothing. A free art and a weapon's own",
                "move are structurally identical, so naming them is the only reliable way.",
                "Add a line for any weapon mod whose heavy attack you want protected.",
                "ADDITIVE ONLY: the shipped entries are compiled in and always apply --",
                "deleting one here does not unprotect that move.")
                .defineList("weapons_own_moves", DEFAULT_OWN_MOVES,
                        o -> o instanceof String s && !s.isBlank());

        SCROLL_XP = b.comment(
                "Experience given for destroying a scroll you have no use for.",
                "A scroll is NOT consumed by smithing it onto a weapon -- it is a pattern, not",
                "a material -- so this is the only thing that ever destroys one.")
                .defineInRange("xp_value", 100, 0, 100000);

        b.pop();

        // Must come after every define. Each static final value above is assigned exactly once in
        // this block.
        SPEC = b.build();
    }
}
