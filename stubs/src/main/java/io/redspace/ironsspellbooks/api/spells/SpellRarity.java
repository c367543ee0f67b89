// Stand-in for Iron's Spellbooks' SpellRarity: the rarity tier of a spell.
package io.redspace.ironsspellbooks.api.spells;

/**
 * Only COMMON here; Iron's Spellbooks also has higher tiers up to legendary.
 */
public enum SpellRarity { COMMON }
