package com.bk.arts.art;

import com.bk.arts.BKWeaponArts;

import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillCategory;
import yesman.epicfight.skill.SkillSlot;

/**
 * The Weapon Arts skill slot, with a dynamically assigned id.
 * Category {@code WEAPON_INNATE}.
 */
public final class ArtSkillSlot implements SkillSlot {

    /** The Weapon Arts slot instance. */
    public static final ArtSkillSlot ART = new ArtSkillSlot();

    /**
     * -1 means unassigned. universalOrdinal() returns -1 until register() has run.
     */
    private int id = -1;

    private ArtSkillSlot() {
    }

    /** Assigns the slot id once. */
    public static void register() {
        // The guard makes repeated calls harmless, so the slot is assigned in ENUM_MANAGER only
        // once.
        if (ART.id < 0) ART.id = SkillSlot.ENUM_MANAGER.assign(ART);
    }

    @Override
    public SkillCategory category() {
        return SkillCategories.WEAPON_INNATE;
    }

    @Override
    public int universalOrdinal() {
        return id;
    }

    @Override
    public String toString() {
        return BKWeaponArts.MOD_ID + ":art";
    }
}
