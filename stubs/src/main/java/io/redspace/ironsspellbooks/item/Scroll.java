// Stand-in for Iron's Spellbooks' scroll item: using it casts the spell it carries and spends the scroll.
package io.redspace.ironsspellbooks.item;

import io.redspace.ironsspellbooks.api.spells.CastResult;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Scroll extends Item {
    public Scroll() { super(new Item.Properties()); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        ISpellContainer.SpellData spell = ISpellContainer.get(stack).getSpellAtIndex(0);
        if (spell == null) return InteractionResultHolder.m_19098_(stack);
        if (level.f_46443_) return InteractionResultHolder.m_19092_(stack, true);
        CastResult result = spell.spell().attemptInitiateCast(spell.level(), level, player, CastSource.SCROLL);
        if (!result.isSuccess()) return InteractionResultHolder.m_19098_(stack);
        if (!player.m_7500_()) stack.m_41774_(1);
        return InteractionResultHolder.m_19092_(stack, false);
    }
}
