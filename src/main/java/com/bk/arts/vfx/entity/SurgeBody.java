/*
 * Four surge body states, with a bounds-checked ordinal lookup and a flag that marks only
 * COLLAPSING as dark.
 */
package com.bk.arts.vfx.entity;

public enum SurgeBody {
    NONE,
    BURNING,
    COLLAPSING,
    SOLID;

    /**
     * Cached once because each values() call returns a fresh array.
     */
    private static final SurgeBody[] VALUES = values();

    /** Out-of-range ordinals fall back to {@link #NONE}. */
    public static SurgeBody byOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : NONE;
    }

    public boolean isDark() {
        return this == COLLAPSING;
    }
}
