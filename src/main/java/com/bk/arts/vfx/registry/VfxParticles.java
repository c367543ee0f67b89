/*
 * Declares the mod's particle types and queues them on a deferred particle-type register under the
 * bks_weapon_arts namespace. Static initializers create each entry in textual order: eleven bead
 * types and five trail types, each group also collected into a list for iteration, plus a single
 * ash type. Calling register hooks the queued entries into the mod event bus, and the
 * RegistryObject handles resolve to real types only after Forge's registry event fires.
 */
package com.bk.arts.vfx.registry;

import java.util.List;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * All weapon-art particle types. One type per bead color.
 */
public final class VfxParticles {
    private VfxParticles() {}

    /**
     * Must stay declared above every field that calls bead, trail or register on it, because
     * static fields initialise top to bottom and an earlier use would see null.
     */
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "bks_weapon_arts");

    public static final RegistryObject<SimpleParticleType> BEAD_HOLY  = bead("holy");
    public static final RegistryObject<SimpleParticleType> BEAD_MOON  = bead("moon");
    public static final RegistryObject<SimpleParticleType> BEAD_BOLT  = bead("bolt");
    public static final RegistryObject<SimpleParticleType> BEAD_FIRE  = bead("fire");
    public static final RegistryObject<SimpleParticleType> BEAD_ICE   = bead("ice");
    public static final RegistryObject<SimpleParticleType> BEAD_VOID  = bead("void");
    public static final RegistryObject<SimpleParticleType> BEAD_BLOOD = bead("blood");
    public static final RegistryObject<SimpleParticleType> BEAD_DUST  = bead("dust");
    public static final RegistryObject<SimpleParticleType> BEAD_WIND  = bead("wind");
    public static final RegistryObject<SimpleParticleType> BEAD_DEATH = bead("death");
    public static final RegistryObject<SimpleParticleType> BEAD_WHITE = bead("white");

    /**
     * The name gets a prefix, so bead("holy") registers bks_weapon_arts:bead_holy. Passing true
     * sets the vanilla override-limiter flag, which bead particles get and ash and trail particles
     * do not.
     */
    private static RegistryObject<SimpleParticleType> bead(final String name) {
        return PARTICLES.register("bead_" + name, () -> new SimpleParticleType(true));
    }

    /** All bead particle types. */
    public static final List<RegistryObject<SimpleParticleType>> BEADS = List.of(
            BEAD_HOLY, BEAD_MOON, BEAD_BOLT, BEAD_FIRE, BEAD_ICE, BEAD_VOID,
            BEAD_BLOOD, BEAD_DUST, BEAD_WIND, BEAD_DEATH, BEAD_WHITE);

    /** Ash particle. */
    public static final RegistryObject<SimpleParticleType> ASH =
            PARTICLES.register("ash", () -> new SimpleParticleType(false));

    // Weapon trail particles
    public static final RegistryObject<SimpleParticleType> TRAIL_FIRE  = trail("fire");
    public static final RegistryObject<SimpleParticleType> TRAIL_FROST = trail("frost");
    public static final RegistryObject<SimpleParticleType> TRAIL_ENDER = trail("ender");
    public static final RegistryObject<SimpleParticleType> TRAIL_WIND  = trail("wind");
    public static final RegistryObject<SimpleParticleType> TRAIL_SCULK = trail("sculk");

    /**
     * Same scheme with the trail_ prefix, so trail("sculk") becomes bks_weapon_arts:trail_sculk,
     * with the limiter flag false.
     */
    private static RegistryObject<SimpleParticleType> trail(final String name) {
        return PARTICLES.register("trail_" + name, () -> new SimpleParticleType(false));
    }

    /**
     * Like BEADS, this list is declared after its fields because List.of rejects nulls, and moving
     * it above them would throw during class initialisation.
     */
    public static final List<RegistryObject<SimpleParticleType>> TRAILS = List.of(
            TRAIL_FIRE, TRAIL_FROST, TRAIL_ENDER, TRAIL_WIND, TRAIL_SCULK);

    /**
     * Calling this static method first initialises the class, so every register call above has
     * already queued its entry before the deferred register attaches to the mod bus.
     */
    public static void register(final IEventBus modBus) {
        PARTICLES.register(modBus);
    }
}
