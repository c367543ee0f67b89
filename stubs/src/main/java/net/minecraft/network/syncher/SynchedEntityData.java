// Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData: an entity's synced values by accessor id.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    // Last id defined per entity class; a subclass continues from its nearest superclass's ids.
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();
    private final Map<Integer, Object> values = new HashMap<>();
    private final Entity entity;

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    /**
     * No 254 id cap here, unlike Minecraft.
     */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int last = -1;
        for (Class<?> c = owner; c != null && last < 0; c = c.getSuperclass()) last = LAST_ID.getOrDefault(c, -1);
        LAST_ID.put(owner, last + 1);
        return new EntityDataAccessor<>(last + 1, serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id() + " on " + entity);
        values.put(key.id(), value);
    }

    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Data " + key.id() + " not defined on " + entity);
        return key.serializer().valueClass().cast(values.get(key.id()));
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Data " + key.id() + " not defined on " + entity);
        // Only stored; Minecraft also flags changes dirty and notifies the entity.
        values.put(key.id(), value);
    }

    /** Every value by accessor id, as the spawn and entity-data packets carry them to the client. */
    public Map<Integer, Object> packAll() { return new HashMap<>(values); }

    /** assignValues: the client's copy takes the values the server sent. */
    public void assignValues(Map<Integer, Object> sent) { values.putAll(sent); }
}
