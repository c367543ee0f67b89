// Stand-in for Epic Fight's SkillBuildEvent: lets each mod build and register its skills under its namespace.
package yesman.epicfight.api.forgeevent;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;

public class SkillBuildEvent extends Event {
    public ModRegistryWorker createRegistryWorker(String modid) {
        return new ModRegistryWorker(modid);
    }

    public static class ModRegistryWorker {
        private final String modid;

        ModRegistryWorker(String modid) {
            this.modid = modid;
        }

        // Names the builder modid:name, constructs the skill and registers it in SkillManager.
        public <T extends Skill, B extends SkillBuilder<T>> T build(String name, Function<B, T> constructor, B builder) {
            builder.setRegistryName(new ResourceLocation(this.modid, name));
            T skill = constructor.apply(builder);
            SkillManager.register(skill);
            return skill;
        }
    }
}
