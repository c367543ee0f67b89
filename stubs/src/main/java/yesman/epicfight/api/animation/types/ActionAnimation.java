// Stand-in for Epic Fight's ActionAnimation: a one-shot clip that by default locks movement, turning and other actions.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.model.armature.Armature;

public class ActionAnimation extends StaticAnimation {
    public ActionAnimation(float transitionTime, AnimationAccessor<? extends ActionAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        super(transitionTime, false, accessor, armature);
        this.addPair(0.0F, Float.MAX_VALUE).addState(EntityState.MOVEMENT_LOCKED, true)
                .addState(EntityState.UPDATE_LIVING_MOTION, false).addState(EntityState.CAN_BASIC_ATTACK, false)
                .addState(EntityState.CAN_SKILL_EXECUTION, false).addState(EntityState.INACTION, true);
        this.addPair(0.01F, Float.MAX_VALUE).addState(EntityState.TURNING_LOCKED, true);
    }

    public <V> ActionAnimation addProperty(AnimationProperty.ActionAnimationProperty<V> property, V value) {
        this.properties.put(property, value);
        return this;
    }
}
