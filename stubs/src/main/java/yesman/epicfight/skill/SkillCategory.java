// Stand-in for Epic Fight's SkillCategory: a kind of skill (basic attack, dodge, weapon innate...).
package yesman.epicfight.skill;

public interface SkillCategory {
    int universalOrdinal();
}
