// Stand-in for Epic Fight's SkillCategories: the built-in skill categories.
package yesman.epicfight.skill;

public enum SkillCategories implements SkillCategory {
    BASIC_ATTACK, DODGE, WEAPON_INNATE;

    public int universalOrdinal() { return this.ordinal(); }
}
