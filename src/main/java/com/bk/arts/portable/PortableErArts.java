package com.bk.arts.portable;

import com.bk.arts.BKWeaponArts;
import com.bk.arts.art.ArtAnimations;
import com.bk.arts.art.WeaponArts;
import com.bk.arts.vfx.ArtEffects;
import com.bk.arts.vfx.BladeGather;
import com.bk.arts.vfx.effect.AimLock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Arts that can be bound to a weapon's innate skill slot: ground arts, the
 * impaling thrust, the vacuum slash, the charged vortex and the thrown arts.
 */
public final class PortableErArts {
    private PortableErArts() {
    }

    /**
     * Registers every art as a one-shot {@link PortableArtSkill}.
     */
    static void build(SkillBuildEvent.ModRegistryWorker worker) {
        for (GroundArt variant : GROUND_ARTS) {
            // Each loop pass captures its own variant, so every skill casts the art it was
            // registered under.
            worker.build(variant.id(),
                    b -> new PortableArtSkill(b, patch -> castGroundArt(patch, variant), icon(variant.id())),
                    oneShot());
        }
        // These ids must match the ones used in allArts so both lists name the same arts.
        worker.build("impaling_thrust", b -> new PortableArtSkill(b,
                PortableErArts::castImpalingThrust, icon("impaling_thrust")), oneShot());
        worker.build("vacuum_slash", b -> new PortableArtSkill(b,
                PortableErArts::castVacuumSlash, icon("vacuum_slash")), oneShot());
        worker.build("vortex", b -> new PortableArtSkill(b,
                PortableErArts::castVortex, icon("vortex")), oneShot());
        // Skills registered here cast the thrown art only. The stomp follow-up is added only by
        // the entries built in allArts.
        for (ThrowArt variant : THROWN_ARTS) {
            worker.build(variant.id(),
                    b -> new PortableArtSkill(b, patch -> castThrownArt(patch, variant), icon(variant.id())),
                    oneShot());
        }
    }

    /**
     * A new builder is made per call, so no two skills share one.
     */
    private static SkillBuilder<WeaponInnateSkill> oneShot() {
        SkillBuilder<WeaponInnateSkill> builder = WeaponInnateSkill.createWeaponInnateBuilder();
        builder.setResource(Skill.Resource.COOLDOWN);
        builder.setActivateType(Skill.ActivateType.ONE_SHOT);
        return builder;
    }

    /**
     * Every art currently wears the blank weapon-innate icon.
     */
    private static ResourceLocation icon(String artId) {
        return BLANK_ICON;
    }

    static final ResourceLocation BLANK_ICON = new ResourceLocation("bks_weapon_arts",
            "textures/gui/skills/weapon_innate/blank.png");

    private record GroundArt(String id, String effect, String icon, String school) {
    }

    /**
     * An art's id, the school it draws from, and its server-side cast.
     */
    public record ArtEntry(String id, String school, Consumer<ServerPlayerPatch> cast) {
    }

    /** Every art as one ordered list: ground arts, the three single arts, then the thrown arts. */
    public static List<ArtEntry> allArts() {
        List<ArtEntry> all = new ArrayList<>();
        for (GroundArt variant : GROUND_ARTS) {
            all.add(new ArtEntry(variant.id(), variant.school(), patch -> castGroundArt(patch, variant)));
        }
        all.add(new ArtEntry("impaling_thrust", "evocation", PortableErArts::castImpalingThrust));
        all.add(new ArtEntry("vacuum_slash", "lightning", PortableErArts::castVacuumSlash));
        all.add(new ArtEntry("vortex", "lightning", PortableErArts::castVortex));
        for (ThrowArt variant : THROWN_ARTS) {
            // Stomp arts also schedule the spell follow-up after the cast.
            all.add(new ArtEntry(variant.id(), variant.school(),
                    variant.kind() == ThrowKind.STOMP
                            ? patch -> {
                                castThrownArt(patch, variant);
                                scheduleSpellFollowUp(patch);
                            }
                            : patch -> castThrownArt(patch, variant)));
        }
        return all;
    }

    /** Runs the stomp follow-up 12 ticks after the cast. */
    static void scheduleSpellFollowUp(ServerPlayerPatch patch) {
        if (patch == null || patch.getOriginal() == null) {
            return;
        }
        ServerPlayer player = patch.getOriginal();
        // The follow-up runs 12 ticks after the cast. A null patch or player schedules nothing.
        ArtSequencer.run(player, 12,
                () -> WeaponArts.spellFollowUpStomp(player));
    }

    private static final GroundArt[] GROUND_ARTS = {
            new GroundArt("groundshaker", "SUNDERING", "the_guillotine", "evocation"),
            new GroundArt("stormcall", "STORMCALL", "steel_whirlwind", "lightning"),
            new GroundArt("starfall", "STARFALL", "evisceration", "ender"),
            new GroundArt("glacial_burst", "GLACIAL_BURST", "sweeping_edge", "ice"),
            new GroundArt("meteor", "METEOR", "the_guillotine", "fire"),
            new GroundArt("black_hole", "GRAVITY_WELL", "dancing_edge", "ender"),
            new GroundArt("hoarfrost", "HOARFROST", "sweeping_edge", "ice"),
            new GroundArt("sanctify", "SANCTIFY", "blade_rush", "holy"),
            new GroundArt("judgement", "JUDGEMENT", "blade_rush", "holy"),
            new GroundArt("pyre", "PYRE", "evisceration", "fire"),
            new GroundArt("thundercall", "THUNDERCALL", "steel_whirlwind", "lightning"),
            new GroundArt("abyssal", "ABYSS_GRASP", "dancing_edge", "eldritch")
    };

    private static final int GROUND_CONTACT = 15;
    private static final float GROUND_DAMAGE = 2.0F;
    // Default roll for thrown arts
    private static final float ART_ROLL = -1.0F;
    private static final float ROLL_VERTICAL = 0.0F;
    // How many ticks before the lunge contact a beam fires
    private static final int BEAM_LEAD = 3;
    private static final int SLOW_BEAM_LEAD = 9;

    private static void castGroundArt(ServerPlayerPatch patch, GroundArt variant) {
        patch.playAnimationSynchronized(ArtAnimations.GROUNDSHATTER, 0.0F);
        // Ground arts all share one animation. They deal 2.0 at tick 15, placed 1.25 forward.
        scheduleEffect(patch, variant.effect(), GROUND_DAMAGE, GROUND_CONTACT, 1.25);
    }

    private static void castImpalingThrust(ServerPlayerPatch patch) {
        patch.playAnimationSynchronized(ArtAnimations.IMPALING_THRUST, 0.0F);
    }

    private static void castVacuumSlash(ServerPlayerPatch patch) {
        playVacuumSlash(patch);
        // The literals match SWEEP_DAMAGE's tick 20 contact and a 1.8 forward offset, the same as
        // the thrown sweeps.
        scheduleEffect(patch, "STORM_LANCE", SWEEP_DAMAGE, 20, 1.8);
    }

    private static void playVacuumSlash(ServerPlayerPatch patch) {
        patch.playAnimationSynchronized(ArtAnimations.VACUUM_SLASH, 0.0F);
    }

    // The move a thrown art is cast with: a stomp, a vacuum sweep or an impaling lunge.
    private enum ThrowKind {
        STOMP, SWEEP, LUNGE
    }

    /**
     * The shorter constructors default lead to 0 and roll to ART_ROLL (-1). Only vacuum_moonveil
     * passes ROLL_VERTICAL.
     */
    private record ThrowArt(String id, String effect, String school, ThrowKind kind, int lead,
            float roll) {
        ThrowArt(String id, String effect, String school, ThrowKind kind) {
            this(id, effect, school, kind, 0, ART_ROLL);
        }

        ThrowArt(String id, String effect, String school, ThrowKind kind, int lead) {
            this(id, effect, school, kind, lead, ART_ROLL);
        }
    }

    private static final ThrowArt[] THROWN_ARTS = {
            new ThrowArt("stomp_wave_of_cinders", "WAVE_OF_CINDERS", "fire", ThrowKind.STOMP),
            new ThrowArt("stomp_wave_of_the_deep", "WAVE_OF_THE_DEEP", "eldritch", ThrowKind.STOMP),
            new ThrowArt("stomp_wave_of_gales", "WAVE_OF_GALES", "evocation", ThrowKind.STOMP),
            new ThrowArt("stomp_wave_of_the_void", "WAVE_OF_THE_VOID", "ender", ThrowKind.STOMP),
            new ThrowArt("stomp_wave_of_rime", "WAVE_OF_RIME", "ice", ThrowKind.STOMP),
            new ThrowArt("vacuum_wave_of_cinders", "WAVE_OF_CINDERS", "fire", ThrowKind.SWEEP),
            new ThrowArt("vacuum_wave_of_the_deep", "WAVE_OF_THE_DEEP", "eldritch", ThrowKind.SWEEP),
            new ThrowArt("vacuum_wave_of_gales", "WAVE_OF_GALES", "evocation", ThrowKind.SWEEP),
            new ThrowArt("vacuum_wave_of_the_void", "WAVE_OF_THE_VOID", "ender", ThrowKind.SWEEP),
            new ThrowArt("vacuum_wave_of_rime", "WAVE_OF_RIME", "ice", ThrowKind.SWEEP),
            new ThrowArt("vacuum_annihilate", "ANNIHILATE", "eldritch", ThrowKind.SWEEP),
            new ThrowArt("vacuum_moonveil", "MOONVEIL", "evocation",
                    ThrowKind.SWEEP, 0, ROLL_VERTICAL),
            new ThrowArt("thrust_flame_spear", "FLAME_SPEAR", "fire", ThrowKind.LUNGE),
            new ThrowArt("thrust_grace_spear", "GRACE_SPEAR", "holy", ThrowKind.LUNGE),
            new ThrowArt("thrust_spark_spear", "SPARK_SPEAR", "lightning", ThrowKind.LUNGE),
            new ThrowArt("thrust_dread_spear", "DREAD_SPEAR", "ender", ThrowKind.LUNGE),
            new ThrowArt("thrust_frost_spear", "FROST_SPEAR", "ice", ThrowKind.LUNGE),
            new ThrowArt("thrust_volley", "VOLLEY", "lightning", ThrowKind.LUNGE),
            new ThrowArt("thrust_spirit_orb", "SPIRIT_ORB", "evocation", ThrowKind.LUNGE),
            new ThrowArt("thrust_triple_lance", "TRIPLE_LANCE", "ice", ThrowKind.LUNGE, BEAM_LEAD),
            new ThrowArt("thrust_sunlance", "LASER", "holy", ThrowKind.LUNGE, BEAM_LEAD),
            new ThrowArt("thrust_sunbeam", "SUNBEAM", "holy", ThrowKind.LUNGE, SLOW_BEAM_LEAD),
            new ThrowArt("thrust_cataclysm", "CATACLYSM", "fire", ThrowKind.LUNGE, SLOW_BEAM_LEAD)};

    private static final int SWEEP_CONTACT = 20;
    private static final int LUNGE_CONTACT = 14;
    private static final double THROWN_FORWARD = 1.8;
    private static final float SWEEP_DAMAGE = 1.0F;
    private static final float LUNGE_DAMAGE = 0.5F;
    private static final int STOMP_CONTACT = 15;
    private static final float STOMP_DAMAGE = 0.5F;
    // Ticks before the sweep's light starts gathering to the blade
    private static final int GATHER_DELAY = 5;
    private static final double LUNGE_FORWARD = 3.0;
    private static final double LUNGE_DROP = 0.25;

    private static void castThrownArt(ServerPlayerPatch patch, ThrowArt variant) {
        switch (variant.kind) {
            case LUNGE -> {
                castImpalingThrust(patch);
                // a lead fires the payload that many ticks before the lunge's contact
                int fireAt = Math.max(0, LUNGE_CONTACT - variant.lead);
                // Aim is captured on the fire tick and never later than the lunge's contact.
                lockAim(patch, Math.min(LUNGE_CONTACT, fireAt));
                scheduleEffectFrom(patch, variant.effect, LUNGE_DAMAGE, fireAt, LUNGE_FORWARD,
                        LUNGE_DROP, variant.roll);
            }
            case SWEEP -> {
                playVacuumSlash(patch);
                // Aim is captured at tick 18, two ticks before the payload leaves at SWEEP_CONTACT
                // 20.
                lockAim(patch, SWEEP_AIM_LOCK);
                // The gather starts after 5 ticks and is given SWEEP_CONTACT as its length, so it
                // runs up to the tick the payload is thrown.
                gatherToBlade(patch, gatherLight(variant), GATHER_DELAY, SWEEP_CONTACT);
                scheduleEffectFrom(patch, variant.effect, SWEEP_DAMAGE, SWEEP_CONTACT, THROWN_FORWARD,
                        0, variant.roll);
            }
            case STOMP -> {
                // the payload is thrown later, when the stomp lands
                WeaponArts.beginStomp(patch.getOriginal());
                // One slot per player, keyed by the id from m_20148_. A second stomp before the
                // first lands replaces the earlier effect.
                PENDING_STOMP.put(patch.getOriginal().m_20148_(),
                        variant.effect);
            }
        }
    }

    // Effect each stomping player will throw once the stomp lands
    private static final Map<UUID, String> PENDING_STOMP = new ConcurrentHashMap<>();

    // Vortex charge thresholds, in ticks held
    private static final int VORTEX_FULL_CHARGE = 23;
    private static final int VORTEX_MIN_CHARGE = 8;

    /**
     * Removes and returns the effect a pending stomp will throw, or null if none is pending.
     */
    public static String takePendingStomp(UUID player) {
        return PENDING_STOMP.remove(player);
    }

    /**
     * Whether the player has a stomp payload waiting to be thrown.
     */
    public static boolean hasPendingStomp(UUID player) {
        return PENDING_STOMP.containsKey(player);
    }

    /**
     * Drops the player's pending stomp payload without throwing it.
     */
    public static void clearPendingStomp(UUID player) {
        PENDING_STOMP.remove(player);
    }

    /**
     * Throws a stomp's payload at the stomp contact tick.
     */
    public static void throwStompPayload(ServerPlayerPatch patch, String effect) {
        // Aim is captured at tick 14, one tick before the payload at STOMP_CONTACT 15.
        lockAim(patch, STOMP_AIM_LOCK);
        scheduleEffect(patch, effect, STOMP_DAMAGE, STOMP_CONTACT, THROWN_FORWARD);
    }

    // Starts a vortex charge unless one is already charging or pending.
    private static void castVortex(ServerPlayerPatch patch) {
        UUID id = patch.getOriginal().m_20148_();
        // A recast while a charge is open or a short release is pending is ignored, so one player
        // never has two vortices queued.
        if (CHARGING.containsKey(id) || PENDING.containsKey(id)) {
            return;
        }
        patch.playAnimationSynchronized(ArtAnimations.VORTEX_PREPARE, 0.0F);
        CHARGING.put(id, patch.getOriginal().m_9236_().m_46467_());
    }

    // Open while the key is held; stamped with the game time the charge began.
    private static final Map<UUID, Long> CHARGING = new HashMap<>();

    /**
     * Ends the player's held vortex charge.
     *
     * <ul>
     * <li>True: released. A press shorter than the minimum charge is deferred
     * until the minimum is reached; a longer one fires immediately.</li>
     * <li>False: no charge was open.</li>
     * </ul>
     */
    public static boolean releaseCharge(ServerPlayerPatch patch, ServerPlayer player) {
        // The entry is removed first, so a second release for the same charge returns false.
        Long started = CHARGING.remove(player.m_20148_());
        if (started == null) {
            return false;
        }
        long held = player.m_9236_().m_46467_() - started;
        if (held < VORTEX_MIN_CHARGE) {
            // A press shorter than the minimum is stored as a due time, not fired. Example:
            // started 100 and released at 103 fires at 108 from onPlayerTick.
            PENDING.put(player.m_20148_(), started + VORTEX_MIN_CHARGE);
            return true;
        }
        fireVortex(patch, held);
        return true;
    }

    // Game time at which each deferred short release fires.
    private static final Map<UUID, Long> PENDING = new HashMap<>();

    private static final double VORTEX_FORWARD = 2.0;
    private static final int VORTEX_AIM_LOCK = 6;
    private static final int VORTEX_MAX_RINGS = 3;
    private static final int VORTEX_AT = 14;
    private static final float VORTEX_DAMAGE = 0.45F;

    // Fires a vortex once its charge is full or a deferred short release comes due.
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the side where f_46443_ is false does any work. When no player is
        // charging or pending, this returns early, so ordinary ticks skip the lookups.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_
                || (CHARGING.isEmpty() && PENDING.isEmpty())) {
            return;
        }
        UUID id = event.player.m_20148_();
        long now = event.player.m_9236_().m_46467_();
        Long started = CHARGING.get(id);
        // The charge also counts as full when the clock reads earlier than the start (now <
        // started), so a charge never waits forever after game time is set back. Example: started
        // 100, now 123 gives 23 ticks held, which is full.
        boolean full = started != null && (now < started || now - started >= VORTEX_FULL_CHARGE);
        Long dueAt = PENDING.get(id);
        boolean due = dueAt != null && now >= dueAt;
        if (!full && !due) {
            return;
        }
        // A deferred short release always fires as if held exactly VORTEX_MIN_CHARGE (8) ticks,
        // which is one ring. The max(0, …) turns a backwards clock into 0 held, which is also one
        // ring.
        long held = full ? Math.max(0L, now - started) : VORTEX_MIN_CHARGE;
        // Both entries are removed before firing so each charge fires at most once. If no patch is
        // found, the charge is still dropped and nothing fires.
        CHARGING.remove(id);
        PENDING.remove(id);
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(event.player,
                ServerPlayerPatch.class);
        if (patch != null) {
            fireVortex(patch, held);
        }
    }

    private static void handRingsToEffects(ServerPlayerPatch patch, int rings) {
        // Aim is captured at tick 6, well before the vortex effect is scheduled at tick 14.
        lockAim(patch, VORTEX_AIM_LOCK);
        // the ring count picks the effect, clamped to VORTEX_1..VORTEX_3
        scheduleEffect(patch, "VORTEX_" + Math.max(1, Math.min(VORTEX_MAX_RINGS, rings)),
                VORTEX_DAMAGE, VORTEX_AT, VORTEX_FORWARD);
    }

    private static void scheduleEffect(ServerPlayerPatch patch, String effect, float damage,
            int delayTicks, double forward) {
        ArtEffects.schedule(patch.getOriginal(), effect, damage, delayTicks, forward);
    }

    /**
     * Schedules a projectile slot on the optional er_animations mod's ArtEffects,
     * reached by reflection. Does nothing when the caster is null or the mod is
     * absent; logs once if the method cannot be reached.
     */
    public static void fireSlot(LivingEntity caster, String slot, int delayTicks) {
        // The mod check runs before any reflection, so the class lookup is never tried when
        // er_animations is absent.
        if (caster == null || !ModList.get().isLoaded("er_animations")) {
            return;
        }
        try {
            Class.forName("com.er.combat.ArtEffects")
                    .getMethod("scheduleSlot", LivingEntity.class, String.class, int.class)
                    .invoke(null, caster, slot, delayTicks);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Only the first failure is logged, even across threads. This includes an exception
            // thrown inside scheduleSlot, which invoke wraps. Later slots fail without a log line.
            if (SLOT_HANDOFF_WARNED.compareAndSet(false, true)) {
                BKWeaponArts.LOGGER.error(
                        "[art-effect] could not reach ER's projectile table — {} will throw nothing",
                        slot, e);
            }
        }
    }

    private static final AtomicBoolean SLOT_HANDOFF_WARNED = new AtomicBoolean();

    // Tick at which the camera aim is captured for each kind of thrown art
    private static final int LUNGE_AIM_LOCK = 14;
    private static final int SWEEP_AIM_LOCK = 18;
    private static final int STOMP_AIM_LOCK = 14;

    private static void gatherToBlade(ServerPlayerPatch patch, String school, int delayTicks,
            int ticks) {
        BladeGather.start(patch.getOriginal(), school, delayTicks,
                ticks);
    }

    // Wave of gales gathers white light; everything else gathers in its school's colour.
    private static String gatherLight(ThrowArt variant) {
        return "WAVE_OF_GALES".equals(variant.effect) ? "white" : variant.school;
    }

    private static void lockAim(ServerPlayerPatch patch, int atTick) {
        AimLock.captureIn(patch.getOriginal(), atTick);
    }

    private static void scheduleEffectFrom(ServerPlayerPatch patch, String effect, float damage,
            int delayTicks, double forward, double drop, float roll) {
        ArtEffects.scheduleFull(patch.getOriginal(), effect,
                damage, delayTicks, forward, drop, roll);
    }

    // Three rings at full charge, two from 15 ticks held, otherwise one.
    private static int ringsFor(long held) {
        // Held 8 to 14 ticks gives one ring, 15 to 22 gives two, and 23 or more gives three. Below
        // 8, one ring is returned as well.
        if (held >= VORTEX_FULL_CHARGE) {
            return VORTEX_MAX_RINGS;
        }

        return held >= 15L ? 2 : 1;
    }

    private static void fireVortex(ServerPlayerPatch patch, long held) {
        // only fires while the prepare animation is still playing
        Optional<AnimationPlayer> coil = patch.getAnimator().getPlayer(ArtAnimations.VORTEX_PREPARE);
        // The charge is already consumed by now, so a vortex whose prepare animation has ended is
        // dropped silently.
        if (coil == null || coil.isEmpty() || coil.get().isEnd()) {
            return;
        }
        handRingsToEffects(patch, ringsFor(held));

        patch.playAnimationSynchronized(ArtAnimations.VORTEX_ATTACK, 0.0F);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Charges left from a stopped server would otherwise still be open when it starts again.
        CHARGING.clear();
        PENDING.clear();
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() != null) {
            // A player who logs out mid-charge has the charge dropped, so no vortex fires for them
            // later.
            CHARGING.remove(event.getEntity().m_20148_());
            PENDING.remove(event.getEntity().m_20148_());
        }
    }

    /**
     * Registers this class's event handlers on the Forge event bus.
     */
    public static void registerEvents() {
        // The handlers are static, so registering the class itself subscribes them.
        MinecraftForge.EVENT_BUS.register(PortableErArts.class);
    }
}
