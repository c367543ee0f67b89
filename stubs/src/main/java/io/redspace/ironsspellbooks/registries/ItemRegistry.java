// Stand-in for Iron's Spellbooks' ItemRegistry: its scroll item, irons_spellbooks:scroll.
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.item.Scroll;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ItemRegistry {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "irons_spellbooks");
    /**
     * Only the scroll is registered in this stub; Iron's Spellbooks registers many more items.
     */
    public static final RegistryObject<Item> SCROLL = ITEMS.register("scroll", Scroll::new);
}
