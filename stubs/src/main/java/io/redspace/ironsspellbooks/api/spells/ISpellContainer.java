// Stand-in for Iron's Spellbooks' ISpellContainer: the spells an item carries, kept in its tag under ISB_Spells.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface ISpellContainer {
    String KEY = "ISB_Spells";

    /** A spell and the level it is held at. */
    record SpellData(AbstractSpell spell, int level) {}

    int getMaxSpellCount();
    boolean spellWheel();
    List<SpellData> getActiveSpells();

    /** The spell at this index, or null. */
    default SpellData getSpellAtIndex(int index) {
        return index >= 0 && index < getActiveSpells().size() ? getActiveSpells().get(index) : null;
    }

    /** A scroll: one spell, not on the spell wheel. */
    static ISpellContainer createScrollContainer(AbstractSpell spell, int spellLevel, ItemStack stack) {
        return write(stack, new Stored(1, false, List.of(new SpellData(spell, spellLevel))));
    }

    /** An imbued item: one spell, cast from the spell wheel. */
    static ISpellContainer createImbuedContainer(AbstractSpell spell, int spellLevel, ItemStack stack) {
        return write(stack, new Stored(1, true, List.of(new SpellData(spell, spellLevel))));
    }

    static boolean isSpellContainer(ItemStack stack) {
        return stack != null && stack.m_41783_() != null && stack.m_41783_().m_128441_(KEY);
    }

    /** The container read from the stack's tag; an empty one when it carries none. Spells no longer registered are dropped. */
    static ISpellContainer get(ItemStack stack) {
        if (!isSpellContainer(stack)) return new Stored(0, false, List.of());
        CompoundTag tag = stack.m_41783_().m_128469_(KEY);
        List<SpellData> spells = new ArrayList<>();
        for (int i = 0; tag.m_128441_("spell" + i); i++) {
            String id = tag.m_128461_("spell" + i);
            int colon = id.indexOf(':');
            AbstractSpell spell = SpellRegistry.getSpell(new ResourceLocation(id.substring(0, colon), id.substring(colon + 1)));
            if (spell != null) spells.add(new SpellData(spell, tag.m_128451_("level" + i)));
        }
        return new Stored(tag.m_128451_("maxSpells"), tag.m_128471_("spellWheel"), spells);
    }

    private static ISpellContainer write(ItemStack stack, Stored container) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("maxSpells", container.maxSpells());
        tag.m_128379_("spellWheel", container.spellWheel());
        for (int i = 0; i < container.spells().size(); i++) {
            tag.m_128359_("spell" + i, container.spells().get(i).spell().getSpellId());
            tag.m_128405_("level" + i, container.spells().get(i).level());
        }
        stack.m_41784_().m_128365_(KEY, tag);
        return container;
    }

    record Stored(int maxSpells, boolean spellWheel, List<SpellData> spells) implements ISpellContainer {
        public int getMaxSpellCount() { return maxSpells; }
        public List<SpellData> getActiveSpells() { return spells; }
    }
}
