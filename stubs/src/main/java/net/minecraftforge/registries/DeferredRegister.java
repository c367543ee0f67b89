// Stand-in for Forge's DeferredRegister: entries named now, made and registered when their registry's RegisterEvent fires.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Unlike Forge's DeferredRegister, this stub offers no getEntries, makeRegistry or tag-key
 * helpers.
 */
public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry; // or, when null, the registry is found by key at the event
    private final ResourceKey<? extends Registry<T>> key;
    private final String modid;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean onBus, filled;

    private DeferredRegister(IForgeRegistry<T> registry, ResourceKey<? extends Registry<T>> key, String modid) {
        this.registry = registry;
        this.key = key;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) { return new DeferredRegister<>(registry, null, modid); }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) { return new DeferredRegister<>(null, key, modid); }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (filled) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        ResourceLocation id = new ResourceLocation(modid, name);
        if (entries.keySet().stream().anyMatch(o -> o.getId().equals(id))) throw new IllegalArgumentException("Duplicate registration " + name);
        RegistryObject<I> object = new RegistryObject<>(id, registry);
        entries.put(object, supplier);
        return object;
    }

    public void register(IEventBus bus) {
        if (onBus) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        onBus = true;
        bus.addListener(this::addEntries);
    }

    @SuppressWarnings("unchecked")
    private void addEntries(RegisterEvent event) {
        ForgeRegistry<T> target = (ForgeRegistry<T>) event.getForgeRegistry();
        if (registry != null ? target != registry : key == null || !key.equals(target.getRegistryKey())) return;
        filled = true;
        entries.forEach((object, supplier) -> {
            T value = supplier.get();
            target.register(object.getId(), value);
            object.bind(value);
        });
    }
}
