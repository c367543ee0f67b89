// Stand-in for Epic Fight's SkillSlots: the built-in skill slots.
package yesman.epicfight.skill;

public enum SkillSlots implements SkillSlot {
    BASIC_ATTACK(SkillCategories.BASIC_ATTACK), DODGE(SkillCategories.DODGE), WEAPON_INNATE(SkillCategories.WEAPON_INNATE);

    private final SkillCategory category;
    private final int id;

    SkillSlots(SkillCategory category) {
        this.category = category;
        this.id = SkillSlot.ENUM_MANAGER.assign(this);
    }

    public SkillCategory category() { return this.category; }
    public int universalOrdinal() { return this.id; }
}
