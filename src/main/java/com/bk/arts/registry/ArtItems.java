/*
 * Registers the single art scroll item, limited to stacks of 1 and of rare rarity, and a creative
 * tab whose icon is an unstamped scroll and whose contents fillScrolls builds. fillScrolls puts
 * the clear scroll first, then one scroll per WeaponArt that ArtCatalogue does not exclude, then
 * one per loaded weapon-innate Epic Fight skill that has a scroll. It also logs which
 * weapon-innate skills are offered or withheld. A runtime failure while reading skills is logged
 * and leaves the tab with the entries added so far. register must be called with the mod bus for
 * either register to take effect.
 */
package com.bk.arts.registry;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.art.WeaponArt;
import com.bk.arts.scroll.ArtCatalogue;
import com.bk.arts.scroll.ArtScrollItem;
import com.bk.arts.scroll.ArtSources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.Skill;

/**
 * Items and the creative tab: the art scroll.
 */
public final class ArtItems {

    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, "bks_weapon_arts");

    public static final DeferredRegister<CreativeModeTab> TABS =
        DeferredRegister.create(Registries.f_279569_, "bks_weapon_arts");

    /** The art scroll. */
    public static final RegistryObject<Item> ART_SCROLL = ITEMS.register("art_scroll",
        () -> new ArtScrollItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    /**
     * The icon and the contents are given as lambdas that run later, not at class load, so calling
     * ART_SCROLL.get() inside them is valid once items are registered.
     */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("arts",
        () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.bks_weapon_arts"))
            .m_257737_(() -> new ItemStack(ART_SCROLL.get()))
            .m_257501_((params, output) -> fillScrolls(output))
            .m_257652_());

    private ArtItems() {}

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
        TABS.register(modBus);
    }

    /** The scrolls the tab offers. The default Ash of War scroll leads. */
    private static void fillScrolls(CreativeModeTab.Output output) {
        // The clear scroll is added without checking the config, since ArtCatalogue.art is not
        // consulted for it.
        output.m_246342_(ArtScrollItem.of(ART_SCROLL.get(), ArtCatalogue.DEFAULT_ASH));
        for (WeaponArt art : WeaponArt.values()) {
            // ArtCatalogue.art returns null for an id the config excludes, so excluded arts get no
            // scroll here.
            if (ArtCatalogue.art(art.id()) != null) {
                output.m_246342_(ArtScrollItem.of(ART_SCROLL.get(), art.id()));
            }
        }
        // Every loaded weapon-innate skill that has a scroll, sorted by source, then by id.
        try {
            List<Skill> shown =
                new ArrayList<>(SkillManager.getSkills(
                    s -> ArtCatalogue.isWeaponArt(s) && ArtCatalogue.hasScroll(s)));
            // Sorts by the ArtSources index of the full id, then by the id string. For example,
            // two skills whose sources share an index are ordered alphabetically by namespaced id,
            // while a lower source index always comes first.
            shown.sort(Comparator
                .comparingDouble((Skill s) -> s.getRegistryName() == null
                    ? ArtSources.DEFAULT : ArtSources.indexOf(s.getRegistryName().toString()))
                .thenComparing(s -> String.valueOf(s.getRegistryName())));
            for (Skill skill : shown) {
                if (skill.getRegistryName() != null) {
                    output.m_246342_(ArtScrollItem.of(ART_SCROLL.get(), skill.getRegistryName().toString()));
                }
            }

            // Log which weapon arts get a scroll and which are withheld.
            List<String> offered = new ArrayList<>();
            List<String> withheld = new ArrayList<>();
            // This second pass covers every weapon-innate skill, not only those shown. Excluded
            // ids and own moves the config gives no scroll land in withheld, and a skill with no
            // registry name is listed as null.
            for (Skill skill : SkillManager
                    .getSkills(ArtCatalogue::isWeaponArt)) {
                (ArtCatalogue.hasScroll(skill) ? offered : withheld)
                    .add(String.valueOf(skill.getRegistryName()));
            }
            Collections.sort(offered);
            Collections.sort(withheld);
            BKWeaponArts.LOGGER.info(
                "Scrolls: {} arts offered [{}], {} withheld [{}]",
                offered.size(), String.join(", ", offered),
                withheld.size(), String.join(", ", withheld));
        } catch (RuntimeException skipped) {
            // Scrolls added to output before the failure stay in the tab, so it may be partly
            // filled.
            BKWeaponArts.LOGGER.warn("Could not list skill scrolls for the creative tab", skipped);
        }
    }
}
