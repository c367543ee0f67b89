// Stand-in for Iron's Spellbooks' CastSource: what a spell is cast from.
package io.redspace.ironsspellbooks.api.spells;

public enum CastSource {
    SPELLBOOK, SCROLL, SWORD;

    /** Spellbooks and imbued weapons spend mana; scrolls are spent themselves. */
    public boolean consumesMana() { return this != SCROLL; }
}
