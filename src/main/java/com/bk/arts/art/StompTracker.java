package com.bk.arts.art;

import com.bk.arts.config.ArtConfig;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.gameasset.EpicFightSounds;
import yesman.epicfight.network.EntityPairingPacketTypes;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.server.SPEntityPairingPacket;

/**
 * Tracks which players currently have a "braced" guard from the stomp art, and reduces incoming damage
 * within that window. Also tracks the short window in which the braced player may fire the follow-up.
 *
 * <p>State is kept per side in {@link #GUARD_UNTIL} and {@link #FOLLOWUP_UNTIL}, keyed by player UUID. The
 * damage reduction is applied on the server only.
 */
public final class StompTracker {

    /** Window during which the brace reduces incoming hits. */
    public static final long GUARD_TICKS = 30L;

    // Fraction of incoming damage absorbed while braced (0.4 = 60% of the damage still gets through).
    private static final float DAMAGE_REDUCTION = 0.4f;

    /** Window in which a braced player can fire the follow-up, starting at the brace beat. */
    public static final long FOLLOWUP_TICKS = 20L;

    private StompTracker() {
    }

    private static final Map<UUID, Long> GUARD_UNTIL = new ConcurrentHashMap<>();

    // Follow-up window: opens at the brace beat and closes when consumed or after FOLLOWUP_TICKS.
    private static final Map<UUID, Long> FOLLOWUP_UNTIL = new ConcurrentHashMap<>();

    /**
     * Opens the brace guard and the follow-up window at the brace beat; on the server also plays the
     * brace sounds, the white flash and a block-particle puff under the player's feet.
     */
    public static void onBraceReady(Player player) {
        // Example: a brace at tick 500 guards through tick 530 inclusive and allows the follow-up
        // through 520. Bracing again overwrites both windows.
        long now = player.level().getGameTime();
        UUID id = player.getUUID();
        GUARD_UNTIL.put(id, now + GUARD_TICKS);
        FOLLOWUP_UNTIL.put(id, now + FOLLOWUP_TICKS);
        // The brace impact: Epic Fight's endurance sound with SLAM_LIGHT as a quiet grunt under it.
        if (player.level() instanceof ServerLevel sl) {
            // A null player argument means every nearby player hears it, the bracing player
            // included.
            sl.playSound(null, player.getX(), player.getY(), player.getZ(),
                    EpicFightSounds.ENDURACNE.get(), player.getSoundSource(), 1.0F, 1.0F);
            sl.playSound(null, player.getX(), player.getY(), player.getZ(),
                    EpicFightSounds.SLAM_LIGHT.get(),
                    SoundSource.BLOCKS, 0.4F, 0.8F);
            if (player instanceof ServerPlayer sp) {
                enduranceFlash(sp);
            }
            // A short block-break puff under the feet where the slam "lands".
            BlockPos under = player.blockPosition().below();
            BlockState below = sl.getBlockState(under);
            // An air block gives nothing to break, so no puff; the config switch can also turn it
            // off.
            if (!below.isAir() && !ArtConfig.disableParticles()) {
                // This spawns 24 particles spread 0.7 on x and z and 0.1 on y, at speed 0.12.
                sl.sendParticles(
                        new BlockParticleOption(ParticleTypes.BLOCK, below),
                        player.getX(), player.getY() + 0.1, player.getZ(),
                        24, 0.7, 0.1, 0.7, 0.12);
            }
        }
    }

    /** Epic Fight's white-flash pairing packet, sent to the player and everyone tracking them. */
    private static void enduranceFlash(ServerPlayer player) {
        SPEntityPairingPacket flash = new SPEntityPairingPacket(player.getId(), EntityPairingPacketTypes.FLASH_WHITE);
        // These values are written in this order and with these types; the receiving side reads
        // them back the same way.
        flash.getBuffer().writeInt(9);
        flash.getBuffer().writeInt(15);
        flash.getBuffer().writeInt(1);
        flash.getBuffer().writeBoolean(true);
        EpicFightNetworkManager.sendToAllPlayerTrackingThisEntityWithSelf(flash, player);
    }

    /**
     * Whether the braced player may still fire the follow-up: open only inside the {@link #FOLLOWUP_TICKS}
     * window after the brace beat, unless it was closed explicitly.
     */
    public static boolean canFollowUp(Player player) {
        Long until = FOLLOWUP_UNTIL.get(player.getUUID());
        // The bound is inclusive. The window is never swept on tick; it only stops matching, or is
        // removed by closeFollowUp or clear.
        return until != null && player.level().getGameTime() <= until;
    }

    /** Closes the follow-up window, so the follow-up fires only once. */
    public static void closeFollowUp(Player player) {
        FOLLOWUP_UNTIL.remove(player.getUUID());
    }

    /** Drops all stomp state for a player. */
    public static void clear(Player player) {
        UUID id = player.getUUID();
        GUARD_UNTIL.remove(id);
        FOLLOWUP_UNTIL.remove(id);
    }

    private static boolean isGuarding(LivingEntity entity, long gameTime) {
        Long until = GUARD_UNTIL.get(entity.getUUID());
        return until != null && gameTime <= until;
    }

    /** Reduce incoming damage by {@code DAMAGE_REDUCTION} while the player's brace guard is up (server). */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHurt(LivingHurtEvent event) {
        // LOWEST priority lets this run after the other handlers, so it scales whatever amount
        // they left. Example: 10 damage becomes 6.
        LivingEntity victim = event.getEntity();
        // Only players can brace, and the reduction is server-only.
        if (victim.level().isClientSide || !(victim instanceof Player)) {
            return;
        }
        if (isGuarding(victim, victim.level().getGameTime())) {
            event.setAmount(event.getAmount() * (1.0F - DAMAGE_REDUCTION));
        }
    }

    /** Drop a guard once its window has elapsed (server). */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.level().isClientSide || !(entity instanceof Player)) {
            return;
        }
        UUID id = entity.getUUID();
        if (!GUARD_UNTIL.containsKey(id)) {
            return;
        }
        // onHurt already ignores expired guards, so this only drops the entry. FOLLOWUP_UNTIL is
        // not swept here.
        if (!isGuarding(entity, entity.level().getGameTime())) {
            GUARD_UNTIL.remove(id);
        }
    }
}
