/*
 * Queues four entity types (spike, vfx, surge, beam) on a deferred entity-type register under the
 * bks_weapon_arts namespace, each built lazily from its entity class's constructor in the MISC
 * category. The builder chains share one shape and differ only in their numeric arguments and the
 * final string, which matches each registry key. Calling register attaches the queue to the mod
 * event bus, after which the RegistryObject fields resolve.
 */
package com.bk.arts.vfx.registry;

import com.bk.arts.vfx.entity.BeamEntity;
import com.bk.arts.vfx.entity.SpikeEntity;
import com.bk.arts.vfx.entity.SurgeEntity;
import com.bk.arts.vfx.entity.VfxEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class WAEntities {
    /**
     * Declared first so that the static entity fields below, initialised in order, find it
     * non-null.
     */
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "bks_weapon_arts");

    public static final RegistryObject<EntityType<SpikeEntity>> SPIKE = ENTITIES.register("spike",
            () -> EntityType.Builder.<SpikeEntity>m_20704_(SpikeEntity::new, MobCategory.MISC)
                    .m_20699_(0.2f, 0.2f).m_20698_().m_20716_().m_20719_()
                    .m_20702_(8).m_20717_(20).m_20712_("spike"));

    public static final RegistryObject<EntityType<VfxEntity>> VFX = ENTITIES.register("vfx",
            () -> EntityType.Builder.<VfxEntity>m_20704_(VfxEntity::new, MobCategory.MISC)
                    .m_20699_(0.2f, 0.2f).m_20698_().m_20716_().m_20719_()
                    .m_20702_(12).m_20717_(20).m_20712_("vfx"));

    /**
     * Differs from the other three: 0.6f instead of 0.2f in m_20699_, and 1 instead of 20 in
     * m_20717_, with 16 in m_20702_ as for the beam.
     */
    public static final RegistryObject<EntityType<SurgeEntity>> SURGE = ENTITIES.register("surge",
            () -> EntityType.Builder.<SurgeEntity>m_20704_(SurgeEntity::new, MobCategory.MISC)
                    .m_20699_(0.6f, 0.6f).m_20698_().m_20716_().m_20719_()
                    .m_20702_(16).m_20717_(1).m_20712_("surge"));

    public static final RegistryObject<EntityType<BeamEntity>> BEAM = ENTITIES.register("beam",
            () -> EntityType.Builder.<BeamEntity>m_20704_(BeamEntity::new, MobCategory.MISC)
                    .m_20699_(0.2f, 0.2f).m_20698_().m_20716_().m_20719_()
                    .m_20702_(16).m_20717_(20).m_20712_("beam"));

    /**
     * The builder suppliers above run only when Forge fires the entity registry event, not during
     * this call.
     */
    public static void register(final IEventBus bus) {
        ENTITIES.register(bus);
    }
}
