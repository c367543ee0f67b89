// Stand-in for Epic Fight's Style: a way of holding a weapon that selects its combo, motions and innate skill.
package yesman.epicfight.world.capabilities.item;

import yesman.epicfight.api.utils.ExtendableEnumManager;

public interface Style {
    ExtendableEnumManager<Style> ENUM_MANAGER = new ExtendableEnumManager<>("style");

    int universalOrdinal();

    boolean canUseOffhand();
}
