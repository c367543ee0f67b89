// Stand-in for Forge's ForgeRegistries: the game's registries, in the game's registration order.
package net.minecraftforge.registries;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;

public class ForgeRegistries {
    /**
     * Made with a null key, so getRegistryKey gives null and byKey misses it, unlike Forge, where
     * these registries carry their registry keys.
     */
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>("minecraft:sound_event", null);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>("minecraft:mob_effect", null);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>("minecraft:entity_type", null);
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>("minecraft:item", null);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = new ForgeRegistry<>("minecraft:particle_type", null);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = new ForgeRegistry<>("minecraft:recipe_serializer", null);
    public static final IForgeRegistry<Attribute> ATTRIBUTES = new ForgeRegistry<>("minecraft:attribute", null);

    static { new ForgeRegistry<CreativeModeTab>("minecraft:creative_mode_tab", Registries.f_279569_); } // game-only: found by key

    static void init() {}
}
