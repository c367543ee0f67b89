// Stand-in for Epic Fight's WeaponCategory: the weapon class of an item.
package yesman.epicfight.world.capabilities.item;

public interface WeaponCategory {
    int universalOrdinal();
}
