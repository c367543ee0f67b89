// Stand-in for Minecraft's net.minecraft.client.renderer.item.ItemProperties: model properties registered per item.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ItemPropertyFunction>> PROPERTIES = new HashMap<>();

    private ItemProperties() {}

    public static void register(Item item, ResourceLocation name, ItemPropertyFunction property) { m_174570_(item, name, property); }

    public static void m_174570_(Item item, ResourceLocation name, ItemPropertyFunction property) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(name, property);
    }

    /** Every property registered for the item, by name (the host reads them as an item model's overrides would). */
    public static Map<ResourceLocation, ItemPropertyFunction> of(Item item) { return PROPERTIES.getOrDefault(item, Map.of()); }

    /**
     * Per-item lookup only; Minecraft first checks generic properties such as damage.
     */
    public static ItemPropertyFunction m_117829_(Item item, ResourceLocation name) {
        return PROPERTIES.getOrDefault(item, Map.of()).get(name);
    }
}
