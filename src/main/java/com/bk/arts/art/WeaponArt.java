package com.bk.arts.art;

import com.bk.arts.config.ArtConfig;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/**
 * One weapon art the mod exposes, with its stamina cost, collider, off-hand grip rule and default weapon
 * categories.
 *
 * <p>Category strings are matched case-insensitively against Epic Fight's {@code WeaponCategory} names.
 */
public enum WeaponArt {

    /** W.A. STOMP. */
    STOMP("stomp",
        2.0f, ArtColliders.WIDE,
        Grip.ANY, "GREATSWORD", "LONGSWORD", "TACHI", "SPEAR"),

    /** W.A. STANCE -- toggled stance mode. */
    STANCE("stance",
        // Stance costs no stamina to enter.
        0.0f, ArtColliders.WIDE,
        Grip.ANY, "GREATSWORD", "LONGSWORD", "SWORD"),

    // Further stance variants, each with its own id.
    KATANA_STANCE("katana_stance", 0.0f, ArtColliders.WIDE,
        Grip.ANY, "TACHI", "UCHIGATANA", "KATANA"),
    /**
     * StanceTracker treats this and the other stance variants as holding a stance.
     */
    STANCE_MOONLIGHT("stance_moonlight", 0.0f, ArtColliders.WIDE,
        Grip.ANY, "GREATSWORD", "LONGSWORD", "SWORD"),
    KATANA_STANCE_MAGIC("katana_stance_magic", 0.0f, ArtColliders.WIDE,
        Grip.ANY, "TACHI", "UCHIGATANA", "KATANA"),

    /** W.A. COLOSSUS SLAYER. */
    COLOSSUS_SLAYER("colossus_slayer", 0.0f, ArtColliders.WIDE,
        Grip.ANY, "GREATSWORD", "LONGSWORD"),

    /** W.A. MOONKNIGHT STANCE -- the Moon weapons stance. */
    MOONKNIGHT_STANCE("moonknight_stance", 0.0f, ArtColliders.WIDE, Grip.ANY, "GREATSWORD"),

    /** W.A. WAY OF THE CRUCIBLE. */
    WAY_OF_CRUCIBLE("way_of_crucible", 0.0f, ArtColliders.WIDE,
        Grip.ANY, "GREATSWORD", "LONGSWORD");

    /**
     * Off-hand binding: what the OFF-HAND item must be for an art to bind.
     *
     * <ul>
     *   <li>{@link #ANY} -- bind regardless of off-hand.
     *   <li>{@link #MAIN_ONLY} -- bind ONLY with an empty off-hand.
     *   <li>{@link #OFFHAND_WEAPON} -- bind ONLY with a non-shield weapon in the off-hand.
     *   <li>{@link #DUAL_SAME_CLASS} -- bind ONLY with two SAME-class weapons.
     * </ul>
     */
    public enum Grip { ANY, MAIN_ONLY, OFFHAND_WEAPON, DUAL_SAME_CLASS }

    private final String id;
    private final float staminaCost;
    private final Collider collider;
    private final Grip grip;
    /** Hardcoded default weapon categories. */
    private final Set<String> defaultCategories;

    WeaponArt(String id, float staminaCost, Collider collider, Grip grip, String... defaultCategories) {
        this.id = id;
        this.staminaCost = staminaCost;
        this.collider = collider;
        this.grip = grip;
        // LinkedHashSet keeps declaration order and drops duplicate categories.
        this.defaultCategories = new LinkedHashSet<>(Arrays.asList(defaultCategories));
    }

    public Grip grip() {
        return grip;
    }

    public String id() {
        return id;
    }

    public float staminaCost() {
        return staminaCost;
    }

    public Collider collider() {
        return collider;
    }

    /** Hardcoded default weapon categories, as an unmodifiable copy. */
    public List<String> defaultCategories() {
        // Callers get a copy and cannot change the art's defaults.
        return List.copyOf(defaultCategories);
    }

    public static WeaponArt byId(String id) {
        if (id == null) {
            return null;
        }
        for (WeaponArt art : values()) {
            // Ids match case-insensitively.
            if (art.id.equalsIgnoreCase(id)) {
                return art;
            }
        }
        // Also accept ids carrying this mod's namespace prefix; foreign namespaces return null.
        String ownPrefix = "bks_weapon_arts:";
        // Example: "BKS_WEAPON_ARTS:stomp" strips the prefix and resolves to STOMP, while
        // "minecraft:stomp" returns null.
        return id.regionMatches(true, 0, ownPrefix, 0, ownPrefix.length()) ? byId(id.substring(ownPrefix.length())) : null;
    }

    /** Whether this art is valid for weapon {@code stack} (weapon category + config allowlist + grip). */
    public boolean fitsWeapon(LivingEntityPatch<?> patch, ItemStack stack) {
        WeaponCategory category = categoryOf(stack);
        // An empty stack or an item with no Epic Fight capability has no category and never fits.
        if (category == null || !ArtConfig.allows(this, category.toString())) {
            return false;
        }
        return fitsGrip(patch, category);
    }

    /** {@link #fitsWeapon} minus the config allowlist: does the weapon itself qualify? */
    public boolean fitsItemBound(LivingEntityPatch<?> patch, ItemStack stack) {
        WeaponCategory category = categoryOf(stack);
        return category != null && fitsGrip(patch, category);
    }

    /** Off-hand binding predicate. {@code mainCategory} is the main weapon's category; the off-hand is
     *  read off the patch's entity. */
    private boolean fitsGrip(LivingEntityPatch<?> patch, WeaponCategory mainCategory) {
        if (grip == Grip.ANY) {
            return true;
        }
        // Every grip other than ANY reads the off-hand, so a missing patch refuses the binding.
        if (patch == null) {
            return false;
        }
        ItemStack offhand = patch.getOriginal().getOffhandItem();
        WeaponCategory offCategory = categoryOf(offhand);
        return switch (grip) {
            // This checks emptiness, not category, so any off-hand item blocks the binding, even
            // one with no weapon capability.
            case MAIN_ONLY -> offhand.isEmpty();
            case OFFHAND_WEAPON -> offCategory != null && !isShield(offCategory);
            // The off-hand category must be the same object as the main hand's; an empty or
            // capability-less off-hand fails.
            case DUAL_SAME_CLASS -> offCategory != null && offCategory == mainCategory;
            // The switch expression must cover every constant, though ANY has already returned
            // above.
            case ANY -> true;
        };
    }

    private static boolean isShield(WeaponCategory category) {
        // Shields are recognised by category name, in any case.
        return "SHIELD".equalsIgnoreCase(category.toString());
    }

    private static WeaponCategory categoryOf(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        CapabilityItem capability = EpicFightCapabilities.getItemStackCapability(stack);
        return capability == null ? null : capability.getWeaponCategory();
    }
}
