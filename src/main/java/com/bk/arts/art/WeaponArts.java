package com.bk.arts.art;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.config.ArtConfig;
import com.bk.arts.mana.ManaPools;
import com.bk.arts.portable.PortableArts;
import com.bk.arts.portable.PortableErArts;
import com.bk.arts.portable.PortableNightfallArts;
import com.bk.arts.scroll.ArtCatalogue;
import com.bk.arts.scroll.ArtStamp;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/**
 * The art engine. Resolves the weapon art of the held weapon, gates each input on Epic Fight
 * stamina ({@link PlayerPatch#hasStamina} / {@link PlayerPatch#setStamina}) and on the player's
 * mana ({@link ManaPools}), then plays the matching Epic Fight animation.
 */
public final class WeaponArts {

    /** The Epic Fight stamina one art move consumes. */
    private static final float STANCE_ATTACK_STAMINA = 2.0f;

    /** Delay handed to the STOMP slot fire after the stomp follow-up attack. */
    private static final int STOMP_CONTACT_TICKS = 15;
    /** The mana one art move costs. */
    public static final float ART_MANA_COST = 10.0f;

    /** Ticks after the Crucible downward strike during which the next input plays the rush. */
    private static final int CRUCIBLE_WINDOW_TICKS = 68;

    /** Entry lock for the katana stance: the enter clip's length in ticks, never below 3. */
    private static long katanaEntryTicks() {
        AnimationManager.AnimationAccessor<StaticAnimation> enter = ArtAnimations.KATANA_STANCE_ENTER;
        // If the accessor or the clip did not resolve, the entry lock falls back to the 3-tick
        // floor.
        if (enter == null || enter.get() == null) return 3L;
        // The clip time is in seconds and there are 20 ticks per second, rounded up. For example,
        // 0.45 s gives 9 ticks, and 0.1 s gives 2 ticks, which is raised to 3.
        return Math.max(3L, (long) Math.ceil(enter.get().getTotalTime() * 20.0F));
    }

    private WeaponArts() {}

    // --- who owns which art (the stamp first, the category default as fallback) ----------------

    /**
     * The {@link WeaponArt} for the held weapon, or {@code null} when it has none. The stamped art
     * wins; otherwise the configured default for the weapon category is used. The result must fit
     * the held weapon.
     */
    @SuppressWarnings("unchecked")
    public static WeaponArt artOf(LivingEntity entity) {
        if (entity == null) return null;
        ItemStack stack = entity.m_21205_();
        WeaponCategory category = categoryOf(stack);
        if (category == null) return null;

        String stamped = ArtStamp.get(stack);
        WeaponArt art = ArtCatalogue.art(stamped);
        // If the stamp is absent or unknown to the catalogue, the configured default for the
        // category is used, looked up by the category's string form.
        if (art == null) art = ArtConfig.defaultArtFor(category.toString());
        if (art == null) return null;

        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, PlayerPatch.class);
        // A null stamp never matches, so an unstamped stack is checked with fitsWeapon against the
        // category default.
        if (stamped != null && stamped.equals(DefaultArts.forStack(stack))) {
            // The stamp is the stack's own default art: check it against the item.
            return art.fitsItemBound(patch, stack) ? art : null;
        }
        // Any other art must fit the weapon.
        return art.fitsWeapon(patch, stack) ? art : null;
    }

    private static WeaponCategory categoryOf(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;
        CapabilityItem cap = EpicFightCapabilities.getItemStackCapability(stack);
        return cap == null ? null : cap.getWeaponCategory();
    }

    // --- stance families -----------------------------------------------------------------------

    /** The two stance families. */
    public enum StanceFamily {
        /** Greatsword stances, including the Moonknight stance. */
        GREATSWORD,
        /** Katana stances. */
        KATANA
    }

    /** The stance family an art draws on, or {@code null} for arts with no toggled stance. A
     *  switch over the enum, so a new art must map a family or consciously stay null. */
    public static StanceFamily familyOf(WeaponArt art) {
        if (art == null) return null;
        return switch (art) {
            case STANCE, STANCE_MOONLIGHT, MOONKNIGHT_STANCE -> StanceFamily.GREATSWORD;
            case KATANA_STANCE, KATANA_STANCE_MAGIC -> StanceFamily.KATANA;
            case STOMP, WAY_OF_CRUCIBLE, COLOSSUS_SLAYER -> null;
        };
    }

    // --- input dispatch --------------------------------------------------------------------

    /** Fire the art bound to the held weapon for this input, if its gate allows. */
    public static void input(ServerPlayer player, ArtInput input) {
        // dirMask 0 means no direction is held, so a Moonknight click here plays the follow-up or
        // the upward-cross opener.
        input(player, input, 0);
    }

    /** Directional variant: {@code dirMask} carries the held movement keys (S=2, A=4, D=8).
     *  Only the Moonknight moves read it. */
    @SuppressWarnings("unchecked")
    public static void input(ServerPlayer player, ArtInput input, int dirMask) {
        // Arts only run for players in Epic Fight mode.
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch == null || patch.getPlayerMode() != PlayerPatch.PlayerMode.EPICFIGHT) return;
        // Spectators never fire arts.
        if (player.m_5833_()) return;

        // An open stomp follow-up window with a pending ash takes any non-release input.
        if (input != ArtInput.ART_RELEASE && StompTracker.canFollowUp(player) && PortableErArts.hasPendingStomp(player.m_20148_())) {
            stomp(patch, player, input == ArtInput.RIGHT_CLICK);
            return;
        }

        // A release clears the buffered press; any other input is buffered while no skill can be used.
        if (input == ArtInput.ART_RELEASE) {
            ArtInputBuffer.clearPress(player);
        } else if (!patch.getEntityState().canUseSkill()) {
            // Clicks in the Moonknight stance are held for the dash chain instead.
            if ((input == ArtInput.RIGHT_CLICK || input == ArtInput.ALT_CLICK)
                    && StanceTracker.isInStance(player) && isMoonWeapon(player.m_21205_())) {
                MoonDashChain.holdClick(player, input, dirMask);
            } else {
                ArtInputBuffer.hold(player, input, dirMask);
            }
            return;
        }

        // The Moonknight greatsword runs its own stance state machine.
        if (isMoonWeapon(player.m_21205_())) {
            moonStance(patch, player, input, dirMask);
            return;
        }

        // A stamped skill casts on press; a charged art fires on release.
        if (input == ArtInput.ART_PRESS && castStampedArt(patch, player)) return;
        // Nightfall is tried first, and the || short-circuit means at most one charge is released.
        if (input == ArtInput.ART_RELEASE &&
                (PortableNightfallArts.releaseCharge(patch, player)
                        || PortableErArts.releaseCharge(patch, player))) return;

        WeaponArt art = artOf(player);
        if (art == null) return;

        switch (art) {
            case STANCE, STANCE_MOONLIGHT, KATANA_STANCE, KATANA_STANCE_MAGIC -> stance(player, input, art);
            // This is reached only when the Moonknight stance comes from the category default,
            // because a named or stamped Moonknight stack already returned above.
            case MOONKNIGHT_STANCE -> moonStance(patch, player, input, dirMask);
            case STOMP -> {
                // A stomp ignores release; only presses and clicks start or continue it.
                if (input != ArtInput.ART_RELEASE)
                    stomp(patch, player, input == ArtInput.RIGHT_CLICK);
            }
            case WAY_OF_CRUCIBLE -> crucible(patch, player, input);
            case COLOSSUS_SLAYER -> {
                if (input == ArtInput.ART_PRESS) colossusSlayer(patch, player);
            }
        }
    }

    /** Casts the stamped art through the {@link ArtSkillSlot#ART} slot, but only when that slot
     *  holds the same registered skill. */
    private static boolean castStampedArt(ServerPlayerPatch patch, ServerPlayer player) {
        // The redirect is applied before the stamp is compared with the slotted skill's registry
        // name.
        String stamped = PortableArts.redirect(ArtStamp.get(player.m_21205_()));
        if (stamped == null) return false;

        // The slotted skill must be the stamped one.
        var slot = patch.getSkill(ArtSkillSlot.ART);
        if (slot == null || slot.getSkill() == null) return false;
        if (slot.getSkill().getRegistryName() == null
                || !stamped.equals(slot.getSkill().getRegistryName().toString())) return false;
        // The catalogue must resolve it to the same skill.
        if (ArtCatalogue.skill(stamped) != slot.getSkill()) return false;

        // A true result consumes the press; a false one lets the press fall through to the art
        // dispatch.
        return slot.requestCasting(patch, null);
    }

    private enum MoonMove { UPWARD_CROSS, LEFT1, LEFT2, RIGHT1, RIGHT2, PREULT }
    /**
     * This holds the combo state for each player. It is cleared when the stance is entered or
     * left, and when a move has no next state.
     */
    private static final Map<UUID, MoonMove> MOON_COMBO = new ConcurrentHashMap<>();

    /** The Moonknight clip ids. */
    static final String MOON = "bks_weapon_arts:biped/moonknight/";
    private static final String MOON_U_CROSS = MOON + "biped_rellana_upward_cross", MOON_CROSS_DOWN = MOON + "biped_rellana_cross_down",
            MOON_DASH_L_STAB = MOON + "biped_dash_left_rellana_slice_stab", MOON_BASIC1 = MOON + "biped_rellana_basic1",
            MOON_SPIN = MOON + "biped_rellana_afterbasic_spin", MOON_DASH_R_SLASH = MOON + "biped_dash_right_rellana_slice_upper_slash",
            MOON_R_CROSS = MOON + "biped_rellana_right_upward_slash_cross",
            MOON_BACKSTEP = MOON + "biped_rellana__backstep_right_upward_slash",
            MOON_DASH_L_STEP = MOON + "biped_dash_left", MOON_DASH_R_STEP = MOON + "biped_dash_right",
            MOON_PREULT = MOON + "biped_rellana_preult", MOON_DEMISE = MOON + "biped_rellana_knights_demise";

    /** Play the picked move and advance the combo; a pick with no next state resets it. */
    private static void commitMoonMove(ServerPlayerPatch patch, ServerPlayer player, MoonPick pick) {
        // If the move could not be played, the combo state is left as it was, so the next click
        // tries the same step again.
        if (!playMoonMove(patch, player, pick)) return;
        if (pick.next() == null) MOON_COMBO.remove(player.m_20148_());
        else MOON_COMBO.put(player.m_20148_(), pick.next());
    }

    /** Play one dash-chain move, debit stamina + mana (creative plays free), and lock the chain.
     *  False (and nothing changes) when out of stance, exit-locked, the clip is missing, or the
     *  player is short on stamina or mana. */
    private static boolean playMoonMove(ServerPlayerPatch patch, ServerPlayer player, MoonPick pick) {
        if (!StanceTracker.isInStance(player) || StanceTracker.exitLocked(player)) return false;
        AnimationManager.AnimationAccessor<StaticAnimation> anim = AnimationManager.byKey(pick.clip());
        if (anim == null) {
            BKWeaponArts.LOGGER.warn("moonknight clip did not resolve: {}", pick.clip());
            return false;
        }
        boolean creative = player.m_7500_();
        // Stamina is checked before mana is taken, so a player short on stamina keeps their mana.
        if (!creative && !patch.hasStamina(STANCE_ATTACK_STAMINA)) return false;
        if (!creative && !ManaPools.tryConsume(player, ART_MANA_COST)) {
            player.m_5661_(Component.m_237113_("Not enough mana."), true);
            return false;
        }
        patch.playAnimationSynchronized(anim, 0.0F);
        // Stamina is debited only after the clip starts, and it is clamped so it never goes below
        // zero.
        if (!creative) patch.setStamina(Math.max(0.0F,
                patch.getStamina() - patch.getModifiedStaminaConsume(STANCE_ATTACK_STAMINA)));
        MoonDashChain.lock(player, pick.clip(), pick.chained());
        // The chained clip is queued only for dash openers; every other move just locks the chain
        // on its own clip.
        if (pick.chained() != null) MoonDashChain.queue(player, pick.clip(), pick.chained());
        return true;
    }

    /** A dash-chain pick: the clip to play, the clip queued after it (or null), and the combo
     *  state that follows. */
    record MoonPick(String clip, String chained, MoonMove next) {}

    /** The move for the current combo state and held directions: the state's follow-up when the
     *  directions allow one, otherwise a fresh opener picked by direction. */
    private static MoonPick moonMoveFor(MoonMove state, int dirMask) {
        // Directions are checked in the order A, then D, then S. For example, dirMask 12 (A+D)
        // picks the left dash, and dirMask 0 follows the current state or opens with the upward
        // cross.
        boolean a = (dirMask & ArtInput.DIR_A) != 0;
        boolean d = (dirMask & ArtInput.DIR_D) != 0;
        boolean s = (dirMask & ArtInput.DIR_S) != 0;
        boolean none = dirMask == 0;
        // When the held direction rules out the state's follow-up, the combo restarts with a fresh
        // opener. For example, LEFT1 with D held plays the right dash and switches to RIGHT1.
        if (state != null) {
            MoonPick followed = switch (state) {
                case UPWARD_CROSS -> (a || d || s) ? null : new MoonPick(MOON_CROSS_DOWN, null, null);
                case LEFT1 -> (a || none) ? new MoonPick(MOON_BASIC1, null, MoonMove.LEFT2) : null;
                case LEFT2 -> (a || none) ? new MoonPick(MOON_SPIN, null, null) : null;
                case RIGHT1 -> (d || none) ? new MoonPick(MOON_R_CROSS, null, MoonMove.RIGHT2) : null;
                case RIGHT2 -> (d || none) ? new MoonPick(MOON_CROSS_DOWN, null, null) : null;
                // The pre-ult only continues through the alt click.
                case PREULT -> null;
            };
            if (followed != null) return followed;
        }
        if (a) return new MoonPick(MOON_DASH_L_STEP, MOON_DASH_L_STAB, MoonMove.LEFT1);
        if (d) return new MoonPick(MOON_DASH_R_STEP, MOON_DASH_R_SLASH, MoonMove.RIGHT1);
        if (s) return new MoonPick(MOON_BACKSTEP, null, null);
        return new MoonPick(MOON_U_CROSS, null, MoonMove.UPWARD_CROSS);
    }

    /** Moonknight stance: the art key enters (grounded) and leaves the stance; a click plays the
     *  next dash-chain move (see {@link #moonMoveFor}); the alt click plays the pre-ult, then
     *  Knight's Demise. */
    private static void moonStance(ServerPlayerPatch patch, ServerPlayer player, ArtInput input, int dirMask) {
        switch (input) {
            case ART_PRESS -> { // enter only from the ground
                if (player.m_20096_()) {
                    MOON_COMBO.remove(player.m_20148_());
                    MoonDashChain.clear(player);
                    // The Moonknight stance has no entry lock, unlike the 6-tick or clip-length
                    // lock on the other stances.
                    StanceTracker.enter(player, 0L);
                }
            }
            case ART_RELEASE -> {
                // Leave the stance and reset the chain.
                MOON_COMBO.remove(player.m_20148_());
                MoonDashChain.clear(player);
                StanceTracker.exit(player);
                return;
            }
            case RIGHT_CLICK, ALT_CLICK -> {
                // A click outside the stance does nothing and leaves the combo state untouched.
                if (!StanceTracker.isInStance(player)) return;
                // While a chain move is locked, the click is held for the chain.
                if (MoonDashChain.locked(player)) {
                    MoonDashChain.holdClick(player, input, dirMask);
                    return;
                }
                // The alt click ignores direction: it plays the pre-ult, and a second alt click
                // while in PREULT plays Knight's Demise and ends the combo.
                MoonPick pick = (input == ArtInput.ALT_CLICK)
                        ? (MOON_COMBO.get(player.m_20148_()) == MoonMove.PREULT
                            ? new MoonPick(MOON_DEMISE, null, null)
                            : new MoonPick(MOON_PREULT, null, MoonMove.PREULT))
                        : moonMoveFor(MOON_COMBO.get(player.m_20148_()), dirMask);
                commitMoonMove(patch, player, pick);
            }
            default -> { }
        }
    }

    /** Shared path for the greatsword and katana stances. */
    private static void stance(ServerPlayer player, ArtInput input, WeaponArt art) {
        StanceFamily family = familyOf(art);
        // ART_PRESS enters the stance on the ground; ART_RELEASE leaves it; RIGHT_CLICK plays the
        // stance attack.
        switch (input) {
            case ART_PRESS -> {
                // Entering is blocked while a previous exit is still settling, as well as while
                // airborne.
                if (player.m_20096_() && !StanceTracker.exitSettling(player)) {
                    // The katana's entry lock lasts as long as its enter clip.
                    StanceTracker.enter(player, family == StanceFamily.KATANA ? katanaEntryTicks() : 6L);
                    if (family == StanceFamily.KATANA) {
                        ServerPlayerPatch enterPatch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
                        if (enterPatch != null)
                            enterPatch.playAnimationSynchronized(ArtAnimations.KATANA_STANCE_ENTER, 0.0F);
                    }
                }
            }
            case ART_RELEASE -> StanceTracker.exit(player);
            case RIGHT_CLICK -> {
                if (StanceTracker.entryLocked(player) || StanceTracker.exitLocked(player)) return;
                if (!StanceTracker.isInStance(player)) return;
                ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
                if (patch == null) return;
                // The stamina check short-circuits first, so mana is only taken when stamina is
                // enough.
                if (!patch.hasStamina(STANCE_ATTACK_STAMINA) || !ManaPools.tryConsume(player, ART_MANA_COST)) return;
                patch.playAnimationSynchronized(family == StanceFamily.KATANA ? ArtAnimations.KATANA_STANCE_ATTACK2
                                : ArtAnimations.GS_STANCE_ATTACK2, 0.0F);
                patch.setStamina(Math.max(0.0F,
                        patch.getStamina() - patch.getModifiedStaminaConsume(STANCE_ATTACK_STAMINA)));
            }
            default -> { }
        }
    }

    // --- Stomp ------------------------------------------------------------------------------

    /** Starts a stomp as if the art key had been pressed. */
    public static void beginStomp(ServerPlayer player) {
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch != null) stomp(patch, player, false);
    }

    /** Fires the stomp follow-up, but only while its window is open. */
    public static void spellFollowUpStomp(ServerPlayer player) {
        if (player == null || !StompTracker.canFollowUp(player)) return;
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch != null) stomp(patch, player, false);
    }

    /** Two beats. Outside the follow-up window a grounded input plays the brace and drops any
     *  pending ash; inside it the input plays the stomp attack, closes the window and either
     *  throws the pending ash payload or fires the STOMP slot. A right click without an open
     *  window does nothing. Both beats cost stamina and mana. */
    private static void stomp(ServerPlayerPatch patch, ServerPlayer player, boolean rightClick) {
        // This is read once, before closeFollowUp, so the rest of the call treats it as one beat.
        boolean followUpOpen = StompTracker.canFollowUp(player);
        if (rightClick && !followUpOpen) return;
        float cost = WeaponArt.STOMP.staminaCost();
        // Airborne use is allowed only for the follow-up beat; the brace needs the ground.
        if (!patch.hasStamina(cost) || (!followUpOpen && !player.m_20096_())) return;
        if (!ManaPools.tryConsume(player, ART_MANA_COST)) return;

        if (followUpOpen) {
            StompTracker.closeFollowUp(player);
            patch.playAnimationSynchronized(ArtAnimations.STOMP_ATTACK, 0.0f);
            // Taking the pending ash consumes it, so it can be thrown only once.
            String pending = PortableErArts.takePendingStomp(player.m_20148_());
            if (pending != null) {
                PortableErArts.throwStompPayload(patch, pending);
            } else {
                PortableErArts.fireSlot(player, "STOMP", STOMP_CONTACT_TICKS);
            }
        } else {
            patch.playAnimationSynchronized(ArtAnimations.STOMP_BRACE, 0.0f);
            // The brace drops any ash that was left from an earlier window.
            PortableErArts.clearPendingStomp(player.m_20148_());
        }
        // Both beats pay stamina here, after mana was taken above.
        patch.setStamina(Math.max(0.0f, patch.getStamina() - patch.getModifiedStaminaConsume(cost)));
    }

    // --- Way of the Crucible --------------------------------------------------------------

    private static final Map<UUID, Long> CRUCIBLE_WINDOW = new ConcurrentHashMap<>();

    /** A grounded press plays the downward strike and opens a window; any non-release input
     *  inside that window plays the rush. */
    private static void crucible(ServerPlayerPatch patch, ServerPlayer player, ArtInput input) {
        if (input == ArtInput.ART_RELEASE) return;

        Long until = CRUCIBLE_WINDOW.get(player.m_20148_());
        // The window is measured in game-time ticks and its end is inclusive. For example, a
        // strike at tick 1000 stores 1068, and input at tick 1068 still plays the rush.
        long now = player.m_284548_().m_46467_();
        // Any non-release input inside the window plays the rush, including a click. An expired
        // entry stays until the next strike overwrites it.
        if (until != null && now <= until) {
            // The window is removed before the rush plays, so a rush that fails on stamina or mana
            // still closes it.
            CRUCIBLE_WINDOW.remove(player.m_20148_());
            playCrucible(patch, player, CrucibleAnimations.CRUCIBLE_RUSH);
            return;
        }
        if (input != ArtInput.ART_PRESS) return;
        if (!player.m_20096_()) return;
        // The window opens only if the downward strike actually played.
        if (playCrucible(patch, player, CrucibleAnimations.CRUCIBLE_DOWNWARD))
            CRUCIBLE_WINDOW.put(player.m_20148_(), now + CRUCIBLE_WINDOW_TICKS);
    }

    private static boolean playCrucible(ServerPlayerPatch patch, ServerPlayer player,
                                        AnimationManager.AnimationAccessor<? extends StaticAnimation> clip) {
        if (clip == null) return false;
        boolean creative = player.m_7500_();
        if (!creative && !patch.hasStamina(STANCE_ATTACK_STAMINA)) return false;
        if (!creative && !ManaPools.tryConsume(player, ART_MANA_COST)) {
            player.m_5661_(Component.m_237113_("Not enough mana."), true);
            return false;
        }
        patch.playAnimationSynchronized(clip, 0.0F);
        if (!creative) patch.setStamina(Math.max(0.0F,
                patch.getStamina() - patch.getModifiedStaminaConsume(STANCE_ATTACK_STAMINA)));
        return true;
    }

    // --- Colossus Slayer -------------------------------------------------------------------

    /** One swing on press, paid in stamina and mana (free in creative). */
    private static void colossusSlayer(ServerPlayerPatch patch, ServerPlayer player) {
        AnimationManager.AnimationAccessor<AttackAnimation> anim =
                AnimationManager.byKey("er_animations:biped/greatsword/greatsword_colossus_slayer");
        if (anim == null) return;
        boolean creative = player.m_7500_();
        if (!creative && !patch.hasStamina(STANCE_ATTACK_STAMINA)) return;
        if (!creative && !ManaPools.tryConsume(player, ART_MANA_COST)) {
            player.m_5661_(Component.m_237113_("Not enough mana."), true);
            return;
        }
        patch.playAnimationSynchronized(anim, 0.0F);
        if (!creative) patch.setStamina(Math.max(0.0F,
                patch.getStamina() - patch.getModifiedStaminaConsume(STANCE_ATTACK_STAMINA)));
    }

    // --- Moonknight ---------------------------------------------------------------------------

    /** The Moonknight greatsword by registry name, or any stack stamped with the Moonknight
     *  stance. */
    public static boolean isMoonWeapon(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // A null stamp makes equalsIgnoreCase false, so an unstamped stack matches only by its
        // registry name.
        return (id != null && "er_animations:moonknight_greatsword".equals(id.toString()))
                || WeaponArt.MOONKNIGHT_STANCE.id().equalsIgnoreCase(ArtStamp.get(stack));
    }
}
