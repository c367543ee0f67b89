// Stand-in for Epic Fight's SkillSlot: a skill slot of a player, with universal ordinals handed out by ENUM_MANAGER.
package yesman.epicfight.skill;

import yesman.epicfight.api.utils.ExtendableEnumManager;

public interface SkillSlot {
    ExtendableEnumManager<SkillSlot> ENUM_MANAGER = new ExtendableEnumManager<>("skill_slot");

    SkillCategory category();

    int universalOrdinal();
}
