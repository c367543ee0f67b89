/*
 * Registers one ranged attribute, Max Mana (default 100, clamped to 0 through 10000), under the
 * bks_weapon_arts namespace, and adds it to the entity type f_20532_ when Forge fires the
 * attribute modification event. register must be given the mod event bus, because it both binds
 * the deferred register and subscribes the listener that attaches the attribute.
 */
package com.bk.arts.registry;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Mod attributes.
 */
public final class ArtAttributes {

    /**
     * Entries exist in the Forge attribute registry only after register binds this to the mod bus,
     * so MAX_MANA.get() must not run before registration.
     */
    public static final DeferredRegister<Attribute> ATTRIBUTES =
        DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "bks_weapon_arts");

    /** Max Mana. Default 100, range 0 to 10000. */
    public static final RegistryObject<Attribute> MAX_MANA = ATTRIBUTES.register("max_mana",
        () -> new RangedAttribute("attribute.bks_weapon_arts.max_mana", 100.0D, 0.0D, 10000.0D)
            .m_22084_(true));

    private ArtAttributes() {}

    public static void register(IEventBus modBus) {
        ATTRIBUTES.register(modBus);
        // Give players the Max Mana attribute.
        modBus.addListener(ArtAttributes::onModifyEntityAttributes);
    }

    private static void onModifyEntityAttributes(EntityAttributeModificationEvent event) {
        event.add(EntityType.f_20532_, MAX_MANA.get());
    }
}
