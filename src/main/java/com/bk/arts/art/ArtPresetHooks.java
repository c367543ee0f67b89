package com.bk.arts.art;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.config.ArtConfig;

import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.forgeevent.WeaponCapabilityPresetRegistryEvent;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/**
 * Adds the art stance style (combo + held motions) to every Epic Fight
 * weapon capability preset.
 */
public final class ArtPresetHooks {

    private ArtPresetHooks() {
    }

    /**
     * Registers the preset hook at LOWEST priority, so it wraps presets
     * added by other listeners too.
     */
    public static void init(IEventBus modBus) {
        // Registered at LOWEST priority, so it runs after presets added at higher priorities are
        // already in the map.
        modBus.addListener(EventPriority.LOWEST, ArtPresetHooks::onPresetRegistry);
    }

    // getTypeEntry() exposes the live preset map; replace each builder factory with
    // a wrapper that adds the stance AFTER the original builder runs.
    private static void onPresetRegistry(WeaponCapabilityPresetRegistryEvent event) {
        Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> presets = event.getTypeEntry();
        for (Map.Entry<ResourceLocation, Function<Item, CapabilityItem.Builder>> entry : presets.entrySet()) {
            // The old factory is captured first. Otherwise the wrapper would read the replaced
            // value and call itself.
            Function<Item, CapabilityItem.Builder> original = entry.getValue();
            ResourceLocation id = entry.getKey();
            // setValue only replaces the value and is allowed during iteration. The stance is
            // resolved lazily, each time the wrapped factory builds an item, not here.
            entry.setValue(item -> withStance(original.apply(item), id, item));
        }
    }

    /** Stance family a preset belongs to, or null for the generic stance. */
    private static WeaponArts.StanceFamily familyOf(ResourceLocation preset) {
        if (preset == null) return null;
        // Only the path is used and the namespace is ignored. For example, "sword" becomes
        // "SWORD". Locale.ROOT keeps the casing independent of the system locale.
        String category = preset.m_135815_().toUpperCase(Locale.ROOT);
        // WeaponArt.values() order decides which family wins when several arts allow the same
        // category.
        for (WeaponArt art : WeaponArt.values()) {
            WeaponArts.StanceFamily family = WeaponArts.familyOf(art);
            // first art with a stance family that the config allows for this preset category
            if (family != null && ArtConfig.allows(art, category)) return family;
        }
        return null;
    }

    /** The animation accessors of one stance: combo attack, hold, walk and upper body hold. */
    private record StanceSet(
            AnimationManager.AnimationAccessor<BasicAttackAnimation> attack1,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> hold,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> walk,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> upperHold) {
        /** True when every accessor is resolved. */
        boolean complete() {
            return attack1 != null && hold != null && walk != null && upperHold != null;
        }
    }

    /** Resolve a family to its stance set; the generic set for no family or an incomplete family set. */
    private static StanceSet setFor(WeaponArts.StanceFamily family) {
        StanceSet generic = new StanceSet(
                ArtAnimations.STANCE_ATTACK1, ArtAnimations.STANCE_HOLD,
                ArtAnimations.STANCE_WALK, ArtAnimations.STANCE_HOLD_UPPER);
        if (family == null) return generic;
        // This switch expression has no default, so every StanceFamily constant needs a case here.
        // A null family never reaches it because of the check above.
        StanceSet set = switch (family) {
            case GREATSWORD -> new StanceSet(
                    ArtAnimations.GS_STANCE_ATTACK1, ArtAnimations.GS_STANCE_HOLD,
                    ArtAnimations.GS_STANCE_WALK, ArtAnimations.GS_STANCE_HOLD_UPPER);
            case KATANA -> new StanceSet(
                    ArtAnimations.KATANA_STANCE_ATTACK1, ArtAnimations.KATANA_STANCE_HOLD,
                    ArtAnimations.KATANA_STANCE_WALK, ArtAnimations.KATANA_STANCE_HOLD_UPPER);
        };
        // a family with an unresolved clip falls back to the whole generic stance
        // rather than handing a null accessor to the weapon capability
        if (!set.complete()) {
            BKWeaponArts.LOGGER.warn("{} stance accessors unresolved (attack1={}, hold={}, walk={}) -- generic stance used for this weapon",
                    family, set.attack1() != null, set.hold() != null, set.walk() != null);
            return generic;
        }
        return set;
    }

    /**
     * Builders that are not weapon builders are returned untouched.
     */
    private static CapabilityItem.Builder withStance(CapabilityItem.Builder builder, ResourceLocation preset, Item item) {
        if (builder instanceof WeaponCapability.Builder weapon) {
            StanceSet set = setFor(familyOf(preset));
            // stance combo under the mod's own style
            weapon.newStyleCombo(ArtStyles.STANCE, set.attack1(), set.attack1(), set.attack1());
            // held pose and movement for the stance style
            motion(weapon, LivingMotions.IDLE, set.hold());
            motion(weapon, LivingMotions.WALK, set.walk());
            motion(weapon, LivingMotions.CHASE, set.walk());
            motion(weapon, LivingMotions.RUN, set.walk());
            // Jump, fall and landing recovery use the upper body hold instead of the full stance
            // pose.
            motion(weapon, LivingMotions.JUMP, set.upperHold());
            motion(weapon, LivingMotions.FALL, set.upperHold());
            motion(weapon, LivingMotions.LANDING_RECOVERY, set.upperHold());
            // kneeling holds the base stance
            motion(weapon, LivingMotions.KNEEL, set.hold());
            // stance stays through sneak
            motion(weapon, LivingMotions.SNEAK, set.walk());
            // Called after the stance motions have been added for this item.
            moonknightPoses(weapon, item);
            return weapon;
        }
        return builder;
    }

    private static void moonknightPoses(WeaponCapability.Builder weapon, Item item) {
        // the moonknight greatsword gets its own idle and walk poses
        ResourceLocation id = item == null ? null : ForgeRegistries.ITEMS.getKey(item);
        // Only this exact registry id gets the moon poses.
        if (id == null || !"er_animations:moonknight_greatsword".equals(id.toString())) return;
        // If either accessor is unresolved, the item keeps only the stance motions added above.
        if (MoonAnimations.MOON_IDLE == null || MoonAnimations.MOON_WALK == null) {
            BKWeaponArts.LOGGER.warn("[moonknight] poses NOT wired: accessors unassigned at capability build");
            return;
        }
        motion(weapon, LivingMotions.IDLE, MoonAnimations.MOON_IDLE);
        motion(weapon, LivingMotions.WALK, MoonAnimations.MOON_WALK);
        motion(weapon, LivingMotions.CHASE, MoonAnimations.MOON_WALK);
        motion(weapon, LivingMotions.RUN, MoonAnimations.MOON_WALK);
        motion(weapon, LivingMotions.SNEAK, MoonAnimations.MOON_WALK);
        motion(weapon, LivingMotions.JUMP, MoonAnimations.MOON_IDLE);
        motion(weapon, LivingMotions.FALL, MoonAnimations.MOON_IDLE);
        motion(weapon, LivingMotions.LANDING_RECOVERY, MoonAnimations.MOON_IDLE);
        motion(weapon, LivingMotions.KNEEL, MoonAnimations.MOON_IDLE);
    }

    private static void motion(WeaponCapability.Builder weapon, LivingMotion motion, AnimationManager.AnimationAccessor<? extends StaticAnimation> anim) {
        // registered under the stance style, so it applies only while that style is active
        weapon.livingMotionModifier(ArtStyles.STANCE, motion, anim);
    }
}
