// Stand-in for Epic Fight's EntityPatch: Epic Fight's state attached to one entity.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.Entity;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

public abstract class EntityPatch<T extends Entity> {
    protected final T original;

    // Records itself so EpicFightCapabilities.getEntityPatch finds it.
    public EntityPatch(T original) {
        this.original = original;
        EpicFightCapabilities.registerEntityPatch(original, this);
    }

    public T getOriginal() { return this.original; }

    public boolean isLogicalClient() {
        return this.original.m_9236_() != null && this.original.m_9236_().f_46443_;
    }
}
