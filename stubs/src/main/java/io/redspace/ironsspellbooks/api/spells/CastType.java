// Stand-in for Iron's Spellbooks' CastType: how long a cast takes.
package io.redspace.ironsspellbooks.api.spells;

/**
 * Only INSTANT here; Iron's Spellbooks also has long and continuous casts.
 */
public enum CastType { INSTANT }
