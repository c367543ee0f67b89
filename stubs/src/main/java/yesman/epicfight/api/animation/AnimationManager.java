// Stand-in for Epic Fight's AnimationManager: animation accessors by id, filled by AnimationRegistryEvent builders.
package yesman.epicfight.api.animation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;

public class AnimationManager {
    private static final Map<String, AnimationAccessor<?>> BY_KEY = new LinkedHashMap<>();
    private static final List<AnimationAccessor<?>> BY_ID = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public static <T extends StaticAnimation> AnimationAccessor<T> byKey(String key) {
        return key == null ? null : (AnimationAccessor<T>) BY_KEY.get(key.indexOf(':') < 0 ? "epicfight:" + key : key);
    }

    public static AnimationAccessor<?> byId(int id) {
        return id >= 0 && id < BY_ID.size() ? BY_ID.get(id) : null;
    }

    public static Map<String, AnimationAccessor<?>> all() {
        return BY_KEY;
    }

    // Host hook: registers Epic Fight's own clips, then posts AnimationRegistryEvent on the mod bus (other mods add theirs).
    public static void registerAnimations(IEventBus modBus) {
        BY_KEY.clear();
        BY_ID.clear();
        new AnimationRegistryEvent().newBuilder("epicfight", Animations::build);
        modBus.post(new AnimationRegistryEvent());
    }

    public interface AnimationAccessor<A extends DynamicAnimation> extends AssetAccessor<A> {
        int id();
    }

    private static final class Accessor<A extends StaticAnimation> implements AnimationAccessor<A> {
        private final ResourceLocation name;
        private final int id;
        private A animation;

        Accessor(ResourceLocation name, int id) {
            this.name = name;
            this.id = id;
        }

        public A get() { return this.animation; }
        public ResourceLocation registryName() { return this.name; }
        public int id() { return this.id; }
        public String toString() { return this.name.m_135827_() + ":" + this.name.m_135815_(); }
    }

    public static class AnimationBuilder {
        private final String modid;

        public AnimationBuilder(String modid) {
            this.modid = modid;
        }

        // Creates the accessor modid:path, builds its animation with it and registers both.
        public <T extends StaticAnimation> AnimationAccessor<T> nextAccessor(String path, Function<AnimationAccessor<T>, T> factory) {
            Accessor<T> accessor = new Accessor<>(new ResourceLocation(this.modid, path), BY_ID.size());
            BY_ID.add(accessor);
            BY_KEY.put(this.modid + ":" + path, accessor);
            accessor.animation = factory.apply(accessor);
            return accessor;
        }
    }

    public static class AnimationRegistryEvent extends Event {
        // Runs the builder for the given mod id at once.
        public void newBuilder(String modid, Consumer<AnimationBuilder> builder) {
            builder.accept(new AnimationBuilder(modid));
        }
    }
}
