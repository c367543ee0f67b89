// The optional mods' own parts that this mod reaches by id, registered as those mods would when they are installed.
package host;

import com.epicfightaddon.api.AnimationPoiseBonuses;
import com.epicfightaddon.api.ExternalHitPoise;
import com.epicfightaddon.api.PoiseAttackMultipliers;
import com.epicfightaddon.api.StanceAttackMultipliers;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import java.util.Locale;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.ForgeRegistries;
import yesman.epicfight.api.animation.types.StaticAnimation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.gameasset.Armatures;
import net.minecraft.world.InteractionHand;
import yesman.epicfight.api.collider.MultiOBBCollider;

final class OtherMods {
    private OtherMods() {}

    /** Epic Fight Nightfall's clips that the mod plays, "path seconds"; a charge clip lasts its release window. */
    private static final String[] EFN_CLIPS = {"nf_tachi/nf_tachi_bloodlust 1", "sekiro/kusabimaru/ichimonji_1 1", "sekiro/kusabimaru/ichimonji_2 1",
        "sekiro/kusabimaru/sakura_dance 1", "sekiro/kusabimaru/shadow_rush 1", "sekiro/kusabimaru/dragon_flash 1",
        "hf_murasama/skill/hf_murasama_dash_y_sp 1", "hf_murasama/skill/hf_murasama_y_charge_through 1", "yamato/dmcyamato_judgementcut_all 10.5",
        "yamato/dmcyamato_judgementcut 1", "yamato/dmcyamato_judgementcut_just 1", "yamato/dmcyamato_judgementcut_charge 1",
        "ng_greatsword/ng_great_charge1ing 2.3", "ng_greatsword/ng_great_charge1min 1", "ng_greatsword/ng_great_charge1max 1",
        "nf_dual/nf_dual_skill 1", "nf_dual/nf_dual_skill_hit 1", "nf_meen/nf_meen_charge_all 3.75", "nf_meen/nf_meen_auto3 1",
        "nf_meen/nf_meen_charge1 1", "nf_meen/nf_meen_charge2 1", "nf_meen/nf_meen_charge3 1"};

    static void register(Host host) {
        IEventBus bus = host.modBus;
        if (host.mods.contains("efn")) {
            bus.addListener((AnimationManager.AnimationRegistryEvent e) -> e.newBuilder("efn", b -> {
                for (String clip : EFN_CLIPS) {
                    String[] parts = clip.split(" ");
                    b.<StaticAnimation>nextAccessor("biped/" + parts[0], acc -> new StaticAnimation(false, acc, Armatures.BIPED).newTimePair(0.0F, Float.parseFloat(parts[1])));
                }
            }));
            // Bloodlust's blood price: every half second its bearer loses health by level (generic damage).
            ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("efn", "bloodlust"), new MobEffect() {
                @Override public boolean m_6584_(int duration, int amplifier) { return duration % 10 == 0; }
                @Override public void m_6742_(LivingEntity entity, int amplifier) { entity.m_6469_(entity.m_9236_().m_269111_().generic(), amplifier + 1.0F); }
            });
            ForgeRegistries.SOUND_EVENTS.register(new ResourceLocation("efn", "judgementcut"), SoundEvent.m_262824_(new ResourceLocation("efn", "judgementcut")));
        }
        if (host.mods.contains("er_animations")) {
            bus.addListener((AnimationManager.AnimationRegistryEvent e) -> e.newBuilder("er_animations", b ->
                    b.<AttackAnimation>nextAccessor("biped/greatsword/greatsword_colossus_slayer", acc -> new AttackAnimation(0.15F, acc, Armatures.BIPED,
                            new AttackAnimation.Phase(0.0F, 0.5F, 0.7F, 0.9F, 1.6F, 1.8F, InteractionHand.MAIN_HAND,
                                    Armatures.BIPED.get().toolR, new MultiOBBCollider(3, 1.0, 0.8, 1.7, 0.0, 0.0, -1.2))))));
        }
    }

    /** Iron's cast of a spell by id, as its spell wheel sends it: from the held imbued weapon (SWORD) when it carries
     *  the spell, else from a spellbook (SPELLBOOK), or read from a scroll (SCROLL); Iron's own entry, attemptInitiateCast. */
    static String cast(Host host, String id, boolean scroll) {
        if (!host.mods.contains("irons_spellbooks")) return "Iron's Spellbooks is not installed";
        AbstractSpell spell = SpellRegistry.getSpell(new ResourceLocation(id));
        if (spell == null) return "no spell " + id;
        ItemStack held = host.player.m_21205_();
        boolean imbued = ISpellContainer.get(held).getActiveSpells().stream().anyMatch(d -> d.spell() == spell);
        CastSource source = scroll ? CastSource.SCROLL : imbued ? CastSource.SWORD : CastSource.SPELLBOOK;
        boolean ok = spell.attemptInitiateCast(1, host.level, host.player, source).isSuccess();
        return "cast " + id + " from " + source.name().toLowerCase(Locale.ROOT) + (ok ? ": cast" : ": failed");
    }

    /** The spells an item carries in Iron's container, when Iron's is installed. */
    static String spells(ItemStack stack) {
        if (!net.minecraftforge.fml.ModList.get().isLoaded("irons_spellbooks") || !ISpellContainer.isSpellContainer(stack)) return "";
        StringBuilder out = new StringBuilder();
        for (ISpellContainer.SpellData d : ISpellContainer.get(stack).getActiveSpells()) out.append(", spell ").append(d.spell().getSpellId());
        return out.toString();
    }

    /** A mob's Poise & Stance meters, when that addon is installed. */
    static String poise(Host host, LivingEntity mob) {
        if (!host.mods.contains("epicfight_poise")) return "";
        ExternalHitPoise.Meters m = ExternalHitPoise.meters(mob);
        return String.format(Locale.ROOT, ", poise damage %.2f, stance damage %.2f", m.poiseDamage(), m.stanceDamage());
    }

    /** What Poise & Stance's registries give a clip: its poise bonus and hyper armour, its attack multipliers. */
    static String clipPoise(Host host, ResourceLocation clip) {
        if (!host.mods.contains("epicfight_poise")) return "";
        AnimationPoiseBonuses.Bonus b = AnimationPoiseBonuses.all().get(clip);
        Double poise = PoiseAttackMultipliers.all().get(clip), stance = StanceAttackMultipliers.all().get(clip);
        return (b == null ? "" : String.format(Locale.ROOT, ", poise bonus %.0f%s", b.poise(), b.hyperArmor() ? " with hyper armour" : ""))
                + (poise == null ? "" : String.format(Locale.ROOT, ", poise x%.1f, stance x%.1f", poise, stance));
    }
}
