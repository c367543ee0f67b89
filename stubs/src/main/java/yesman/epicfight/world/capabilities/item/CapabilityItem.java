// Stand-in for Epic Fight's CapabilityItem: what Epic Fight knows of an item (category, style, innate skill, combo).
package yesman.epicfight.world.capabilities.item;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Keeps only an item's weapon category and fixed defaults: no innate skill, ONE_HAND style when
 * the item can go in the off hand and TWO_HAND otherwise, no living-motion overrides and the fist
 * combo. Epic Fight's own class also carries attribute modifiers, hit and swing sounds and a
 * weapon collider, none of which this stub models.
 */
public class CapabilityItem {
    // The capability of empty hands and of items no preset covers.
    public static final CapabilityItem EMPTY = builder().build();
    protected final WeaponCategory weaponCategory;

    protected CapabilityItem(CapabilityItem.Builder builder) {
        this.weaponCategory = builder.category;
    }

    public WeaponCategory getWeaponCategory() { return this.weaponCategory; }

    // Mixin target (InnateSkillMixin): a plain item grants no innate skill.
    public Skill getInnateSkill(PlayerPatch<?> playerpatch, ItemStack itemstack) {
        return null;
    }

    // Mixin target (ArtStyleMixin).
    public Style getStyle(LivingEntityPatch<?> entitypatch) {
        return this.canBePlacedOffhand() ? Styles.ONE_HAND : Styles.TWO_HAND;
    }

    // Mixin target (ArtSlotSyncMixin): puts the innate skill of the newly held stack into the WEAPON_INNATE slot.
    public void changeWeaponInnateSkill(PlayerPatch<?> playerpatch, ItemStack itemstack) {
        SkillContainer container = playerpatch.getSkill(SkillSlots.WEAPON_INNATE);
        if (container != null) container.setSkill(this.getInnateSkill(playerpatch, itemstack));
    }

    public Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>> getLivingMotionModifier(LivingEntityPatch<?> entitypatch, InteractionHand hand) {
        return Map.of();
    }

    // Bare-handed combo.
    public List<AnimationAccessor<? extends AttackAnimation>> getAutoAttackMotion(PlayerPatch<?> playerpatch) {
        return Animations.combo("fist");
    }

    public boolean canBePlacedOffhand() { return true; }

    public static CapabilityItem.Builder builder() { return new CapabilityItem.Builder(); }

    public String toString() { return this.getClass().getSimpleName() + "[" + this.weaponCategory + "]"; }

    public enum Styles implements Style {
        COMMON(true), ONE_HAND(true), TWO_HAND(false), MOUNT(true), SHEATH(false);

        private final boolean canUseOffhand;
        private final int id;

        Styles(boolean canUseOffhand) {
            this.canUseOffhand = canUseOffhand;
            this.id = Style.ENUM_MANAGER.assign(this);
        }

        public int universalOrdinal() { return this.id; }
        public boolean canUseOffhand() { return this.canUseOffhand; }
    }

    public enum WeaponCategories implements WeaponCategory {
        NOT_WEAPON, AXE, FIST, GREATSWORD, HOE, PICKAXE, SHOVEL, SWORD, UCHIGATANA, SPEAR, TACHI, TRIDENT, LONGSWORD, DAGGER, SHIELD, RANGED;

        public int universalOrdinal() { return this.ordinal(); }
    }

    public static class Builder {
        protected WeaponCategory category = WeaponCategories.NOT_WEAPON;
        protected Function<CapabilityItem.Builder, CapabilityItem> constructor = CapabilityItem::new;

        public CapabilityItem.Builder category(WeaponCategory category) { this.category = category; return this; }
        public CapabilityItem.Builder constructor(Function<CapabilityItem.Builder, CapabilityItem> constructor) { this.constructor = constructor; return this; }
        public CapabilityItem build() { return this.constructor.apply(this); }
    }
}
