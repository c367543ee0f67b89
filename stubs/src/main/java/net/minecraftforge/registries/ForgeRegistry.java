// Stand-in for Forge's ForgeRegistry: ResourceLocation <-> value, findable by its registry key.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final List<ForgeRegistry<?>> ALL = new ArrayList<>();
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> BY_KEY = new HashMap<>();

    static { ForgeRegistries.init(); } // the game's registries exist (and come first) before any custom one

    private final String name;
    private final ResourceKey<? extends Registry<V>> key;
    private final Map<ResourceLocation, V> byName = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    /** A registry found by key through byKey and DeferredRegister.create(key, modid). */
    public ForgeRegistry(ResourceKey<? extends Registry<V>> key) { this(String.valueOf(key), key); }

    ForgeRegistry(String name, ResourceKey<? extends Registry<V>> key) {
        this.name = name;
        this.key = key;
        ALL.add(this);
        if (key != null) BY_KEY.put(key, this);
    }

    /** Host: every registry in creation order (the game's first); post a RegisterEvent for each. */
    public static List<ForgeRegistry<?>> all() { return List.copyOf(ALL); }

    /** The registry made under this key, or null. */
    @SuppressWarnings("unchecked")
    public static <V> ForgeRegistry<V> byKey(ResourceKey<?> key) { return (ForgeRegistry<V>) BY_KEY.get(key); }

    public ResourceKey<? extends Registry<V>> getRegistryKey() { return key; }

    /**
     * Has no lock check, so adding works at any time, unlike Forge, which throws once the registry
     * is locked.
     */
    @Override
    public void register(ResourceLocation id, V value) {
        V old = byName.get(id);
        if (old == value) return;
        if (old != null) throw new IllegalArgumentException("The name " + id + " has been registered twice, for " + old + " and " + value);
        if (byValue.containsKey(value))
            throw new IllegalArgumentException("The object " + value + " has been registered twice, as " + byValue.get(value) + " and " + id);
        byName.put(id, value);
        byValue.put(value, id);
    }

    @Override
    public boolean containsKey(ResourceLocation id) { return byName.containsKey(id); }

    /**
     * Keeps no default: an unknown name gives null even here for items, unlike Forge, whose
     * defaulted registries such as items give their default value.
     */
    @Override
    public V getValue(ResourceLocation id) { return byName.get(id); }

    @Override
    public ResourceLocation getKey(V value) { return byValue.get(value); }

    @Override
    public Set<ResourceLocation> getKeys() { return Collections.unmodifiableSet(byName.keySet()); }

    @Override
    public Collection<V> getValues() { return Collections.unmodifiableCollection(byName.values()); }

    @Override
    public Iterator<V> iterator() { return getValues().iterator(); }

    @Override
    public String toString() { return "Registry[" + name + "]"; }
}
