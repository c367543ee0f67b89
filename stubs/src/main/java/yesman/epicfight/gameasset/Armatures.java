// Stand-in for Epic Fight's Armatures: the armature assets by accessor.
package yesman.epicfight.gameasset;

import net.minecraft.resources.ResourceLocation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.model.armature.Armature;
import yesman.epicfight.model.armature.HumanoidArmature;

public class Armatures {
    /**
     * The joints here come from a fixed list, while the library loads BIPED from model data.
     */
    public static final ArmatureAccessor<HumanoidArmature> BIPED = ArmatureAccessor.of("entity/biped", new HumanoidArmature());

    public interface ArmatureAccessor<A extends Armature> extends AssetAccessor<A> {
        static <A extends Armature> ArmatureAccessor<A> of(String path, A armature) {
            ResourceLocation name = new ResourceLocation("epicfight", path);
            return new ArmatureAccessor<>() {
                public A get() { return armature; }
                public ResourceLocation registryName() { return name; }
            };
        }
    }
}
