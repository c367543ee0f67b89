// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: a kind of entity, its size and how to make one.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    // Players are not made by their type, as in the game.
    public static final EntityType<Player> f_20532_ = new Builder<Player>((type, level) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player");

    private final EntityFactory<T> factory;
    final MobCategory category;
    final float width, height;
    final String name;
    final boolean summonable, serialize, fireImmune;
    final int trackingRange, updateInterval;

    private EntityType(Builder<T> b, String name) {
        this.factory = b.factory;
        this.category = b.category;
        this.width = b.width;
        this.height = b.height;
        this.name = name;
        this.summonable = b.summonable;
        this.serialize = b.serialize;
        this.fireImmune = b.fireImmune;
        this.trackingRange = b.trackingRange;
        this.updateInterval = b.updateInterval;
    }

    public T m_20615_(Level level) { return factory.create(this, level); }

    @Override public String toString() { return name; }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F;
        private boolean summonable = true, serialize = true, fireImmune;
        private int trackingRange = 5, updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }

        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; }

        public Builder<T> m_20698_() { summonable = false; return this; }

        public Builder<T> m_20716_() { serialize = false; return this; }

        public Builder<T> m_20719_() { fireImmune = true; return this; }

        public Builder<T> m_20702_(int range) { trackingRange = range; return this; }

        public Builder<T> m_20717_(int interval) { updateInterval = interval; return this; }

        public EntityType<T> m_20712_(String name) { return new EntityType<>(this, name); }
    }
}
