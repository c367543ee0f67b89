package com.bk.arts.art;

/**
 * Art input kind, sent by the client to the server.
 */
public enum ArtInput {
    /** Art key pressed. */
    ART_PRESS,
    /** Art key released. */
    ART_RELEASE,
    /** Right click. */
    RIGHT_CLICK,
    /** Alternate click. */
    ALT_CLICK;

    /**
     * Cached because values() returns a fresh copy on each call.
     */
    private static final ArtInput[] VALUES = values();

    /**
     * Direction bit flags for the W/S/A/D keys held when the art fired.
     */
    public static final int DIR_W = 1, DIR_S = 2, DIR_A = 4, DIR_D = 8;

    /**
     * Any id outside 0..3 yields null, so callers must reject unknown client ids.
     */
    public static ArtInput byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : null;
    }
}
