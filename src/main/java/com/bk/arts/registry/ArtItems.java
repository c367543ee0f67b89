package com.bk.arts.registry;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.art.WeaponArt;
import com.bk.arts.scroll.ArtCatalogue;
import com.bk.arts.scroll.ArtScrollItem;
import com.bk.arts.scroll.ArtSources;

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
        output.m_246342_(ArtScrollItem.of(ART_SCROLL.get(), ArtCatalogue.DEFAULT_ASH));
        for (WeaponArt art : WeaponArt.values()) {
            if (ArtCatalogue.art(art.id()) != null) {
                output.m_246342_(ArtScrollItem.of(ART_SCROLL.get(), art.id()));
            }
        }
        // Every loaded weapon-innate skill that has a scroll, sorted by source, then by id.
        try {
            java.util.List<yesman.epicfight.skill.Skill> shown =
                new java.util.ArrayList<>(yesman.epicfight.api.data.reloader.SkillManager.getSkills(
                    s -> ArtCatalogue.isWeaponArt(s) && ArtCatalogue.hasScroll(s)));
            shown.sort(java.util.Comparator
                .comparingDouble((yesman.epicfight.skill.Skill s) -> s.getRegistryName() == null
                    ? 0.0D : ArtSources.indexOf(s.getRegistryName().toString()))
                .thenComparing(s -> String.valueOf(s.getRegistryName())));
            for (yesman.epicfight.skill.Skill skill : shown) {
                if (skill.getRegistryName() != null) {
                    output.m_246342_(ArtScrollItem.of(ART_SCROLL.get(), skill.getRegistryName().toString()));
                }
            }

            // Log which weapon arts get a scroll and which are withheld.
            java.util.List<String> offered = new java.util.ArrayList<>();
            java.util.List<String> withheld = new java.util.ArrayList<>();
            for (yesman.epicfight.skill.Skill skill : yesman.epicfight.api.data.reloader.SkillManager
                    .getSkills(com.bk.arts.scroll.ArtCatalogue::isWeaponArt)) {
                (com.bk.arts.scroll.ArtCatalogue.hasScroll(skill) ? offered : withheld)
                    .add(String.valueOf(skill.getRegistryName()));
            }
            java.util.Collections.sort(offered);
            java.util.Collections.sort(withheld);
            BKWeaponArts.LOGGER.info(
                "Scrolls: {} arts offered [{}], {} withheld [{}]",
                offered.size(), String.join(", ", offered),
                withheld.size(), String.join(", ", withheld));
        } catch (RuntimeException skipped) {
            BKWeaponArts.LOGGER.warn("Could not list skill scrolls for the creative tab", skipped);
        }
    }
}
