// Stand-in for Epic Fight's EpicFightSkills: Epic Fight's own skills, registered under epicfight:<name>.
package yesman.epicfight.gameasset;

import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.basic.BasicAttack;
import yesman.epicfight.skill.dodge.DodgeSkill;
import yesman.epicfight.skill.weaponinnate.SimpleWeaponInnateSkill;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;

public class EpicFightSkills {
    // Weapon innate skills: "name clip-seconds cooldown-seconds"; each plays epicfight:biped/skill/<name>.
    public static final String[] INNATE = {
        "sweeping_edge 1.2 8", "dancing_edge 1.4 10", "the_guillotine 1.6 12", "heartpiercer 1.3 10",
        "grasping_spire 1.5 10", "sharp_stab 0.9 6", "liechtenauer 1.2 15", "steel_whirlwind 1.8 12",
        "rushing_tempo 1.3 10", "battojutsu 1.2 10", "eviscerate 1.1 8", "blade_rush 1.6 10",
        "relentless_combo 1.8 12", "wrathful_lighting 1.6 20", "tsunami 1.5 15", "everlasting_allegiance 1.2 10"};

    /**
     * Only the basic attack, two dodges and the listed innate skills are built here, while the
     * library's EpicFightSkills also builds guard, passive and other skills.
     */
    public static void build(SkillBuildEvent.ModRegistryWorker worker) {
        worker.build("basic_attack", BasicAttack::new, BasicAttack.createBasicAttackBuilder());
        worker.build("roll", b -> new DodgeSkill(b, "epicfight:biped/skill/roll_forward", "epicfight:biped/skill/roll_backward"),
                DodgeSkill.createDodgeBuilder().setConsumption(4.0F));
        worker.build("step", b -> new DodgeSkill(b, "epicfight:biped/skill/step_forward", "epicfight:biped/skill/step_backward",
                "epicfight:biped/skill/step_left", "epicfight:biped/skill/step_right"), DodgeSkill.createDodgeBuilder());
        for (String entry : INNATE) {
            String[] parts = entry.split(" ");
            worker.build(parts[0], b -> new SimpleWeaponInnateSkill(b, "epicfight:biped/skill/" + parts[0]),
                    WeaponInnateSkill.createWeaponInnateBuilder().setResource(Skill.Resource.COOLDOWN).setConsumption(Float.parseFloat(parts[2])));
        }
    }
}
