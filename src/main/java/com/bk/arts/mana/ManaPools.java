package com.bk.arts.mana;

import com.bk.arts.BKWeaponArts;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/**
 * Which pool a player spends from.
 *
 * <p>When Iron's Spellbooks is loaded, its mana <em>is</em> this mod's mana: every
 * read and write goes straight into their {@code MagicData}. Otherwise this
 * mod's own pool is used.
 *
 * <p>So one bar, or ours alone. Never both.
 *
 * <p>The Iron's route is held in {@link IronsManaBridge}, reached only once we
 * know their API is on hand.
 */
public final class ManaPools {

    /**
     * Null until the first call decides. After that, the pool choice stays fixed.
     */
    private static Boolean ironsLoaded;

    private ManaPools() {
    }

    /**
     * The decision turns on their API being <em>present</em> as well as the mod
     * being loaded. A renamed {@code MagicData} would otherwise be a crash on
     * first use.
     */
    public static boolean ironsLoaded() {
        if (ironsLoaded == null) {
            // Short-circuit: the class lookup runs only when the mod is reported loaded.
            ironsLoaded = ModList.get().isLoaded("irons_spellbooks") && ironsApiPresent();
        }
        return ironsLoaded;
    }

    private static boolean ironsApiPresent() {
        try {
            // Passing false asks the loader not to initialize the class, so its static setup does
            // not run just for this probe.
            Class.forName("io.redspace.ironsspellbooks.api.magic.MagicData",
                    false, ManaPools.class.getClassLoader());
            return true;
        } catch (Throwable t) {
            BKWeaponArts.LOGGER.warn(
                    "Iron's Spellbooks is installed but its MagicData API is missing "
                            + "— falling back to this mod's own mana pool.");
            return false;
        }
    }

    // ── One doorway, two pools ───────────────────────────────────────────────

    public static float mana(ServerPlayer player) {
        return ironsLoaded() ? IronsManaBridge.mana(player) : ArtsManaStore.mana(player);
    }

    public static float maxMana(Player player) {
        return ironsLoaded() ? IronsManaBridge.maxMana(player) : ArtsManaStore.maxMana(player);
    }

    /** Removes the amount and returns true, or changes nothing and returns false. */
    public static boolean tryConsume(ServerPlayer player, float amount) {
        // Zero or negative costs count as paid without touching either pool. A negative amount
        // would otherwise raise mana.
        if (amount <= 0f) return true;
        return ironsLoaded() ? IronsManaBridge.tryConsume(player, amount)
                             : ArtsManaStore.tryConsume(player, amount);
    }

    /** Returns mana taken back — an interrupted charge-up — clamped to the pool. */
    public static void restore(ServerPlayer player, float amount) {
        // Zero or negative amounts change nothing.
        if (amount <= 0f) return;
        if (ironsLoaded()) IronsManaBridge.restore(player, amount);
        else               ArtsManaStore.restore(player, amount);
    }
}
