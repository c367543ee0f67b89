package com.bk.arts.portable;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.art.WeaponArt;
import com.bk.arts.art.WeaponArts;
import com.bk.arts.vfx.StanceArtFiring;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Further portable Weapon Arts beyond the ER tier:
 * <ul>
 *   <li>the Nightfall tier from {@link PortableNightfallArts};</li>
 *   <li>the mod's own arts, Stomp plus the stance arts, cast server-side
 *       through {@code WeaponArts} and {@code StanceArtFiring};</li>
 *   <li>the Epic Fight tier: the skills in {@link #EPIC_FIGHT_ARTS}, run as-is
 *       through {@link Skill#executeOnServer}.</li>
 * </ul>
 */
public final class ExtraArts {
    private ExtraArts() {}

    /** All extra art entries, in tier order. */
    public static List<PortableErArts.ArtEntry> all() {
        List<PortableErArts.ArtEntry> arts = new ArrayList<>();
        arts.addAll(PortableNightfallArts.allArts());
        arts.addAll(ownArts());
        arts.addAll(epicFightArts());
        return arts;
    }

    private static List<PortableErArts.ArtEntry> ownArts() {
        List<PortableErArts.ArtEntry> arts = new ArrayList<>();
        // Stomp begins on the server, then the same spell follow-up scheduling used by
        // PortableErArts is applied.
        arts.add(new PortableErArts.ArtEntry(WeaponArt.STOMP.id(), "evocation", patch -> {
            WeaponArts.beginStomp(patch.getOriginal());
            PortableErArts.scheduleSpellFollowUp(patch);
        }));
        arts.add(stance(WeaponArt.STANCE, false, false));
        arts.add(stance(WeaponArt.STANCE_MOONLIGHT, false, true));
        arts.add(stance(WeaponArt.KATANA_STANCE, true, false));
        arts.add(stance(WeaponArt.KATANA_STANCE_MAGIC, true, true));
        return arts;
    }

    // Katana stances are filed under "evocation", the others under "ender".
    private static PortableErArts.ArtEntry stance(WeaponArt art, boolean katana, boolean magic) {
        // katana only selects the category, "evocation" versus "ender". magic is passed straight
        // through to castStanceCut.
        return new PortableErArts.ArtEntry(art.id(), katana ? "evocation" : "ender",
                patch -> StanceArtFiring.castStanceCut(patch, katana, magic));
    }

    /**
     * Epic Fight weapon-innate skill ids run as portable arts. Each entry's id is
     * the skill id with ':' replaced by '.'.
     */
    private static final String[] EPIC_FIGHT_ARTS = {
        "epicfight:dancing_edge",
        "epicfight:grasping_spire",
        "epicfight:heartpiercer",
        "epicfight:sharp_stab",
        "epicfight:sweeping_edge",
        "epicfight:the_guillotine",
        "epicfight:wrathful_lighting",
    };

    private static List<PortableErArts.ArtEntry> epicFightArts() {
        List<PortableErArts.ArtEntry> arts = new ArrayList<>();
        for (String id : EPIC_FIGHT_ARTS) {
            // The entry id swaps ':' for '.', e.g. "epicfight:sharp_stab" becomes
            // "epicfight.sharp_stab". The lambda keeps the colon form for the skill lookup.
            arts.add(new PortableErArts.ArtEntry(id.replace(':', '.'), "evocation", patch -> runEpicFightSkill(patch, id)));
        }
        return arts;
    }

    private static void runEpicFightSkill(ServerPlayerPatch patch, String skillId) {
        // Runtime and linkage failures from Epic Fight are logged as a warning, so a broken or
        // incompatible skill does not abort the caller.
        try {
            Skill skill = SkillManager.getSkill(skillId);
            // An unknown skill id or a missing weapon-innate container silently does nothing.
            if (skill == null) return;
            SkillContainer container = patch.getSkill(SkillSlots.WEAPON_INNATE);
            if (container == null) return;
            // The skill receives an empty fresh buffer as arguments. Reading from it fails with a
            // runtime exception, which the catch below logs.
            skill.executeOnServer(container, new FriendlyByteBuf(Unpooled.buffer()));
        } catch (RuntimeException | LinkageError e) {
            BKWeaponArts.LOGGER.warn("[irons] Epic Fight art '{}' could not be cast as a spell ({})", skillId, e.toString());
        }
    }
}
