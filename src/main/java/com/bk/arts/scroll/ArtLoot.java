package com.bk.arts.scroll;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.art.WeaponArt;
import com.bk.arts.registry.ArtItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.SetNbtFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.Skill;

/**
 * Adds a pool of art scrolls to selected vanilla structure chests. The pool rolls once, with the chest's chance, and
 * picks one scroll, all scrolls weighted equally.
 */
public final class ArtLoot {

    private ArtLoot() {}

    /** Vanilla chest tables that get the scroll pool, with the chance that the pool yields a scroll. */
    private static final Map<String, Float> CHESTS = Map.ofEntries(
        Map.entry("chests/igloo_chest", 0.04F),
        Map.entry("chests/ruined_portal", 0.05F),
        Map.entry("chests/underwater_ruin_big", 0.05F),
        Map.entry("chests/simple_dungeon", 0.06F),
        Map.entry("chests/abandoned_mineshaft", 0.06F),
        Map.entry("chests/pillager_outpost", 0.07F),
        Map.entry("chests/stronghold_corridor", 0.07F),
        Map.entry("chests/stronghold_crossing", 0.07F),
        Map.entry("chests/desert_pyramid", 0.08F),
        Map.entry("chests/jungle_temple", 0.08F),
        Map.entry("chests/shipwreck_treasure", 0.08F),
        Map.entry("chests/village/village_weaponsmith", 0.08F),
        Map.entry("chests/nether_bridge", 0.09F),
        Map.entry("chests/stronghold_library", 0.10F),
        Map.entry("chests/buried_treasure", 0.10F),
        Map.entry("chests/woodland_mansion", 0.14F),
        Map.entry("chests/bastion_treasure", 0.18F),
        Map.entry("chests/ancient_city", 0.20F),
        Map.entry("chests/end_city_treasure", 0.22F));

    /**
     * A name unique to this mod keeps the pool from clashing with other pools in the same table.
     */
    private static final String POOL_NAME = "bks_weapon_arts_scroll";

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        // Only vanilla chest tables.
        ResourceLocation id = event.getName();
        // Only the minecraft namespace is checked, and the lookup is then made by path alone.
        if (!"minecraft".equals(id.m_135827_())) return;
        Float chance = CHESTS.get(id.m_135815_());
        if (chance == null) return;

        // No scrolls, no pool.
        List<LootPoolEntryContainer.Builder<?>> entries = scrollEntries();
        // Adding a pool with no entries would only waste a roll, so none is added.
        if (entries.isEmpty()) return;

        // One roll, gated by the chest's chance. Entries carry equal weight, so with an end city
        // chance of 0.22 and 10 scrolls, each scroll appears in about 2.2% of chests.
        LootPool.Builder pool = LootPool.m_79043_()
            .name(POOL_NAME)
            .m_165133_(ConstantValue.m_165692_(1.0F))
            .m_79080_(LootItemRandomChanceCondition.m_81927_(chance));
        for (LootPoolEntryContainer.Builder<?> entry : entries) pool.m_79076_(entry);

        event.getTable().addPool(pool.m_79082_());
    }

    /** One entry per art, each a scroll carrying the art id in its {@code BKArt} tag. */
    private static List<LootPoolEntryContainer.Builder<?>> scrollEntries() {
        // The entries are rebuilt on every table load, so they reflect the skills that are
        // readable at that moment.
        List<LootPoolEntryContainer.Builder<?>> entries = new ArrayList<>();
        // This mod's own weapon arts.
        for (WeaponArt art : WeaponArt.values()) {
            if (ArtCatalogue.art(art.id()) != null) entries.add(entry(art.id()));
        }
        // Then every loaded weapon-innate skill that has a scroll.
        try {
            for (Skill skill : SkillManager.getSkills(s -> ArtCatalogue.isWeaponArt(s) && ArtCatalogue.hasScroll(s))) {
                if (skill.getRegistryName() != null) entries.add(entry(skill.getRegistryName().toString()));
            }
        } catch (RuntimeException e) {
            BKWeaponArts.LOGGER.warn(
                "[art-loot] skills not readable while building the loot pool; only this mod's own arts were added",
                e);
        }
        return entries;
    }

    private static LootPoolEntryContainer.Builder<?> entry(String artId) {
        var tag = new CompoundTag();
        // The art id is stored under BKArt in the stack's tag.
        tag.m_128359_("BKArt", artId);
        return LootItem.m_79579_(ArtItems.ART_SCROLL.get())
            .m_79078_(SetNbtFunction.m_81187_(tag));
    }
}
