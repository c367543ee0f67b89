// Stand-in for Forge's RegistryObject: a handle to a registry entry, present once registered.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final IForgeRegistry<?> registry; // looked up when nothing was bound; may be null
    private T value;

    RegistryObject(ResourceLocation id, IForgeRegistry<?> registry) {
        this.id = id;
        this.registry = registry;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation id, IForgeRegistry<T> registry) {
        return new RegistryObject<>(id, registry);
    }

    @SuppressWarnings("unchecked")
    void bind(Object value) { this.value = (T) value; }

    @Override
    public T get() {
        T v = value();
        // Throws IllegalStateException here, unlike Forge, whose get fails with a
        // NullPointerException of the same message.
        if (v == null) throw new IllegalStateException("Registry Object not present: " + id);
        return v;
    }

    public boolean isPresent() { return value() != null; }

    public ResourceLocation getId() { return id; }

    @SuppressWarnings("unchecked")
    private T value() {
        if (value == null && registry != null) value = (T) registry.getValue(id);
        return value;
    }
}
