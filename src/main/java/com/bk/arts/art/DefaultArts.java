package com.bk.arts.art;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Built-in arts mapped to item ids.
 */
public final class DefaultArts {
    private DefaultArts() {}

    // the base item plus every reforge suffix
    private static final String[] REFORGES = {
        "", "_bloody", "_dark", "_fiery", "_frosty", "_holy",
        "_magic", "_occult", "_poisonous", "_raw", "_refined", "_sharp"
    };

    /**
     * Keys are full item ids, lowercased. A later put for the same id replaces the earlier art.
     */
    private static final Map<String, String> BY_ITEM = new HashMap<>();

    // one place to add an item: name, art, done.
    static {
        String ER = "er_animations:";
        family(ER + "lordsworns_greatsword",     WeaponArt.STOMP.id());
        family(ER + "bastard_sword",             WeaponArt.STOMP.id());
        family(ER + "forked_greatsword",         WeaponArt.STOMP.id());
        family(ER + "executioners_greatsword",   WeaponArt.STOMP.id());
        family(ER + "knights_greatsword",        WeaponArt.WAY_OF_CRUCIBLE.id());
        family(ER + "banished_knights_greatsword", "bks_weapon_arts:impaling_thrust");
        one(ER + "dark_moon_greatsword",         WeaponArt.STANCE_MOONLIGHT.id());
        one(ER + "ordoviss_greatsword",          "bks_weapon_arts:vortex");
        one(ER + "golden_order_greatsword",      "bks_weapon_arts:sanctify");
        one(ER + "greatsword_of_solitude",       "bks_weapon_arts:thrust_spirit_orb");
        one(ER + "gargoyles_greatsword",         "bks_weapon_arts:thrust_spirit_orb");
        one(ER + "moonknight_greatsword",        WeaponArt.MOONKNIGHT_STANCE.id());
        one(ER + "uchigatana_occult",            WeaponArt.KATANA_STANCE_MAGIC.id());
    }

    private static void family(String base, String artId) {
        // Writes 12 entries: the base id plus each suffix, e.g. "er_animations:bastard_sword" and
        // "er_animations:bastard_sword_fiery".
        for (String reforge : REFORGES) BY_ITEM.put(base + reforge, artId);
    }

    private static void one(String id, String artId) {
        BY_ITEM.put(id, artId);
    }

    /** Map every reforge of a base item to a registered art. */
    public static void registerFamily(String baseItemId, String artId) {
        // Lowercased because forStack lowercases the registry key before lookup. A mixed-case id
        // would otherwise never match.
        family(baseItemId.toLowerCase(Locale.ROOT), artId);
    }

    /** Map one exact item id to a registered art. */
    public static void registerOne(String itemId, String artId) {
        one(itemId.toLowerCase(Locale.ROOT), artId);
    }

    /** The built-in art id for the stack's item, or null when none. */
    public static String forStack(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Looks up the whole namespaced id, so an item with the same path in another namespace
        // does not match.
        return id == null ? null : BY_ITEM.get(id.toString().toLowerCase(Locale.ROOT));
    }
}
