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

    static void register(Host host) {
        IEventBus bus = host.modBus;
        if (host.mods.contains("er_animations")) {
            bus.addListener((AnimationManager.AnimationRegistryEvent e) -> e.newBuilder("er_animations", b ->
                    b.<AttackAnimation>nextAccessor("biped/greatsword/greatsword_colossus_slayer", acc -> new AttackAnimation(0.15F, acc, Armatures.BIPED,
                            new AttackAnimation.Phase(0.0F, 0.5F, 0.7F, 0.9F, 1.6F, 1.8F, InteractionHand.MAIN_HAND,
                                    Armatures.BIPED.get().toolR, new MultiOBBCollider(3, 1.0, 0.8, 1.7, 0.0, 0.0, -1.2))))));
        }
    }

    /** Iron's cast of a spell by id, as its spell wheel sends it: from the held imbued weapon (SWORD) when it carries
     *  the spell, else from a spellbook (SPELLBOOK); Iron's own entry, attemptInitiateCast. */
    static String cast(Host host, String id) {
        if (!host.mods.contains("irons_spellbooks")) return "Iron's Spellbooks is not installed";
        AbstractSpell spell = SpellRegistry.getSpell(new ResourceLocation(id));
        if (spell == null) return "no spell " + id;
        ItemStack held = host.player.m_21205_();
        boolean imbued = ISpellContainer.get(held).getActiveSpells().stream().anyMatch(d -> d.spell() == spell);
        CastSource source = imbued ? CastSource.SWORD : CastSource.SPELLBOOK;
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
