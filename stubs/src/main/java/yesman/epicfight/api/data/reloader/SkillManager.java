// Stand-in for Epic Fight's SkillManager: every registered skill by id.
package yesman.epicfight.api.data.reloader;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraftforge.eventbus.api.IEventBus;
import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.gameasset.EpicFightSkills;
import yesman.epicfight.skill.Skill;

public class SkillManager {
    private static final Map<String, Skill> SKILLS = new LinkedHashMap<>();

    // By "namespace:path"; a bare name means epicfight's.
    public static Skill getSkill(String id) {
        return id == null ? null : SKILLS.get(id.indexOf(':') < 0 ? "epicfight:" + id : id);
    }

    public static Collection<Skill> getSkills(Predicate<Skill> filter) {
        return SKILLS.values().stream().filter(filter).toList();
    }

    public static void register(Skill skill) {
        SKILLS.put(skill.toString(), skill);
    }

    // Host hook: Epic Fight's own skills, then SkillBuildEvent on the mod bus for the other mods'.
    public static void buildSkills(IEventBus modBus) {
        SKILLS.clear();
        SkillBuildEvent event = new SkillBuildEvent();
        EpicFightSkills.build(event.createRegistryWorker("epicfight"));
        modBus.post(event);
    }
}
