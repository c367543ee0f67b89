// Stand-in for Epic Fight's WeaponCapability: a weapon's style, per-style combos, innate skills and living motions.
package yesman.epicfight.world.capabilities.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Every per-style lookup is keyed by the style the builder's style provider returns for the
 * entity. A style with no combo makes getAutoAttackMotion return null, a style with no
 * innate-skill provider gives a null skill, and a style with no motions gives an empty map. The
 * constructor casts its builder to WeaponCapability.Builder, so a plain CapabilityItem.Builder
 * fails there. Epic Fight's own weapon capability also holds colliders and hit and swing sounds,
 * which this stub omits.
 */
public class WeaponCapability extends CapabilityItem {
    protected final Function<LivingEntityPatch<?>, Style> stylegetter;
    protected final boolean canBePlacedOffhand;
    protected final Map<Style, List<AnimationAccessor<? extends AttackAnimation>>> autoAttackMotions;
    // Read by the mod through reflection: one innate-skill provider per style.
    private final Map<Style, Function<ItemStack, Skill>> innateSkill;
    protected final Map<Style, Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>>> livingMotionModifiers;

    protected WeaponCapability(CapabilityItem.Builder builder) {
        super(builder);
        WeaponCapability.Builder weapon = (WeaponCapability.Builder) builder;
        this.stylegetter = weapon.styleProvider;
        this.canBePlacedOffhand = weapon.canBePlacedOffhand;
        this.autoAttackMotions = weapon.autoAttackMotions;
        this.innateSkill = weapon.innateSkills;
        this.livingMotionModifiers = weapon.livingMotionModifiers;
    }

    // Mixin target (InnateSkillMixin): the provider registered for the current style.
    @Override
    public Skill getInnateSkill(PlayerPatch<?> playerpatch, ItemStack itemstack) {
        Function<ItemStack, Skill> provider = this.innateSkill.get(this.getStyle(playerpatch));
        return provider == null ? null : provider.apply(itemstack);
    }

    // Mixin target (ArtStyleMixin).
    @Override
    public Style getStyle(LivingEntityPatch<?> entitypatch) {
        return this.stylegetter.apply(entitypatch);
    }

    // Mixin target (MoonPoseMixin): the main hand's motions for the current style; the off hand adds none.
    @Override
    public Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>> getLivingMotionModifier(LivingEntityPatch<?> entitypatch, InteractionHand hand) {
        if (hand == InteractionHand.OFF_HAND) return super.getLivingMotionModifier(entitypatch, hand);
        return this.livingMotionModifiers.getOrDefault(this.getStyle(entitypatch), Map.of());
    }

    @Override
    public List<AnimationAccessor<? extends AttackAnimation>> getAutoAttackMotion(PlayerPatch<?> playerpatch) {
        return this.autoAttackMotions.get(this.getStyle(playerpatch));
    }

    @Override
    public boolean canBePlacedOffhand() { return this.canBePlacedOffhand; }

    public static WeaponCapability.Builder builder() { return new WeaponCapability.Builder(); }

    public static class Builder extends CapabilityItem.Builder {
        private Function<LivingEntityPatch<?>, Style> styleProvider = entitypatch -> Styles.ONE_HAND;
        private boolean canBePlacedOffhand = true;
        private final Map<Style, List<AnimationAccessor<? extends AttackAnimation>>> autoAttackMotions = new HashMap<>();
        private final Map<Style, Function<ItemStack, Skill>> innateSkills = new LinkedHashMap<>();
        private final Map<Style, Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>>> livingMotionModifiers = new HashMap<>();

        protected Builder() {
            this.constructor = WeaponCapability::new;
        }

        @Override
        public WeaponCapability.Builder category(WeaponCategory category) { super.category(category); return this; }
        public WeaponCapability.Builder styleProvider(Function<LivingEntityPatch<?>, Style> styleProvider) { this.styleProvider = styleProvider; return this; }
        public WeaponCapability.Builder canBePlacedOffhand(boolean canBePlacedOffhand) { this.canBePlacedOffhand = canBePlacedOffhand; return this; }
        public WeaponCapability.Builder innateSkill(Style style, Function<ItemStack, Skill> provider) { this.innateSkills.put(style, provider); return this; }

        @SafeVarargs
        public final WeaponCapability.Builder newStyleCombo(Style style, AnimationAccessor<? extends AttackAnimation>... motions) {
            this.autoAttackMotions.put(style, new ArrayList<>(Arrays.asList(motions)));
            return this;
        }

        public WeaponCapability.Builder livingMotionModifier(Style style, LivingMotion motion, AnimationAccessor<? extends StaticAnimation> animation) {
            this.livingMotionModifiers.computeIfAbsent(style, k -> new HashMap<>()).put(motion, animation);
            return this;
        }
    }
}
