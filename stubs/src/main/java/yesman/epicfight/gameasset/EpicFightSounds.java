// Stand-in for Epic Fight's EpicFightSounds: its sound events, registered through a DeferredRegister.
package yesman.epicfight.gameasset;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class EpicFightSounds {
    // Host hook: SOUNDS.register(modBus) before the registry events are posted.
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "epicfight");
    public static final RegistryObject<SoundEvent> ENDURACNE = sound("sfx.enduring");
    public static final RegistryObject<SoundEvent> SLAM_LIGHT = sound("sfx.ground_slam_small");

    private static RegistryObject<SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("epicfight", name)));
    }
}
