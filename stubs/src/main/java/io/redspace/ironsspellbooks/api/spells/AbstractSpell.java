// Stand-in for Iron's Spellbooks' AbstractSpell: a spell's id, config, mana cost and its server cast.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.network.SyncManaPacket;
import io.redspace.ironsspellbooks.setup.Messages;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractSpell {
    protected int baseManaCost;
    protected int manaCostPerLevel;
    protected int baseSpellPower;
    protected int spellPowerPerLevel;

    public abstract ResourceLocation getSpellResource();
    public abstract DefaultConfig getDefaultConfig();
    public abstract CastType getCastType();
    public AnimationHolder getCastStartAnimation() { return AnimationHolder.none(); }
    public AnimationHolder getCastFinishAnimation() { return AnimationHolder.none(); }

    public String getSpellId() { return getSpellResource().toString(); }
    public boolean isEnabled() { return getDefaultConfig().enabled; }
    public int getManaCost(int spellLevel) { return baseManaCost + manaCostPerLevel * (spellLevel - 1); }
    public int getSpellPower(int spellLevel) { return baseSpellPower + spellPowerPerLevel * (spellLevel - 1); }

    /** Whether the player may cast now: enough mana when the source spends mana. */
    public CastResult canBeCastedBy(int spellLevel, CastSource castSource, MagicData playerMagicData, Player player) {
        if (castSource.consumesMana() && playerMagicData.getMana() < getManaCost(spellLevel)) {
            return new CastResult(CastResult.Type.FAILURE, Component.m_237115_("ui.irons_spellbooks.cast_error_mana"));
        }
        return new CastResult(CastResult.Type.SUCCESS, null);
    }

    /** What the spell does; the base spell does nothing more. */
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
    }

    /**
     * Host hook, Iron's server cast: canBeCastedBy (its message shown on the action bar), then the mana paid and
     * synced when the source spends mana, then onCast (every spell here is instant).
     */
    public CastResult attemptInitiateCast(int spellLevel, Level level, Player player, CastSource castSource) {
        if (level.f_46443_ || !(player instanceof ServerPlayer serverPlayer)) {
            return new CastResult(CastResult.Type.FAILURE, null);
        }
        MagicData data = MagicData.getPlayerMagicData(serverPlayer);
        CastResult result = canBeCastedBy(spellLevel, castSource, data, serverPlayer);
        if (result.message != null) serverPlayer.m_5661_(result.message, true);
        if (!result.isSuccess()) return result;
        if (castSource.consumesMana()) {
            data.setMana(data.getMana() - getManaCost(spellLevel));
            Messages.sendToPlayer(new SyncManaPacket(data), serverPlayer);
        }
        onCast(level, spellLevel, serverPlayer, castSource, data);
        return result;
    }
}
