package com.bk.arts.scroll;

import com.bk.arts.BKWeaponArts;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/**
 * Which weapon categories grant each Epic Fight innate skill, read from the
 * weapon capability of every registered item rather than from a table this
 * mod keeps.
 */
public final class NativeArtAssignments {

    /** key: a skill's full registry name. value: the weapon categories granting it. */
    private static Map<String, Set<String>> assignments;

    /** Set once Epic Fight's innate-skill map cannot be read; tables then stay empty. */
    private static boolean unavailable = false;

    private NativeArtAssignments() {}

    /** The weapon categories granting this skill, or an empty set. */
    public static Set<String> classesFor(String artId) {
        if (artId == null) return Collections.emptySet();
        // Keys are stored lowercase by record. The set returned is the table's own, so callers
        // must not add to it.
        Set<String> found = table().get(artId.toLowerCase(Locale.ROOT));
        return found == null ? Collections.emptySet() : found;
    }

    /** Discard what has been read; the next lookup rebuilds it. */
    public static void invalidate() {
        // The unavailable flag is not cleared, so once the field could not be opened, every
        // rebuild stays empty.
        assignments = null;
    }

    private static Map<String, Set<String>> table() {
        // The table reflects the item registry at the moment of the first lookup; weapons
        // registered later appear only after invalidate.
        if (assignments == null) assignments = build();
        return assignments;
    }

    /**
     * Walks every registered item, and for each one Epic Fight treats as a
     * weapon records its category against every innate skill it provides.
     */
    private static Map<String, Set<String>> build() {
        Map<String, Set<String>> table = new HashMap<>();
        if (unavailable) return table;

        Field innateSkill = innateSkillField();
        if (innateSkill == null) return table; // the field could not be opened

        int weapons = 0;
        for (Item item : ForgeRegistries.ITEMS) {
            try {
                ItemStack probe = new ItemStack(item);
                CapabilityItem cap = EpicFightCapabilities.getItemStackCapability(probe);
                if (!(cap instanceof WeaponCapability weapon)) continue;

                // String.valueOf turns a null category into the key "NULL" instead of throwing.
                String key = String.valueOf(weapon.getWeaponCategory()).toUpperCase(Locale.ROOT);

                // One skill provider per style.
                Map<?, Function<ItemStack, Skill>> perStyle =
                        (Map<?, Function<ItemStack, Skill>>) innateSkill.get(weapon);
                // A weapon with no innate-skill map is neither counted nor recorded.
                if (perStyle == null) continue;
                weapons++;

                for (Function<ItemStack, Skill> provider : perStyle.values()) {
                    // A null provider passes a null skill, which record ignores.
                    record(table, key, provider == null ? null : provider.apply(probe));
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // One failing item is logged at debug level and skipped; the remaining items are
                // still read.
                BKWeaponArts.LOGGER.debug(
                        "Skipped {} while deriving native art assignments", item, e);
            }
        }

        BKWeaponArts.LOGGER.info("Derived native weapon classes for {} arts from {} weapons",
                table.size(), weapons);
        return table;
    }

    private static void record(Map<String, Set<String>> table, String category, Skill skill) {
        if (skill == null) return;
        ResourceLocation registry = skill.getRegistryName();
        if (registry == null) return;
        // Keyed by the lowercased full registry name, such as "modid:name", matching the
        // lowercasing in classesFor.
        table.computeIfAbsent(registry.toString().toLowerCase(Locale.ROOT), k -> new HashSet<>())
                .add(category);
    }

    /**
     * Epic Fight's private per-style innate-skill map, opened by reflection.
     * A failure marks the table unavailable.
     */
    private static Field innateSkillField() {
        try {
            Field field = WeaponCapability.class.getDeclaredField("innateSkill");
            // Opening may throw under module access rules; that is caught below as a
            // RuntimeException.
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException | RuntimeException e) {
            unavailable = true;
            BKWeaponArts.LOGGER.warn("Epic Fight's innate-skill map could not be read; "
                            + "art scrolls will not be restricted by weapon class unless the "
                            + "config says so",
                    e);
            return null;
        }
    }
}
