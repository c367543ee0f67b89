package com.bk.arts.scroll;

import com.bk.arts.art.WeaponArt;
import com.bk.arts.config.ArtConfig;
import com.bk.arts.config.SkillCostConfig;
import com.bk.arts.portable.PortableArts;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/**
 * Resolves scroll art ids to this mod's weapon arts or to Epic Fight skills, and decides which weapon classes may
 * carry them.
 */
public final class ArtCatalogue {

    /** Id of the default Ash of War, the clear scroll. */
    public static final String DEFAULT_ASH = "default_ash_of_war";

    private ArtCatalogue() {}

    /**
     * The Epic Fight skill an id resolves to after redirection. Null for a blank or excluded id, or when the skill
     * manager cannot answer.
     */
    public static Skill skill(String id) {
        if (id == null || id.isBlank()) return null;
        // Redirection runs before the exclusion check, so exclusions apply to the redirected id,
        // not to the id on the scroll.
        id = PortableArts.redirect(id);
        if (SkillCostConfig.isExcluded(id)) return null;
        try {
            return SkillManager.getSkill(id);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /** Whether the config names this skill as one of a weapon's own moves. */
    public static boolean isWeaponsOwnMove(Skill skill) {
        if (skill == null) return false;
        // A nameless skill is passed to the config as a null id.
        String id = skill.getRegistryName() == null ? null : skill.getRegistryName().toString();
        return SkillCostConfig.isWeaponsOwnMove(id);
    }

    /** Whether this is a weapon's own move whose scroll the config withholds. */
    public static boolean isLockedOwnMove(Skill skill) {
        if (skill == null || !isWeaponsOwnMove(skill)) return false;
        String id = skill.getRegistryName() == null ? null : skill.getRegistryName().toString();
        return !SkillCostConfig.ownMoveHasScroll(id);
    }

    /** This mod's weapon art for the id; null when the id is excluded or unknown. */
    public static WeaponArt art(String id) {
        // Unlike skill(), this does no redirection, so the exclusion check sees the raw id.
        if (id == null || SkillCostConfig.isExcluded(id)) return null;
        return WeaponArt.byId(id);
    }

    /**
     * A skill counts as a weapon art if it is a WeaponInnateSkill or if its category prints as
     * WEAPON_INNATE in any letter case.
     */
    public static boolean isWeaponArt(Skill skill) {
        if (skill == null) return false;
        if (skill instanceof WeaponInnateSkill) return true;
        Object category = skill.getCategory();
        return category != null && "WEAPON_INNATE".equalsIgnoreCase(category.toString());
    }

    /**
     * Whether a scroll is offered for this skill: its id is not excluded, and it is not a weapon's own move unless
     * the config grants that move a scroll.
     */
    public static boolean hasScroll(Skill skill) {
        // A skill without a registry name never gets a scroll.
        if (skill == null || skill.getRegistryName() == null) return false;
        String id = skill.getRegistryName().toString();
        if (SkillCostConfig.isExcluded(id)) return false;
        return !isWeaponsOwnMove(skill) || SkillCostConfig.ownMoveHasScroll(id);
    }

    /** Whether the id is the default Ash of War, the clear scroll. */
    public static boolean isClearScroll(String artId) {
        return DEFAULT_ASH.equals(artId);
    }

    /**
     * The namespaced form of an id. A bare id gains this mod's namespace unless it is the clear scroll or one of this
     * mod's weapon arts.
     */
    public static String canonical(String artId) {
        // For example, "foo" becomes "bks_weapon_arts:foo". DEFAULT_ASH, this mod's art ids and
        // ids that already contain ':' stay unchanged, and null stays null.
        if (artId != null && artId.indexOf(':') < 0 && !isClearScroll(artId)
            && WeaponArt.byId(artId) == null) {
            return "bks_weapon_arts:" + artId;
        }
        return artId;
    }

    /** Whether the id resolves to the clear scroll, a weapon art or a skill. */
    public static boolean resolves(String artId) {
        // The clear scroll is tested first, so it never reaches the config or the skill manager.
        return isClearScroll(artId) || art(artId) != null || skill(artId) != null;
    }

    /** The art's display name; the raw id as text when nothing resolves. */
    public static Component displayName(String artId) {
        if (isClearScroll(artId)) {
            return Component.m_237115_("art.bks_weapon_arts." + DEFAULT_ASH);
        }
        WeaponArt art = art(artId);
        if (art != null) {
            return Component.m_237115_("art.bks_weapon_arts." + art.id());
        }
        Skill skill = skill(artId);
        return skill != null ? skill.getDisplayName() : Component.m_237113_(String.valueOf(artId));
    }

    /**
     * Whether the art may be carried by a weapon of this category. Weapon arts ask ArtConfig; other ids use the
     * configured scroll classes, then the native assignments, and are otherwise unrestricted.
     */
    public static boolean allowedOn(String artId, WeaponCategory weaponClass) {
        if (weaponClass == null) return false;
        WeaponArt art = art(artId);
        // Weapon arts are decided by ArtConfig alone; the configured scroll classes and the native
        // assignments never apply to them.
        if (art != null) return ArtConfig.allows(art, weaponClass.toString());
        // The configured and native class sets must therefore hold upper-case names to match.
        String clazz = weaponClass.toString().toUpperCase(Locale.ROOT); // compared in upper case
        // A configured class list decides first.
        Set<String> configured = SkillCostConfig.scrollClassesFor(artId);
        // A non-null set decides on its own, even when empty: an empty configured set bars every
        // class.
        if (configured != null) return configured.contains(clazz);
        // Then the native class assignments, when enabled and known for this id.
        if (SkillCostConfig.useNativeWeaponClasses()) {
            Set<String> nativeClasses = NativeArtAssignments.classesFor(artId);
            if (!nativeClasses.isEmpty()) return nativeClasses.contains(clazz);
        }
        return true; // no known class set: not restricted
    }

    /**
     * The weapon classes a scroll may be carried by, as category names. Weapon arts list their default categories
     * that ArtConfig allows; other ids use the configured scroll classes, then the native assignments. Empty when
     * nothing is known.
     */
    public static List<String> allowedClasses(String artId) {
        WeaponArt art = art(artId);
        if (art != null) {
            List<String> allowed = new ArrayList<>();
            for (String category : art.defaultCategories()) {
                if (ArtConfig.allows(art, category)) allowed.add(category); // filtered by the config
            }
            return allowed;
        }
        Set<String> configured = SkillCostConfig.scrollClassesFor(artId);  // a configured class list comes next
        // A copy is returned, so callers cannot change the configured set.
        if (configured != null) return new ArrayList<>(configured);
        // Then the native class assignments, when enabled and known for this id.
        if (SkillCostConfig.useNativeWeaponClasses()) {
            Set<String> nativeClasses = NativeArtAssignments.classesFor(artId);
            if (!nativeClasses.isEmpty()) return new ArrayList<>(nativeClasses);
        }
        // An empty list here matches allowedOn returning true, so "nothing known" means
        // unrestricted, not barred.
        return List.of();                                                 // nothing known
    }

    /** Whether the art may be carried by this weapon; false when the stack has no weapon category. */
    public static boolean allowedOn(String artId, ItemStack carrier) {
        WeaponCategory weaponClass = categoryOf(carrier);
        return weaponClass != null && allowedOn(artId, weaponClass);
    }

    /** The stack's Epic Fight weapon category, or null. */
    public static WeaponCategory categoryOf(ItemStack weapon) {
        if (weapon == null || weapon.m_41619_()) return null;
        CapabilityItem capability = EpicFightCapabilities.getItemStackCapability(weapon);
        // NOT_WEAPON counts as no category, so non-weapons never carry an art.
        return capability == null || capability.getWeaponCategory() == CapabilityItem.WeaponCategories.NOT_WEAPON ? null : capability.getWeaponCategory();
    }
}
