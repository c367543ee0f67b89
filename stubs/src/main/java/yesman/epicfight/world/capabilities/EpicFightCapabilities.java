// Stand-in for Epic Fight's EpicFightCapabilities: finds an entity's patch and an item stack's capability.
package yesman.epicfight.world.capabilities;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import yesman.epicfight.api.forgeevent.WeaponCapabilityPresetRegistryEvent;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCapabilityPresets;

public class EpicFightCapabilities {
    /**
     * Patches sit in a static map that never drops an entity, unlike Epic Fight, which attaches
     * each patch to its entity as a Forge capability.
     */
    private static final Map<Entity, EntityPatch<?>> ENTITY_PATCHES = new IdentityHashMap<>();
    private static final Map<String, Function<Item, CapabilityItem.Builder>> PRESETS = new LinkedHashMap<>();
    private static final Map<Item, String> ITEM_PRESETS = new IdentityHashMap<>();
    private static final Map<Item, CapabilityItem> ITEM_CAPABILITIES = new IdentityHashMap<>();

    // The entity's patch when it has one of that class, else null.
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T extends EntityPatch> T getEntityPatch(Entity entity, Class<T> type) {
        EntityPatch<?> patch = entity == null ? null : ENTITY_PATCHES.get(entity);
        return type.isInstance(patch) ? (T) patch : null;
    }

    // Called by each patch's constructor; a newer patch replaces an older one.
    public static void registerEntityPatch(Entity entity, EntityPatch<?> patch) {
        ENTITY_PATCHES.put(entity, patch);
    }

    // The item's capability built from its preset; empty stacks and items without a preset get EMPTY.
    public static CapabilityItem getItemStackCapability(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return CapabilityItem.EMPTY;
        return ITEM_CAPABILITIES.computeIfAbsent(stack.m_41720_(), item -> {
            Function<Item, CapabilityItem.Builder> preset = PRESETS.get(String.valueOf(ITEM_PRESETS.get(item)));
            return preset == null ? CapabilityItem.EMPTY : preset.apply(item).build();
        });
    }

    // Host hook: Epic Fight's presets, then WeaponCapabilityPresetRegistryEvent on the mod bus; the result is kept.
    public static void registerWeaponPresets(IEventBus modBus) {
        Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> presets = new LinkedHashMap<>();
        WeaponCapabilityPresets.register(presets);
        modBus.post(new WeaponCapabilityPresetRegistryEvent(presets));
        PRESETS.clear();
        presets.forEach((id, preset) -> PRESETS.put(id.m_135827_() + ":" + id.m_135815_(), preset));
        ITEM_CAPABILITIES.clear();
    }

    // Host hook: the item takes the preset with this id ("greatsword" means "epicfight:greatsword"); null unmaps it.
    public static void setItemPreset(Item item, String presetId) {
        if (presetId == null) ITEM_PRESETS.remove(item);
        else ITEM_PRESETS.put(item, presetId.indexOf(':') < 0 ? "epicfight:" + presetId : presetId);
        ITEM_CAPABILITIES.remove(item);
    }
}
