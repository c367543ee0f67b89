/*
 * Wires the mod into Forge at load time: the constructor registers two common config files, the
 * art skill slot, animations, skills, weapon preset hooks and registries on the mod event bus,
 * then registers gameplay handlers on the Forge event bus. Mod-bus listeners receive loading and
 * registry events, while Forge-bus handlers receive in-game events. Client-only listeners are
 * added only on the client distribution. Network and poise setup wait for the common setup event,
 * which fires after this constructor.
 */
package com.bk.arts;

import com.bk.arts.art.ArtAnimations;
import com.bk.arts.art.ArtPresetHooks;
import com.bk.arts.art.ArtSkillSlot;
import com.bk.arts.art.StanceTracker;
import com.bk.arts.art.StompTracker;
import com.bk.arts.client.ArtClientEvents;
import com.bk.arts.client.ArtKeybinds;
import com.bk.arts.client.ArtScrollProperties;
import com.bk.arts.client.ManaBarOverlay;
import com.bk.arts.compat.PoiseArtBonuses;
import com.bk.arts.compat.irons.IronsArtIntegration;
import com.bk.arts.compat.irons.ScrollRepair;
import com.bk.arts.config.ArtConfig;
import com.bk.arts.config.SkillCostConfig;
import com.bk.arts.mana.ArtsManaStore;
import com.bk.arts.mana.ManaPools;
import com.bk.arts.mana.SkillManaHandler;
import com.bk.arts.network.ArtNetwork;
import com.bk.arts.portable.ArtSequencer;
import com.bk.arts.portable.PortableArts;
import com.bk.arts.portable.PortableErArts;
import com.bk.arts.portable.PortableNightfallArts;
import com.bk.arts.registry.ArtAttributes;
import com.bk.arts.registry.ArtItems;
import com.bk.arts.scroll.ArtLoot;
import com.bk.arts.scroll.ArtRecipes;
import com.bk.arts.scroll.NativeArtAssignments;
import com.bk.arts.vfx.ArtEffects;
import com.bk.arts.vfx.BladeGather;
import com.bk.arts.vfx.StanceArtFiring;
import com.bk.arts.vfx.client.VfxClient;
import com.bk.arts.vfx.effect.AimLock;
import com.bk.arts.vfx.registry.VfxParticles;
import com.bk.arts.vfx.registry.WAEntities;
import com.mojang.logging.LogUtils;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

/**
 * Entry point: registers configs, registries and event handlers.
 */
@Mod(BKWeaponArts.MOD_ID)
public class BKWeaponArts {

    public static final String MOD_ID = "bks_weapon_arts";
    public static final Logger LOGGER = LogUtils.getLogger();

    public BKWeaponArts() {
        // Listeners added to this bus get this mod's loading and registry events;
        // MinecraftForge.EVENT_BUS below carries game events.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // per art settings
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ArtConfig.SPEC, "bks_weapon_arts-arts.toml");
        // Only the per-art config gets a load and reload listener here; the skill cost config is
        // registered without one.
        modBus.addListener(ArtConfig::onModConfig);

        // per skill costs
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SkillCostConfig.SPEC,
                "bks_weapon_arts-skills.toml");

        // reserved art skill slot
        ArtSkillSlot.register();
        // art animations
        ArtAnimations.init(modBus);
        // the Weapon Arts skills
        modBus.addListener(PortableArts::buildSkills);
        // Nightfall's Weapon Arts
        PortableNightfallArts.registerEvents();
        // ER's Weapon Arts
        PortableErArts.registerEvents();
        // stance style combo + motions on every weapon preset
        ArtPresetHooks.init(modBus);
        // These registries take the mod bus so their entries are registered during the registry
        // events it fires.
        ArtAttributes.register(modBus);
        ArtItems.register(modBus);
        ArtRecipes.register(modBus);
        // pack owned entities
        WAEntities.register(modBus);
        // particle types
        VfxParticles.register(modBus);
        // Iron's Spellbooks compat
        IronsArtIntegration.register(modBus);
        // Registering a Class, not an instance, subscribes only its static @SubscribeEvent
        // methods; the same holds for every class registered this way below.
        MinecraftForge.EVENT_BUS.register(ScrollRepair.class);

        // Runs after registry events, on a parallel loading worker thread.
        modBus.addListener(this::commonSetup);

        MinecraftForge.EVENT_BUS.register(StompTracker.class);
        MinecraftForge.EVENT_BUS.register(StanceTracker.class);
        MinecraftForge.EVENT_BUS.register(ArtLoot.class);
        MinecraftForge.EVENT_BUS.register(ArtSequencer.class);
        MinecraftForge.EVENT_BUS.register(ArtEffects.class);
        MinecraftForge.EVENT_BUS.register(BladeGather.class);
        MinecraftForge.EVENT_BUS.register(StanceArtFiring.class);
        MinecraftForge.EVENT_BUS.register(AimLock.class);
        // The mod's own mana store is only used when Iron's Spellbooks is not loaded.
        if (!ManaPools.ironsLoaded()) {
            // The store is not subscribed when Iron's Spellbooks is loaded, so its handlers never
            // fire then.
            MinecraftForge.EVENT_BUS.register(ArtsManaStore.class);
        }
        // per skill costs
        MinecraftForge.EVENT_BUS.register(SkillManaHandler.class);

        // cached art assignments are dropped whenever tags update
        MinecraftForge.EVENT_BUS.addListener((TagsUpdatedEvent e) -> NativeArtAssignments.invalidate());

        // Keeps client-only classes such as keybinds, overlays and renderers from being referenced
        // on a dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.addListener(ArtKeybinds::register);
            modBus.addListener(ManaBarOverlay::onRegisterOverlays);
            modBus.addListener(ArtScrollProperties::register);
            modBus.addListener(VfxClient::registerRenderers);
            modBus.addListener(VfxClient::registerParticles);
            // ArtKeybinds is on both buses: the mod-bus listener above registers the keys and its
            // static Forge-bus handlers react to input.
            MinecraftForge.EVENT_BUS.register(ArtKeybinds.class);
            MinecraftForge.EVENT_BUS.register(ArtClientEvents.class);
        }
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers network registration to the main thread once parallel setup ends,
        // while PoiseArtBonuses.register runs at once on the worker thread.
        event.enqueueWork(ArtNetwork::register);
        PoiseArtBonuses.register();
    }
}
