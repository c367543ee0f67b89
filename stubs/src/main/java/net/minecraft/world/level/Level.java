// Stand-in for Minecraft's net.minecraft.world.level.Level: a world's entities, time, flat floor and what was played in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class Level implements BlockGetter {
    public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.m_135788_(new ResourceLocation("dimension"));
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(DIMENSION, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(DIMENSION, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(DIMENSION, new ResourceLocation("the_end"));
    // Recipes come from the data packs; the client has the copies the server sent it.
    private static final RecipeManager RECIPES = new RecipeManager(), CLIENT_RECIPES = new RecipeManager();

    public final boolean f_46443_;
    public final boolean isClientSide;
    public RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final DamageSources damageSources = new DamageSources();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();
    private long gameTime;

    protected Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.f_46443_ = clientSide;
        this.isClientSide = clientSide;
        this.dimension = dimension;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public long getGameTime() { return m_46467_(); }

    public long m_46467_() { return gameTime; }

    /**
     * Game time moves only when tickTime is called; the game's server advances it every tick.
     */
    public void tickTime() { gameTime++; }

    public DamageSources m_269111_() { return damageSources; }

    public RecipeManager m_7465_() { return f_46443_ ? CLIENT_RECIPES : RECIPES; }

    // The floor: stone below y = 0, air from y = 0 up.
    @Override
    public BlockState m_8055_(BlockPos pos) { return (pos.m_123342_() < 0 ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_(); }

    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_()) return false;
        entity.setLevel(this);
        // An entity whose id is already present replaces the earlier one here, while the game's
        // server level refuses an entity whose UUID is already loaded.
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity.m_19879_(), entity); }

    public Entity getEntity(int id) { return m_6815_(id); }

    public Entity m_6815_(int id) { return entities.get(id); }

    public List<Entity> getAllEntities() { return new ArrayList<>(entities.values()); }

    public List<? extends Player> m_6907_() { return entitiesOfClass(Player.class, e -> true); }

    protected <T extends Entity> List<T> entitiesOfClass(Class<T> type, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) if (type.isInstance(e) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) { return m_6443_(type, box, filter); }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        return entitiesOfClass(type, e -> e.m_20191_().m_82381_(box) && filter.test(e));
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return m_45976_(type, box); }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> !e.m_5833_()); }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, x, y, z, sound, source, volume, pitch);
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        log("sound " + sound + " at " + at(x, y, z));
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public void m_46796_(int type, BlockPos pos, int data) { log("level event " + type + " at " + pos); }

    protected static String at(double x, double y, double z) { return String.format(Locale.ROOT, "%.1f,%.1f,%.1f", x + 0.0, y + 0.0, z + 0.0); }

    // What was played here (sounds, particles, level events), as printable lines, oldest first.
    public void log(String line) { log.add(line); }

    public List<String> getLog() { return log; }
}
