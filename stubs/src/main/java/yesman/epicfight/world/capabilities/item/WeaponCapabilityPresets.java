// Stand-in for Epic Fight's WeaponCapabilityPresets: the built-in weapon presets by category name.
package yesman.epicfight.world.capabilities.item;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem.Styles;
import yesman.epicfight.world.capabilities.item.CapabilityItem.WeaponCategories;

/**
 * Each preset function ignores its item and returns a fresh builder. Most presets build on
 * weapon(), and some add two-handed poses or a second style chosen by the off-hand item's
 * category; trident and shield are built directly instead. register adds eleven presets under the
 * epicfight namespace. Epic Fight's own presets also set colliders, sounds and damage attributes
 * and cover more kinds of item, which this stub leaves out.
 */
public class WeaponCapabilityPresets {
    public static final Function<Item, CapabilityItem.Builder> AXE = item -> weapon(WeaponCategories.AXE, "axe", Styles.ONE_HAND, "the_guillotine");
    public static final Function<Item, CapabilityItem.Builder> FIST = item -> weapon(WeaponCategories.FIST, "fist", Styles.ONE_HAND, "relentless_combo");
    public static final Function<Item, CapabilityItem.Builder> GREATSWORD = item -> poses(weapon(WeaponCategories.GREATSWORD, "greatsword", Styles.TWO_HAND, "steel_whirlwind"), "greatsword");
    public static final Function<Item, CapabilityItem.Builder> TACHI = item -> poses(weapon(WeaponCategories.TACHI, "tachi", Styles.TWO_HAND, "rushing_tempo"), "tachi");
    public static final Function<Item, CapabilityItem.Builder> UCHIGATANA = item -> poses(weapon(WeaponCategories.UCHIGATANA, "uchigatana", Styles.TWO_HAND, "battojutsu"), "uchigatana");
    public static final Function<Item, CapabilityItem.Builder> SWORD = item -> weapon(WeaponCategories.SWORD, "sword", Styles.ONE_HAND, "sweeping_edge")
            .styleProvider(p -> offhand(p) == WeaponCategories.SWORD ? Styles.TWO_HAND : Styles.ONE_HAND)
            .newStyleCombo(Styles.TWO_HAND, combo("sword_dual")).innateSkill(Styles.TWO_HAND, stack -> SkillManager.getSkill("epicfight:dancing_edge"));
    public static final Function<Item, CapabilityItem.Builder> LONGSWORD = item -> poses(weapon(WeaponCategories.LONGSWORD, "longsword", Styles.TWO_HAND, "liechtenauer"), "longsword")
            .styleProvider(p -> offhand(p) == WeaponCategories.SHIELD ? Styles.ONE_HAND : Styles.TWO_HAND)
            .newStyleCombo(Styles.ONE_HAND, combo("longsword")).innateSkill(Styles.ONE_HAND, stack -> SkillManager.getSkill("epicfight:sharp_stab"));
    public static final Function<Item, CapabilityItem.Builder> SPEAR = item -> poses(weapon(WeaponCategories.SPEAR, "spear", Styles.TWO_HAND, "grasping_spire"), "spear")
            .styleProvider(p -> offhand(p) == WeaponCategories.SHIELD ? Styles.ONE_HAND : Styles.TWO_HAND)
            .newStyleCombo(Styles.ONE_HAND, combo("spear_onehand")).innateSkill(Styles.ONE_HAND, stack -> SkillManager.getSkill("epicfight:heartpiercer"));
    public static final Function<Item, CapabilityItem.Builder> DAGGER = item -> weapon(WeaponCategories.DAGGER, "dagger", Styles.ONE_HAND, "eviscerate")
            .styleProvider(p -> offhand(p) == WeaponCategories.DAGGER ? Styles.TWO_HAND : Styles.ONE_HAND)
            .newStyleCombo(Styles.TWO_HAND, combo("dagger_dual")).innateSkill(Styles.TWO_HAND, stack -> SkillManager.getSkill("epicfight:blade_rush"));
    public static final Function<Item, CapabilityItem.Builder> TRIDENT = item -> CapabilityItem.builder().category(WeaponCategories.TRIDENT).constructor(TridentCapability::new);
    public static final Function<Item, CapabilityItem.Builder> SHIELD = item -> WeaponCapability.builder().category(WeaponCategories.SHIELD);

    public static void register(Map<ResourceLocation, Function<Item, CapabilityItem.Builder>> presets) {
        presets.put(new ResourceLocation("epicfight", "axe"), AXE);
        presets.put(new ResourceLocation("epicfight", "fist"), FIST);
        presets.put(new ResourceLocation("epicfight", "sword"), SWORD);
        presets.put(new ResourceLocation("epicfight", "longsword"), LONGSWORD);
        presets.put(new ResourceLocation("epicfight", "greatsword"), GREATSWORD);
        presets.put(new ResourceLocation("epicfight", "tachi"), TACHI);
        presets.put(new ResourceLocation("epicfight", "uchigatana"), UCHIGATANA);
        presets.put(new ResourceLocation("epicfight", "spear"), SPEAR);
        presets.put(new ResourceLocation("epicfight", "dagger"), DAGGER);
        presets.put(new ResourceLocation("epicfight", "trident"), TRIDENT);
        presets.put(new ResourceLocation("epicfight", "shield"), SHIELD);
    }

    // A weapon held one way (two-handed weapons cannot go in the off hand) with its combo and innate skill.
    private static WeaponCapability.Builder weapon(WeaponCategory category, String combo, Styles style, String innate) {
        return WeaponCapability.builder().category(category).styleProvider(p -> style).canBePlacedOffhand(style == Styles.ONE_HAND)
                .newStyleCombo(style, combo(combo)).innateSkill(style, stack -> SkillManager.getSkill("epicfight:" + innate));
    }

    // Two-handed idle, walk and run poses.
    private static WeaponCapability.Builder poses(WeaponCapability.Builder builder, String name) {
        return builder.livingMotionModifier(Styles.TWO_HAND, LivingMotions.IDLE, AnimationManager.byKey("epicfight:biped/living/hold_" + name))
                .livingMotionModifier(Styles.TWO_HAND, LivingMotions.WALK, AnimationManager.byKey("epicfight:biped/living/walk_" + name))
                .livingMotionModifier(Styles.TWO_HAND, LivingMotions.RUN, AnimationManager.byKey("epicfight:biped/living/run_" + name));
    }

    @SuppressWarnings("unchecked")
    private static AnimationAccessor<? extends AttackAnimation>[] combo(String name) {
        return Animations.combo(name).toArray(new AnimationAccessor[0]);
    }

    private static WeaponCategory offhand(LivingEntityPatch<?> entitypatch) {
        return entitypatch.getHoldingItemCapability(InteractionHand.OFF_HAND).getWeaponCategory();
    }
}
