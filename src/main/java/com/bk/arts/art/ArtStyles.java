package com.bk.arts.art;

import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;

/**
 * The mod's own Epic Fight style, used for the art stance combo and motions.
 */
public final class ArtStyles implements Style {

    /** The stance style. */
    public static final ArtStyles STANCE;

    static {
        // make sure the built-in styles are assigned first
        CapabilityItem.Styles.values();
        // Calling values() above forces the built-in styles to take their ordinals first, so
        // STANCE is assigned after them.
        STANCE = new ArtStyles("bks_weapon_arts:stance", false);
    }

    private final String name;
    private final boolean canUseOffhand;
    private final int ordinal;

    private ArtStyles(String name, boolean canUseOffhand) {
        this.name = name;
        this.canUseOffhand = canUseOffhand;
        // The constructor is private and only STANCE is created, so one ordinal is assigned.
        this.ordinal = Style.ENUM_MANAGER.assign(this);
    }

    @Override
    public int universalOrdinal() {
        return this.ordinal;
    }

    @Override
    public boolean canUseOffhand() {
        return this.canUseOffhand;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
