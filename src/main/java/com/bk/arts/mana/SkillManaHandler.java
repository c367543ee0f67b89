package com.bk.arts.mana;

import com.bk.arts.art.ArtSpeedTracker;
import com.bk.arts.art.StanceTracker;
import com.bk.arts.art.WeaponArts;
import com.bk.arts.client.ClientManaData;
import com.bk.arts.config.SkillCostConfig;
import com.bk.arts.scroll.ArtCatalogue;
import com.bk.arts.scroll.NativeArtAssignments;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.WeaponCategory;
import yesman.epicfight.world.entity.eventlistener.BasicAttackEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.SkillConsumeEvent;

/**
 * Prices Epic Fight skills in mana.
 *
 * <p>Converted are this mod's own skills, a weapon's own innate moves when the
 * config says so, and any currency the config lists. Once mana is paid the
 * event's own resource is cleared so Epic Fight doesn't charge it again.
 *
 * <p>The consume event can fire on both logical sides. The client side only
 * gates against the displayed mana; the withdrawal happens server-side.
 */
public final class SkillManaHandler {

    /**
     * Fixed ids let removeListener find the registration made on an earlier join.
     */
    private static final UUID LISTENER_ID =
        UUID.fromString("a1b2c3d4-0009-4000-8000-000000000009");

    /** Listener id for the basic-attack hook. */
    private static final UUID SWING_BLOCK_ID =
        UUID.fromString("a1b2c3d4-0009-4000-8000-00000000000a");

    private SkillManaHandler() {}

    // ── Registration ─────────────────────────────────────────────────────────

    /** Hooks the skill-consume and basic-attack listeners onto each joining player's patch. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (patch == null) return;
        PlayerEventListener listeners = patch.getEventListener();
        if (listeners == null) return;

        // Remove first so the listener never registers twice when the player
        // joins a level again.
        listeners.removeListener(PlayerEventListener.EventType.SKILL_CONSUME_EVENT, LISTENER_ID);
        listeners.addEventListener(
            PlayerEventListener.EventType.SKILL_CONSUME_EVENT, LISTENER_ID,
            SkillManaHandler::onSkillConsume);

        // Basic attacks are checked against stance state and mana.
        listeners.removeListener(PlayerEventListener.EventType.BASIC_ATTACK_EVENT, SWING_BLOCK_ID);
        listeners.addEventListener(
            PlayerEventListener.EventType.BASIC_ATTACK_EVENT, SWING_BLOCK_ID,
            SkillManaHandler::onBasicAttack);
    }

    private static void onBasicAttack(BasicAttackEvent event) {
        if (event.getPlayerPatch() == null) return;
        var player = event.getPlayerPatch().getOriginal();
        if (player == null) return;
        // Moon weapons cannot swing in stance at all, and the swing is canceled before any mana
        // check.
        if (StanceTracker.isInStance(player) && WeaponArts.isMoonWeapon(player.m_21205_())) {
            event.setCanceled(true);
            return;
        }
        if (StanceTracker.entryLocked(player)
                || StanceTracker.exitLocked(player)
                || StanceTracker.exitSettling(player)) {
            // Swings during stance entry or exit never start.
            event.setCanceled(true);
            return;
        }
        if (player.m_7500_()) return;
        // Swings in stance cost mana.
        if (!StanceTracker.isInStance(player)) return;
        // A failed payment cancels the swing and spends nothing.
        if (!ManaPools.tryConsume(player, WeaponArts.ART_MANA_COST)) {
            player.m_5661_(Component.m_237113_("Not enough mana."), true);
            event.setCanceled(true);
        }
    }

    /**
     * Charges mana for a skill's consume event and, once paid, clears the
     * event's own resource so Epic Fight doesn't charge it too.
     */
    private static void onSkillConsume(SkillConsumeEvent event) {
        final var skill = event.getSkill();
        final var resource = event.getResourceType();
        if (skill == null || resource == null) return;

        Player statePlayer = event.getPlayerPatch() == null ? null : event.getPlayerPatch().getOriginal();
        if (statePlayer != null) {
            String skillId = String.valueOf(skill.getRegistryName());
            // Swings are recognized by the registry-name suffix, whatever the namespace.
            boolean swing = skillId.endsWith(":basic_attack")
                    || skillId.endsWith(":air_attack");
            if (swing && (StanceTracker.entryLocked(statePlayer)
                    || StanceTracker.exitLocked(statePlayer)
                    || StanceTracker.exitSettling(statePlayer))) {
                event.setCanceled(true);
                return;
            }
            if (swing && StanceTracker.isInStance(statePlayer)
                    && WeaponArts.isMoonWeapon(statePlayer.m_21205_())) {
                event.setCanceled(true);
                return;
            }
            // Returning here leaves the event as it is, so Epic Fight still charges its own
            // resource for this swing.
            if (swing && StanceTracker.isInStance(statePlayer)) {
                // A stance swing pays its mana in onBasicAttack.
                return;
            }
        }

        final boolean weaponInnate = skill.getCategory() == SkillCategories.WEAPON_INNATE;

        // Stamp the skill tick for arts this mod catalogues.
        if (event.getPlayerPatch() != null && ArtCatalogue.isWeaponArt(skill)) {
            SkillSignal.mark(event.getPlayerPatch().getOriginal());
        }

        // Weapon innates arm the speed tracker, flagged when cast from a weapon
        // of another class.
        if (weaponInnate && event.getPlayerPatch() != null) {
            ArtSpeedTracker.expectArt(event.getPlayerPatch().getOriginal(),
                String.valueOf(skill.getRegistryName()), onForeignWeapon(skill, event.getPlayerPatch()));
        }

        // Price this mod's own skills, the weapon's own moves when configured,
        // and any currency the config converts.
        boolean ownMove = weaponInnate && ArtCatalogue.isWeaponsOwnMove(skill)
                && SkillCostConfig.convertsWeaponsOwnMoves();
        boolean oursToPrice = skill.getRegistryName() != null
            && "bks_weapon_arts".equals(skill.getRegistryName().m_135827_());
        // There are three routes to pricing: a skill registered under bks_weapon_arts, a weapon's
        // own move when the config converts those, or a currency the config lists. Anything else
        // keeps Epic Fight's own charge.
        if (!oursToPrice && !ownMove && !SkillCostConfig.convertsCurrency(resource.name())) return;

        String skillId = String.valueOf(skill.getRegistryName());
        // The deny list overrides every route above.
        if (SkillCostConfig.isDenied(skillId)) return;

        PlayerPatch<?> patch = event.getPlayerPatch();
        if (patch == null) return;

        // Charged: the skill can still pay with its own resource, which it keeps
        // doing; the mana cost is discounted.
        boolean charged = !ownMove && hasOwnResource(patch, skill, resource, event.getAmount());

        float cost = ownMove
            ? SkillCostConfig.ownMoveCost()
            : SkillCostConfig.costOf(skillId, event.getAmount(),
                cooldownSeconds(patch, skill, resource, event.getAmount()));
        // Example: a cost of 20 with a discount of 0.25 becomes 15.
        if (charged) cost *= (1f - SkillCostConfig.chargedDiscount());

        // Flat stamina floor: checked up front, spent once the art is paid.
        float stamina = SkillCostConfig.staminaCost();
        // This is checked before any mana is withdrawn, so a refusal here spends neither resource.
        if (stamina > 0f && !patch.hasStamina(stamina)) {
            refuse(event);
            return;
        }

        if (cost <= 0f) {                                   // free in mana, still spends the stamina floor
            if (patch.getOriginal() instanceof ServerPlayer serverPlayer) {
                // Stamina is spent server-side only, and once per tick per skill, even on an art
                // that is free in mana.
                if (!alreadyPaidThisTick(serverPlayer, skillId)) {
                    spendStamina(patch, skill, stamina);
                    markPaid(serverPlayer, skillId);
                }
            }
            if (!charged) settle(event);
            return;
        }

        // Client side only gates against the displayed mana; the server does
        // the withdrawal.
        if (patch.isLogicalClient()) {
            if (clientMana() < cost) {
                // A charged skill is neither refused nor settled here, so on too little mana it
                // still pays with its own resource.
                if (!charged) refuse(event); // nothing was spent — the art never happened
            } else if (!charged) {
                settle(event);
            }
            return;
        }

        if (!(patch.getOriginal() instanceof ServerPlayer player)) return;

        // The event can fire more than once per tick for the same skill; only
        // the first call pays, every later one just settles.
        if (alreadyPaidThisTick(player, skillId)) {
            settle(event);
            return;
        }

        if (!ManaPools.tryConsume(player, cost)) {
            // A charged skill that can't pay mana goes ahead on its own resource, with nothing
            // withdrawn here.
            if (!charged) refuse(event);
            return;
        }
        // Stamina is spent after mana, so a failed mana payment never spends stamina.
        spendStamina(patch, skill, stamina); // flat floor, charged or not
        markPaid(player, skillId);
        if (!charged) settle(event);
    }

    /** Spends the stamina floor through Epic Fight's own stamina consumer, server side only. */
    private static void spendStamina(PlayerPatch<?> patch, Skill skill, float amount) {
        if (amount <= 0f) return;
        // The stamina consumer takes a server patch, so nothing is spent on the client.
        if (!(patch instanceof ServerPlayerPatch serverPatch)) return;
        patch.getSkillContainerFor(skill).ifPresent(container ->
            Skill.Resource.STAMINA.consumer.consume(container, serverPatch, amount));
    }

    /**
     * True when the art's native weapon classes don't include the class of the
     * weapon in hand.
     *
     * <p>Arts with no native classes answer false — there is no class to
     * compare them against.
     */
    private static boolean onForeignWeapon(Skill skill, PlayerPatch<?> patch) {
        if (skill.getRegistryName() == null) return false;
        Set<String> nativeClasses = NativeArtAssignments.classesFor(skill.getRegistryName().toString());
        if (nativeClasses.isEmpty()) return false; // not a native/scrollable art — never penalize unknowns

        WeaponCategory held = ArtCatalogue.categoryOf(patch.getOriginal().m_21205_());
        return held != null
                && !nativeClasses.contains(held.toString().toUpperCase(Locale.ROOT));
    }

    private static float cooldownSeconds(PlayerPatch<?> patch, Skill skill, Skill.Resource resource, float charges) {
        // Only the cooldown currency has a time to price. Every other resource gives 0.
        if (!"COOLDOWN".equals(resource.name())) return 0f;
        try {
            return patch.getSkillContainerFor(skill).map(container -> {
                float regenPerSecond = skill.getCooldownRegenPerSecond(patch);
                float maxResource = container.getMaxResource();
                // This guards the division below against a zero or negative rate. Example: a max
                // of 100 refilling at 10 per second takes 10 seconds, and two charges make 20.
                if (regenPerSecond <= 0f || maxResource <= 0f) return 0f;
                // Time to refill the cooldown from empty, times the charges spent (at least one).
                return (maxResource / regenPerSecond) * Math.max(1f, charges);
            }).orElse(0f);
        } catch (RuntimeException ignored) {
            // Any runtime failure while reading the cooldown prices it at 0 seconds.
            return 0f;
        }
    }

    /** True if the art has its OWN paying resource that can actually afford it
     *  right now — the trigger for the charged tier. */
    private static boolean hasOwnResource(PlayerPatch<?> patch, Skill skill, Skill.Resource resource, float amount) {
        // No skill container means no own resource, so the skill is not charged.
        return patch.getSkillContainerFor(skill)
            .map(container -> resource.predicate.canExecute(container, patch, amount))
            .orElse(false);
    }

    /** Cancels the skill and drops its speed and skill-tick marks. */
    private static void refuse(SkillConsumeEvent event) {
        event.setCanceled(true);
        if (event.getPlayerPatch() != null) {
            ArtSpeedTracker.cancel(event.getPlayerPatch().getOriginal());
            SkillSignal.clear(event.getPlayerPatch().getOriginal());
        }
    }

    /** Stop Epic Fight from withdrawing the paying currency. */
    private static void settle(SkillConsumeEvent event) {
        // Both are cleared so Epic Fight withdraws nothing, whatever the resource was.
        event.setResourceType(Skill.Resource.NONE);
        event.setAmount(0f);
    }

    // Per-tick per-skill dedupe: keeps a repeat fire in the same tick from paying twice

    private record Payment(String skillId, long tick) {}
    /**
     * Weak keys let a player's entry go once the player object is collected. There is one entry
     * per player, holding only the last payment.
     */
    private static final Map<ServerPlayer, Payment> LAST_PAID = new WeakHashMap<>();

    private static boolean alreadyPaidThisTick(ServerPlayer player, String skillId) {
        Payment last = LAST_PAID.get(player);
        return last != null
            && last.tick() == player.m_9236_().m_46467_()
            && last.skillId().equals(skillId);
    }

    private static void markPaid(ServerPlayer player, String skillId) {
        LAST_PAID.put(player, new Payment(skillId, player.m_9236_().m_46467_()));
    }

    // ── Mana reads, client-only ──────────────────────────────────────────────

    private static float clientMana() {
        return ClientManaAccess.read();
    }

    /** Kept in its own class so the client-side mana mirror is only loaded when read. */
    private static final class ClientManaAccess {
        static float read() {
            return ClientManaData.display();
        }
    }
}
