// The optional mods' own parts that this mod reaches by id, registered as those mods would when they are installed.
package host;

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
}
