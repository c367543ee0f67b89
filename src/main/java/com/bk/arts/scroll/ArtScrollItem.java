/*
 * Defines the art scroll item: making stamped scrolls, recognising scrolls (this item or Iron's
 * Spells' own scroll item), and the scroll's name, tooltip, sneak-use and per-tick inventory
 * check. The art id read through ArtStamp drives each of these, while ArtCatalogue decides whether
 * the id resolves, which weapon classes it fits and whether it is the clear scroll or a locked
 * move. SkillCostConfig supplies the experience paid for a scroll and which arts are excluded. The
 * display name and the origin line in the tooltip share one colour, chosen from the position of
 * the art's source.
 */
package com.bk.arts.scroll;

import com.bk.arts.compat.irons.IronsArtIntegration;
import com.bk.arts.config.SkillCostConfig;
import com.bk.arts.portable.PortableArts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * An art scroll: an item stamped with an art id, which smithing then applies
 * to a weapon.
 */
public class ArtScrollItem extends Item {

    public ArtScrollItem(Properties properties) {
        super(properties);
    }

    /** An order for {@code artId}, scribed into a fresh scroll. */
    public static ItemStack of(Item scroll, String artId) {
        // The id is made canonical before stamping, and stamping works on a copy, so the new stack
        // handed in is not itself changed.
        ItemStack stamped = ArtStamp.stamped(new ItemStack(scroll),
                ArtCatalogue.canonical(artId));
        // Handed over in the form Iron's Spells expects for its scrolls.
        return IronsArtIntegration.asIronsScroll(stamped);
    }

    /**
     * Whether this stack is any kind of art scroll, Iron's Spells' own scroll
     * item included.
     */
    public static boolean isArtScroll(ItemStack stack) {
        // A null or empty stack is never a scroll, even if a tag on it would say otherwise.
        if (stack == null || stack.m_41619_()) return false;
        if (stack.m_41720_() instanceof ArtScrollItem) return true;

        // Any other item counts only if its registry key is exactly irons_spellbooks:scroll; an
        // unregistered item has no key and is rejected.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return id != null && "irons_spellbooks".equals(id.m_135827_())
                && "scroll".equals(id.m_135815_());
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        String artId = ArtStamp.get(stack);
        // An unstamped stack keeps the item's ordinary name.
        if (artId == null) return super.m_7626_(stack);
        return Component.m_237110_("item.bks_weapon_arts.art_scroll.named",
                        ArtCatalogue.displayName(artId))
                .m_130940_(colourOf(artId));
    }

    /** A fixed colour for the source mod of the art. */
    private static ChatFormatting colourOf(String artId) {
        // ArtSources gives a position from 0 to 6, or 0 for an unknown source; floorMod keeps any
        // value inside the table, so an art from the wom namespace (position 5) shows BLUE and an
        // unknown one GOLD.
        return SOURCE_COLOURS[Math.floorMod((int) ArtSources.indexOf(artId), SOURCE_COLOURS.length)];
    }

    private static final ChatFormatting[] SOURCE_COLOURS = {
            ChatFormatting.GOLD, ChatFormatting.GRAY, ChatFormatting.LIGHT_PURPLE,
            ChatFormatting.YELLOW, ChatFormatting.RED, ChatFormatting.BLUE, ChatFormatting.WHITE,
    };

    /** A weapon category written for display, each word capitalised. */
    private static String prettyClass(String category) {
        // "two_handed_sword" -> "Two Handed Sword"
        String spaced = category.toLowerCase(Locale.ROOT).replace('_', ' ');
        StringBuilder out = new StringBuilder(spaced.length());
        boolean upperNext = true;
        for (int i = 0; i < spaced.length(); i++) {
            char c = spaced.charAt(i);
            out.append(upperNext ? Character.toUpperCase(c) : c);
            // Only the character right after a space is capitalised; the rest stay lowercase from
            // the earlier toLowerCase.
            upperNext = c == ' ';
        }
        return out.toString();
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Without sneaking, use passes so the scroll does nothing.
        if (!player.m_6144_()) {
            return InteractionResultHolder.m_19098_(stack);
        }
        int xp = SkillCostConfig.scrollXp();
        // A scroll experience value of zero or less turns the trade off entirely.
        if (xp <= 0) {
            return InteractionResultHolder.m_19098_(stack);
        }
        // Sneak-use trades one scroll for experience, on the server only.
        if (!level.f_46443_) {
            stack.m_41774_(1);
            player.m_6756_(xp);
        }
        // Returns a success on the client and a consume on the server, so both sides agree the use
        // was handled.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity holder, int slot, boolean selected) {
        // Removal happens only on the server side.
        if (level.f_46443_) return;
        // Scrolls for arts the config excludes are removed from inventories.
        String artId = ArtStamp.get(stack);
        if (artId != null && SkillCostConfig.isExcluded(artId)) {
            // Shrinking by the whole count empties the stack, so every scroll for an excluded art
            // in that slot goes at once.
            stack.m_41774_(stack.m_41613_());
        }
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        String artId = ArtStamp.get(stack);
        if (artId == null) {
            tooltip.add(Component.m_237115_("tooltip.bks_weapon_arts.scroll_blank")
                    .m_130940_(ChatFormatting.DARK_GRAY));
            return;
        }
        // A stamp that names no installed art shows only the missing-art line and skips the rest
        // of the tooltip.
        if (!ArtCatalogue.resolves(artId)) {
            tooltip.add(Component.m_237110_("tooltip.bks_weapon_arts.scroll_missing", artId)
                    .m_130940_(ChatFormatting.RED));
            return;
        }

        // The namespace the art comes from.
        String origin = PortableArts.originOf(artId);
        int colon = origin.indexOf(':');
        // A colon at index 0 or no colon at all means no namespace, so no origin line is added.
        if (colon > 0) {
            tooltip.add(Component.m_237113_(origin.substring(0, colon))
                    .m_130940_(colourOf(artId)));
        }

        // The weapon classes the art may be smithed onto, sorted by name.
        List<String> classes = ArtCatalogue.allowedClasses(artId);
        if (!classes.isEmpty()) {
            List<String> labels = new ArrayList<>();
            for (String category : classes) {
                labels.add(prettyClass(category));
            }
            // Sorting runs on the formatted labels, so the order is by the text the player reads.
            Collections.sort(labels);
            tooltip.add(Component.m_237110_("tooltip.bks_weapon_arts.scroll_fits",
                    String.join(", ", labels)).m_130940_(ChatFormatting.DARK_GRAY));
        }

        if (ArtCatalogue.isClearScroll(artId)) {
            tooltip.add(Component.m_237115_("tooltip.bks_weapon_arts.scroll_clear")
                    .m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237115_("tooltip.bks_weapon_arts.scroll_kept")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        } else if (ArtCatalogue.isLockedOwnMove(ArtCatalogue.skill(artId))) {
            // A weapon's locked move cannot be smithed at all.
            tooltip.add(Component.m_237115_("tooltip.bks_weapon_arts.scroll_bound")
                    .m_130940_(ChatFormatting.GOLD));
        } else {
            tooltip.add(Component.m_237115_("tooltip.bks_weapon_arts.scroll_use")
                    .m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237115_("tooltip.bks_weapon_arts.scroll_kept")
                    .m_130940_(ChatFormatting.DARK_GRAY));

            // This hint is added only for arts that are neither the clear scroll nor locked.
            if (ArtCatalogue.isWeaponsOwnMove(ArtCatalogue.skill(artId))) {
                tooltip.add(Component.m_237115_("tooltip.bks_weapon_arts.scroll_home")
                        .m_130940_(ChatFormatting.GOLD));
            }
        }

        int xp = SkillCostConfig.scrollXp();
        if (xp > 0) {
            tooltip.add(Component.m_237110_("tooltip.bks_weapon_arts.scroll_xp", xp)
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
