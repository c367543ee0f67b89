package com.bk.arts.vfx;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.art.ArtAnimations;
import com.bk.arts.scroll.ArtStamp;
import com.bk.arts.vfx.effect.AimLock;
import com.bk.arts.vfx.effect.Art;
import com.bk.arts.vfx.effect.ArtOrigin;

import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Throws a magic art when a stance attack clip plays and the held weapon is
 * stamped with the art that clip wants, or a cast has let that clip throw.
 * <p>
 * The timing rides the real animation. We detect the clip being played and fire
 * part-way through it, so the throw lands when the blade crosses, not when the
 * packet arrived.
 */
public final class StanceArtFiring {
    private static final String STANCE_MAGIC = "stance_moonlight";
    private static final String KATANA_MAGIC = "katana_stance_magic";

    /**
     * One stance swing and the art it throws.
     *
     * @param clip      the stance move to recognise
     * @param magicArt  art id the weapon stamp must carry; the throw is skipped
     *                  on a mismatch
     * @param effect    the {@link Art} to throw
     * @param power     damage multiplier on the attack attribute
     * @param fireAt    elapsed clip time at which to fire
     * @param roll      degrees the blade is turned about its line of flight
     * @param pitch     pitch the beam is released from the blade with
     * @param drop      vertical offset of the blade origin
     * @param forward   how far ahead the blade origin sits
     */
    private record Swing(AnimationManager.AnimationAccessor<? extends StaticAnimation> clip,
                         String magicArt, String effect, float power, float fireAt,
                         float roll, float pitch, double drop, double forward) {}

    /**
     * Built on first use, not at class init: the animation accessors are only
     * populated once Epic Fight has registered its animations.
     */
    private static Swing[] table;

    /**
     * Returns null until the animations are registered. Callers skip that tick, and the build is
     * retried on the next one.
     */
    private static Swing[] table() {
        Swing[] built = table;
        if (built != null) return built;
        // The katana stance move is the presence check: if it is absent the
        // animations are not registered yet.
        if (ArtAnimations.KATANA_STANCE_ATTACK2 == null) return null;

        // Columns follow Swing: clip, required art, effect, power, fireAt, roll, pitch, drop,
        // forward. The greatsword rows repeat the plain stance rows, and both katana rows throw
        // moonveil at different times and rolls.
        built = new Swing[] {
                new Swing(ArtAnimations.STANCE_ATTACK1, STANCE_MAGIC, "MOONVEIL",
                        1.0f, 0.55f, 65, 0, 0.2, 1.8),
                new Swing(ArtAnimations.STANCE_ATTACK2, STANCE_MAGIC, "TRIPLE_LANCE",
                        1.0f, 0.55f, 150, -60, -0.75, 1.05),
                new Swing(ArtAnimations.GS_STANCE_ATTACK1, STANCE_MAGIC, "MOONVEIL",
                        1.0f, 0.55f, 65, 0, 0.2, 1.8),
                new Swing(ArtAnimations.GS_STANCE_ATTACK2, STANCE_MAGIC, "TRIPLE_LANCE",
                        1.0f, 0.55f, 150, -60, -0.75, 1.05),
                new Swing(ArtAnimations.KATANA_STANCE_ATTACK1, KATANA_MAGIC, "MOONVEIL",
                        1.0f, 0.15f, 75, 0, 0.0, 1.8),
                new Swing(ArtAnimations.KATANA_STANCE_ATTACK2, KATANA_MAGIC, "MOONVEIL",
                        1.0f, 0.30f, -15, 0, 0.0, 1.8),
        };
        table = built;
        return built;
    }

    /**
     * Whether the weapon's stamped effect is this art, accepting the id with or
     * without the namespace.
     */
    private static boolean isArt(String stamped, String bareId) {
        if (stamped == null) return false;
        // Both "stance_moonlight" and "bks_weapon_arts:stance_moonlight" match, but the same id
        // under any other namespace does not.
        return stamped.equals(bareId) || stamped.equals("bks_weapon_arts:" + bareId);
    }

    /** The last stance clip thrown for each caster, so a swing fires once. */
    private static final WeakHashMap<LivingEntity, Object> FIRED = new WeakHashMap<>();

    /** The clip each caster last aimed for — aiming only fires on change. */
    private static final WeakHashMap<LivingEntity, Object> AIMED =
            new WeakHashMap<>();

    /**
     * The clip a cast has let throw for this caster, whatever art their weapon
     * is stamped with.
     */
    private static final WeakHashMap<LivingEntity, Object> SPELL_PASS =
            new WeakHashMap<>();

    /** The clip last reported in the debug log for each caster. */
    private static final WeakHashMap<LivingEntity, Object> REPORTED = new WeakHashMap<>();

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Only server-side players are handled.
        if (entity.m_9236_().f_46443_) return;
        if (!(entity instanceof Player player)) return;
        Swing[] rows = table();
        if (rows == null) return;

        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        // With no patch there is nothing to watch. The fired and aimed marks are dropped so the
        // next swing can throw.
        if (patch == null) {
            FIRED.remove(entity);
            AIMED.remove(entity);
            return;
        }

        Animator animator = patch.getAnimator();
        String stamped = ArtStamp.get(player.m_21205_());
        // Rows are checked in table order. The first stance clip found playing decides this tick,
        // and the loop ends there.
        for (Swing swing : rows) {
            Optional<AnimationPlayer> held = animator.getPlayer(swing.clip());
            // Guards against getPlayer returning null as well as an empty Optional.
            AnimationPlayer play = held == null ? null : held.orElse(null);
            if (play == null || play.isEnd()) continue;

            // Say which clip is on screen once per swing, so a row that never
            // matches is visible as a clip that never appeared instead of as a
            // quiet absence of magic.
            if (BKWeaponArts.LOGGER.isDebugEnabled() && !swing.clip().equals(REPORTED.get(entity))) {
                REPORTED.put(entity, swing.clip());
                BKWeaponArts.LOGGER.debug("[stance] {} playing, weapon stamp={}, wants={} -> {}",
                        swing.clip().registryName(), stamped, swing.magicArt(),
                        isArt(stamped, swing.magicArt()) ? "will throw" : "NO THROW (art mismatch)");
            }

            // Throw only for a weapon stamped with this clip's art, or a clip a
            // cast has passed through.
            if (!isArt(stamped, swing.magicArt()) && !swing.clip().equals(SPELL_PASS.get(entity))) {
                return; // its weapon carries no art: the clip plays, the beam does not
            }

            // Lock the aim once, when the fire point is reached.
            float elapsed = play.getElapsedTime();
            // The aim is captured on the same tick as the throw and before it, and later ticks of
            // the same swing do not re-aim.
            if (elapsed >= swing.fireAt() && !swing.clip().equals(AIMED.get(entity))) {
                AIMED.put(entity, swing.clip());
                AimLock.capture(player);
            }

            // FIRED limits each clip play to one throw, even though elapsed stays past fireAt for
            // the rest of the clip.
            if (elapsed < swing.fireAt() || swing.clip().equals(FIRED.get(entity))) {
                return;
            }
            FIRED.put(entity, swing.clip());
            fire(player, swing);
            return;
        }
        // No stance clip is playing any more, so the next stance swing may throw.
        FIRED.remove(entity);
        AIMED.remove(entity);
        REPORTED.remove(entity);
        SPELL_PASS.remove(entity);
    }

    /**
     * Play the stance cut clip; with {@code magic}, that clip throws its art
     * whatever the weapon is stamped with.
     */
    public static void castStanceCut(ServerPlayerPatch patch,
                                     boolean katana, boolean magic) {
        if (patch == null) return;
        AnimationManager.AnimationAccessor<BasicAttackAnimation> clip =
                katana ? ArtAnimations.KATANA_STANCE_ATTACK2
                       : ArtAnimations.GS_STANCE_ATTACK2;
        // The clip is null before the animations are registered. In that case nothing plays and no
        // pass is granted.
        if (clip == null) return;
        // The pass is recorded before the clip starts, so it is already in place when the tick
        // handler first sees the clip.
        if (magic) SPELL_PASS.put(patch.getOriginal(), clip);
        patch.playAnimationSynchronized(clip, 0.0f);
    }

    private static void fire(Player caster, Swing swing) {
        if (!(caster.m_9236_() instanceof ServerLevel level)) return;

        final Art art;
        try {
            art = Art.valueOf(swing.effect());
        } catch (IllegalArgumentException e) {
            // A misnamed effect is logged rather than silently drawing nothing.
            BKWeaponArts.LOGGER.error("[stance] no effect named '{}' — the stance will throw nothing",
                    swing.effect());
            return;
        }

        // The ground origin and damage are taken when the fire point is reached, not when castFrom
        // runs the callback.
        Vec3 at = ArtOrigin.ground(caster);
        // Damage from the caster's current attack.
        float damage = (float) (caster.m_21133_(Attributes.f_22281_) * swing.power());
        // The beam is released from the blade, placed by the swing's forward and
        // drop, along the swing's pitch.
        ArtOrigin.castFrom(ArtOrigin.blade(caster, swing.forward(), swing.drop()),
                           swing.pitch(),
                           () -> {
            // Only moonveil uses the swing's roll. Other effects cast from the same point without
            // it.
            if (art.name().startsWith("MOONVEIL")) {
                Art.moonveilFor(level, caster, at, damage, art, swing.roll());
            } else {
                art.cast(level, caster, at, damage);
            }
        });
    }
}
