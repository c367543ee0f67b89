/*
 * Wraps one weapon art as an Iron's Spellbooks spell whose fields are all fixed at construction:
 * an id under the bks_weapon_arts namespace, a one-level config with no cooldown, and a flat mana
 * cost. Iron's asks canBeCastedBy first, which fails with a translated message before deferring to
 * the superclass checks. onCast then, on the server only, marks the player through SkillSignal,
 * runs the ArtCast callback on the caster's Epic Fight patch, and finally calls super.onCast.
 */
package com.bk.arts.compat.irons;

import com.bk.arts.mana.SkillSignal;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastResult;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * A weapon art exposed as an Iron's Spellbooks spell: an instant cast that
 * starts the art on the caster.
 */
public class ArtSpell extends AbstractSpell {

    /** What a cast does beyond being paid for. */
    @FunctionalInterface
    public interface ArtCast {
        /**
         * Receives the caster's server-side Epic Fight patch; onCast calls it only when that patch
         * exists.
         */
        void run(ServerPlayerPatch player);
    }

    private final ResourceLocation spellId;
    private final DefaultConfig config;
    private final ArtCast cast;

    private final AnimationHolder castAnimation;

    public ArtSpell(String artId, ResourceLocation school, int manaCost, ArtCast cast,
                    AnimationHolder castAnimation) {
        // The art id becomes the path, so art "x" yields spell id bks_weapon_arts:x; an id with
        // characters invalid in a resource path makes ResourceLocation throw here.
        this.spellId = new ResourceLocation("bks_weapon_arts", artId);
        this.cast = cast;
        this.castAnimation = castAnimation;
        // With max level 1 every cast is at level 1, so the zero per-level values below never
        // change cost or power.
        this.config = new DefaultConfig()
                .setMinRarity(SpellRarity.COMMON)
                .setSchoolResource(school)
                .setMaxLevel(1)
                .setCooldownSeconds(0.0)
                .setAllowCrafting(true)
                .build();
        // The cost is manaCost at every level because the per-level increase is 0; a cost of 90
        // stays 90.
        this.baseManaCost = manaCost;
        this.manaCostPerLevel = 0;
        this.baseSpellPower = 0;
        this.spellPowerPerLevel = 0;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return spellId;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return config;
    }

    @Override
    public CastType getCastType() {
        return CastType.INSTANT;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return castAnimation;
    }

    @Override
    public AnimationHolder getCastFinishAnimation() {
        return AnimationHolder.none();
    }

    @Override
    public CastResult canBeCastedBy(int spellLevel, CastSource castSource, MagicData playerMagicData, Player player) {
        // An art needs a weapon in hand, Epic Fight mode and a state that allows skills.
        if (!isWeapon(player.m_21205_())) {
            return new CastResult(CastResult.Type.FAILURE,
                    Component.m_237115_("ui.bks_weapon_arts.requires_weapon"));
        }
        // A player with no Epic Fight patch skips the mode and state checks and goes straight to
        // the superclass check.
        PlayerPatch<?> epic = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (epic != null) {
            if (epic.getPlayerMode() != PlayerPatch.PlayerMode.EPICFIGHT) {
                return new CastResult(CastResult.Type.FAILURE,
                        Component.m_237115_("ui.bks_weapon_arts.sheathed"));
            }
            if (!epic.getEntityState().canUseSkill()) {
                return new CastResult(CastResult.Type.FAILURE,
                        Component.m_237115_("ui.bks_weapon_arts.busy"));
            }
        }
        // Reached only when every check above passed; the superclass result is returned as it is.
        return super.canBeCastedBy(spellLevel, castSource, playerMagicData, player);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource,
                       MagicData playerMagicData) {
        // Non-player casters and client-side casts run no art, yet super.onCast below still runs
        // for every caster.
        if (caster instanceof ServerPlayer serverPlayer) {
            ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(serverPlayer, ServerPlayerPatch.class);
            if (patch != null) {
                // Mark the player before running the art.
                SkillSignal.mark(serverPlayer);
                cast.run(patch);
            }
        }
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /** Whether the stack gives attack damage in the main hand. */
    public static boolean isWeapon(ItemStack stack) {
        // An empty stack never counts; otherwise the stack's attribute modifier map for that slot
        // must contain Attributes.f_22281_.
        return !stack.m_41619_() && stack.m_41638_(EquipmentSlot.MAINHAND).containsKey(Attributes.f_22281_);
    }
}
