package com.bk.arts.portable;

import com.bk.arts.BKWeaponArts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Portable arts for Epic Fight Nightfall. The skills are only built when Nightfall is loaded;
 * each one either replaces a Nightfall skill or is attributed to a Nightfall weapon through
 * {@link PortableArts}. Each art plays Nightfall's own animations; the charge arts record their
 * start in {@link #CHARGES} and pick a release clip from the hold time in {@link #releaseCharge}.
 */
public final class PortableNightfallArts {
    private PortableNightfallArts() {
    }

    static void build(SkillBuildEvent.ModRegistryWorker worker) {
        // Without Nightfall nothing is built or mapped, so no portable art ever refers to its
        // animations, effects or sounds.
        if (!ModList.get().isLoaded("efn")) return;

        // Every art uses the shared blank icon (see efIcon).
        Skill bloodlust = worker.build("bloodlust", b -> new PortableArtSkill(b,
                PortableNightfallArts::castBloodlust, efIcon("blade_rush")), oneShot());
        PortableArts.replaces("efn:bloodlust", bloodlust);

        Skill judgementCut = worker.build("judgement_cut", b -> new PortableArtSkill(b,
                PortableNightfallArts::castJudgementCharge, efIcon("dancing_edge")), oneShot());
        PortableArts.attributedTo("efn:yamato", judgementCut);

        Skill ashina = worker.build("kusabimaru", b -> new PortableArtSkill(b,
                PortableNightfallArts::castAshina, efIcon("sweeping_edge")), oneShot());
        PortableArts.replaces("efn:kusabimaru", ashina);

        Skill defiance = worker.build("ruinsgreatsword", b -> new PortableArtSkill(b,
                PortableNightfallArts::castDefianceCharge, efIcon("the_guillotine")), oneShot());
        PortableArts.replaces("efn:ruinsgreatsword", defiance);

        Skill quickDraw = worker.build("murasama", b -> new PortableArtSkill(b,
                PortableNightfallArts::castQuickDraw, efIcon("heartpiercer")), oneShot());
        PortableArts.replaces("efn:murasama", quickDraw);

        Skill dusk = worker.build("aetherialdusk", b -> new PortableArtSkill(b,
                PortableNightfallArts::castDuskLauncher, efIcon("evisceration")), oneShot());
        PortableArts.replaces("efn:aetherialdusk", dusk);

        Skill embers = worker.build("meenlance", b -> new PortableArtSkill(b,
                PortableNightfallArts::castEmbersCharge, efIcon("steel_whirlwind")), oneShot());
        PortableArts.replaces("efn:meenlance", embers);

        Skill stormDraw = worker.build("murasama_storm", b -> new PortableArtSkill(b,
                PortableNightfallArts::castStormDraw, efIcon("blade_rush")), oneShot());
        // efn:murasama gets both the quick-draw replacement and the storm draw attribution.
        PortableArts.attributedTo("efn:murasama", stormDraw);
    }

    // Returns the shared blank icon from PortableErArts; the texture name is ignored.
    private static ResourceLocation efIcon(String texture) {
        return PortableErArts.BLANK_ICON;
    }

    // Builder for a cooldown-based one-shot weapon innate skill.
    private static SkillBuilder<WeaponInnateSkill> oneShot() {
        SkillBuilder<WeaponInnateSkill> b = WeaponInnateSkill.createWeaponInnateBuilder();
        b.setResource(Skill.Resource.COOLDOWN);
        b.setActivateType(Skill.ActivateType.ONE_SHOT);
        return b;
    }

    // ── Bloodlust ──
    private static void castBloodlust(ServerPlayerPatch patch) {
        ServerPlayer sp = patch.getOriginal();
        playClip(patch, "efn:biped/nf_tachi/nf_tachi_bloodlust", 0.1f);
        MobEffect bloodlust = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("efn", "bloodlust"));
        // If Nightfall has no such effect, only the clip plays: no window is opened and no effect
        // is applied.
        if (bloodlust != null) {
            // Opens a 45-tick window in which onHurt cancels the matching damage, then applies the effect.
            NO_BLOOD_PRICE.put(sp.m_20148_(), sp.m_9236_().m_46467_() + 45L);
            sp.m_7292_(new MobEffectInstance(bloodlust, 35, 1, false, false, false));
        }
    }

    /**
     * Keyed by player UUID; the value is the game time at which the Bloodlust window closes.
     */
    private static final Map<UUID, Long> NO_BLOOD_PRICE = new HashMap<>();

    private static final String ICHIMONJI_1 = "efn:biped/sekiro/kusabimaru/ichimonji_1";
    private static final String ICHIMONJI_2 = "efn:biped/sekiro/kusabimaru/ichimonji_2";

    // While a player's Bloodlust window is open, damage of this type is cancelled; an expired window is dropped.
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            Long until = NO_BLOOD_PRICE.get(player.m_20148_());
            if (until == null) return;
            // The check is strictly greater, so a hit at exactly the closing tick is still
            // cancelled. An expired entry is removed only here, when the player is next hurt, or
            // on logout or server stop.
            if (player.m_9236_().m_46467_() > until) {
                NO_BLOOD_PRICE.remove(player.m_20148_());
                return;
            }
            if (event.getSource().m_276093_(DamageTypes.f_268433_)) {
                event.setCanceled(true);
            }
        }
    }

    public static void registerEvents() {
        // Without this registration the window never cancels anything and neither map is ever
        // cleared.
        MinecraftForge.EVENT_BUS.register(PortableNightfallArts.class);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Both maps are static and outlive a single server. Stale entries would otherwise be
        // compared against another world's game time.
        NO_BLOOD_PRICE.clear();
        CHARGES.clear();
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().m_20148_();
        // Dropping the charge here makes a release scheduled after logout find nothing and return
        // false.
        NO_BLOOD_PRICE.remove(id);
        CHARGES.remove(id);
    }

    // ── Kusabimaru: a second Ichimonji follows a playing first one; otherwise sneaking, airborne
    // ── and sprinting pick the opening clip, falling back to Dragon Flash. ──
    private static void castAshina(ServerPlayerPatch patch) {
        ServerPlayer sp = patch.getOriginal();
        // Checked first so a follow-up Ichimonji takes precedence over the sneaking, airborne and
        // sprinting choices.
        if (clipPlaying(patch, ICHIMONJI_1)) {
            playClip(patch, ICHIMONJI_2, 0.05f);
        } else if (sp.m_6144_()) {
            playClip(patch, ICHIMONJI_1, 0.05f);
        } else if (!sp.m_20096_()) {
            playClip(patch, "efn:biped/sekiro/kusabimaru/sakura_dance", 0.05f);
        } else if (sp.m_20142_()) {
            playClip(patch, "efn:biped/sekiro/kusabimaru/shadow_rush", 0.05f);
        } else {
            playClip(patch, "efn:biped/sekiro/kusabimaru/dragon_flash", 0.05f);
        }
    }

    // ── Murasama quick draw ──
    private static void castQuickDraw(ServerPlayerPatch patch) {
        playClip(patch, "efn:biped/hf_murasama/skill/hf_murasama_dash_y_sp", 0.05f);
    }

    // ── Murasama storm draw ──
    private static void castStormDraw(ServerPlayerPatch patch) {
        playClip(patch, "efn:biped/hf_murasama/skill/hf_murasama_y_charge_through", 0.05f);
    }

    // Art entries; the charge arts release on their own after a fixed hold.
    public static List<PortableErArts.ArtEntry> allArts() {
        List<PortableErArts.ArtEntry> list = new ArrayList<>();
        list.add(new PortableErArts.ArtEntry("bloodlust", "blood", PortableNightfallArts::castBloodlust));
        // If held equals the hold here, each auto-release lands in a fixed tier. Judgement Cut at
        // 20 gets the charged clip, Ruins Greatsword at 22 the full discharge, Dusk at 10 passes
        // its 8-tick minimum, and Meenlance at 20 gets tier 1.
        list.add(new PortableErArts.ArtEntry("judgement_cut", "ender", p -> spellCharge(p, PortableNightfallArts::castJudgementCharge, 20)));
        list.add(new PortableErArts.ArtEntry("kusabimaru", "evocation", PortableNightfallArts::castAshina));
        list.add(new PortableErArts.ArtEntry("ruinsgreatsword", "fire", p -> spellCharge(p, PortableNightfallArts::castDefianceCharge, 22)));
        list.add(new PortableErArts.ArtEntry("murasama", "lightning", PortableNightfallArts::castQuickDraw));
        list.add(new PortableErArts.ArtEntry("aetherialdusk", "ender", p -> spellCharge(p, PortableNightfallArts::castDuskLauncher, 10)));
        list.add(new PortableErArts.ArtEntry("meenlance", "fire", p -> spellCharge(p, PortableNightfallArts::castEmbersCharge, 20)));
        list.add(new PortableErArts.ArtEntry("murasama_storm", "lightning", PortableNightfallArts::castStormDraw));
        return list;
    }

    // ── Starts a charge art, then releases it after holdTicks with a freshly looked-up patch. ──
    private static void spellCharge(ServerPlayerPatch patch, Consumer<ServerPlayerPatch> castFn, int holdTicks) {
        if (patch == null || patch.getOriginal() == null) return;
        ServerPlayer sp = patch.getOriginal();
        // The cast runs first because it records the CHARGES entry that the scheduled release
        // consumes.
        castFn.accept(patch);
        ArtSequencer.run(sp, holdTicks, () -> {
            // The patch is looked up again at release time rather than reused. If none is found,
            // the charge entry stays until the next cast, logout or server stop.
            ServerPlayerPatch p = EpicFightCapabilities.getEntityPatch(sp, ServerPlayerPatch.class);
            if (p != null) releaseCharge(p, sp);
        });
    }

    // ── Looks up an animation by key, warning once per key that Nightfall doesn't provide. ──
    private static AnimationManager.AnimationAccessor<? extends StaticAnimation> anim(String key) {
        AnimationManager.AnimationAccessor<? extends StaticAnimation> acc = AnimationManager.byKey(key);
        // add returns false for a key already seen, so each missing key is logged once. The
        // concurrent set allows calls from more than one thread.
        if (acc == null && MISSING.add(key)) {
            BKWeaponArts.LOGGER.warn("Epic Fight Nightfall has no animation '{}' \u2014 the art using it will not play. This usually means Nightfall renamed it in an update.", key);
        }
        return acc;
    }

    private static final Set<String> MISSING = ConcurrentHashMap.newKeySet();

    private static boolean playClip(ServerPlayerPatch patch, String key, float transition) {
        AnimationManager.AnimationAccessor<? extends StaticAnimation> acc = anim(key);
        if (acc == null) return false;
        patch.playAnimationSynchronized(acc, transition);
        return true;
    }

    private static boolean clipPlaying(ServerPlayerPatch patch, String key) {
        AnimationManager.AnimationAccessor<? extends StaticAnimation> acc = anim(key);
        // True only while the animator has a player for this clip. A missing animation counts as
        // not playing.
        return acc != null && patch.getAnimator().getPlayer(acc).isPresent();
    }

    // ── Pending charges: which art each player started and at which game time. ──
    private record Charge(String art, long startTime) {}
    /**
     * One pending charge per player: a new charge cast overwrites an unreleased one.
     */
    private static final Map<UUID, Charge> CHARGES = new HashMap<>();

    // Judgement Cut: the charge clip, then a release clip chosen by hold time.
    private static final String JC_CHARGE  = "efn:biped/yamato/dmcyamato_judgementcut_all";
    private static final String JC_QUICK   = "efn:biped/yamato/dmcyamato_judgementcut";          // released within 7 ticks
    private static final String JC_JUST    = "efn:biped/yamato/dmcyamato_judgementcut_just";     // released within 8–13 ticks
    private static final String JC_CHARGED = "efn:biped/yamato/dmcyamato_judgementcut_charge";   // held longer
    private static void castJudgementCharge(ServerPlayerPatch p) {
        playClip(p, JC_CHARGE, 0.05f);
        CHARGES.put(p.getOriginal().m_20148_(),
                new Charge("jc", p.getOriginal().m_9236_().m_46467_()));
    }

    // Ruins Greatsword: the charge build, then a short or full discharge by hold time.
    private static final String DEF_CHARGE = "efn:biped/ng_greatsword/ng_great_charge1ing";
    private static final String DEF_LOW    = "efn:biped/ng_greatsword/ng_great_charge1min"; // held under 20 ticks
    private static final String DEF_FULL   = "efn:biped/ng_greatsword/ng_great_charge1max"; // held 20 ticks or more
    private static void castDefianceCharge(ServerPlayerPatch p) {
        playClip(p, DEF_CHARGE, 0.05f);
        CHARGES.put(p.getOriginal().m_20148_(),
                new Charge("defiance", p.getOriginal().m_9236_().m_46467_()));
    }

    // Aetherial Dusk: the launcher, followed by the finishing hit after at least 8 ticks.
    private static final String DUSK_LAUNCH = "efn:biped/nf_dual/nf_dual_skill";
    private static final String DUSK_FINISH = "efn:biped/nf_dual/nf_dual_skill_hit";
    private static void castDuskLauncher(ServerPlayerPatch p) {
        playClip(p, DUSK_LAUNCH, 0.05f);
        CHARGES.put(p.getOriginal().m_20148_(),
                new Charge("dusk", p.getOriginal().m_9236_().m_46467_()));
    }

    // Meenlance: the charge clip, then one of four release clips by hold time.
    private static final String MEEN_CHARGE = "efn:biped/nf_meen/nf_meen_charge_all";
    private static final String MEEN_DUD    = "efn:biped/nf_meen/nf_meen_auto3";       // released within 13 ticks
    private static final String MEEN_TIER1  = "efn:biped/nf_meen/nf_meen_charge1";
    private static final String MEEN_TIER2  = "efn:biped/nf_meen/nf_meen_charge2";
    private static final String MEEN_TIER3  = "efn:biped/nf_meen/nf_meen_charge3";
    private static void castEmbersCharge(ServerPlayerPatch p) {
        playClip(p, MEEN_CHARGE, 0.0f);
        CHARGES.put(p.getOriginal().m_20148_(),
                new Charge("meen", p.getOriginal().m_9236_().m_46467_()));
    }

    /**
     * Ends the player's pending charge and plays the release clip chosen by how long it was held.
     * Returns false if no charge was pending.
     */
    public static boolean releaseCharge(ServerPlayerPatch patch, ServerPlayer sp) {
        // Removing before anything else means each charge is released at most once. A second
        // release for the same charge returns false.
        Charge c = CHARGES.remove(sp.m_20148_());
        if (c == null) return false;
        // Hold time in game ticks between the charge cast and this release.
        long held = sp.m_9236_().m_46467_() - c.startTime();
        switch (c.art()) {
            case "jc": {   // release clip and stamina change depend on hold time
                // A charge that is too old or interrupted is still consumed, and true is returned
                // without a release clip.
                if (held > 210) return true;               // too late to release
                if (!clipPlaying(patch, JC_CHARGE)) return true; // charge clip no longer playing
                float st = patch.getStamina(), mst = patch.getMaxStamina();
                String clip; float transition;
                // Stamina stays within 0 to max. With max 10 and stamina 5: a quick release leaves
                // 4, a just release gives 10, and a charged release gives 8.
                if (held <= 7)       { clip = JC_QUICK;   patch.setStamina(Math.max(0f, st - 0.10f * mst)); transition = 0.05f; }
                else if (held <= 13) { clip = JC_JUST;    patch.setStamina(Math.min(mst, st + 0.50f * mst));    transition = 0.05f; }
                else                 { clip = JC_CHARGED; patch.setStamina(Math.min(mst, st + 0.30f * mst));    transition = 0.05f; }
                playClip(patch, clip, transition);
                SoundEvent snd = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("efn", "judgementcut"));
                // The sound plays only if Nightfall registers it; the release clip plays either
                // way.
                if (snd != null) sp.m_9236_().m_5594_(null, sp.m_20183_(), snd, SoundSource.PLAYERS, 0.6f, 1.0f);
                return true;
            }
            case "defiance": {
                if (held > 46) return true;                // too late to release
                if (!clipPlaying(patch, DEF_CHARGE)) return true; // charge clip no longer playing
                // Exactly 20 ticks already counts as a full discharge.
                playClip(patch, held < 20 ? DEF_LOW : DEF_FULL, 0.0f);
                return true;
            }
            case "dusk": {
                // Dusk has no upper hold limit; it needs only 8 ticks and a launcher still
                // playing.
                if (held >= 8 && clipPlaying(patch, DUSK_LAUNCH))
                    playClip(patch, DUSK_FINISH, 0.0f);
                return true;
            }
            case "meen": {
                if (held > 75) return true;                // too late to release
                if (!clipPlaying(patch, MEEN_CHARGE)) return true; // charge clip no longer playing
                // The tiers are 0–13 for the dud, 14–47 for tier 1, 48–69 for tier 2 and 70–75 for
                // tier 3. For example, held 50 gives tier 2.
                String clip = held <= 13 ? MEEN_DUD : held < 48 ? MEEN_TIER1 : held < 70 ? MEEN_TIER2 : MEEN_TIER3;
                playClip(patch, clip, clip.equals(MEEN_DUD) ? -0.3f : -0.05f);
                return true;
            }
        }
        // An unrecognised art name still consumes the charge and reports true.
        return true;
    }

}
