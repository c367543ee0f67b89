// Stand-in for Epic Fight's AnimationEvent: a callback an animation fires, on a logical side.
package yesman.epicfight.api.animation.property;

import yesman.epicfight.api.animation.AnimationParameters;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AnimationEvent {
    protected final E0 event;
    protected final Side side;

    protected AnimationEvent(E0 event, Side side) {
        this.event = event;
        this.side = side;
    }

    public boolean onSide(boolean logicalClient) {
        return this.side == Side.BOTH || (this.side == Side.CLIENT) == logicalClient;
    }

    public void fire(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation) {
        this.event.fire(entitypatch, animation, AnimationParameters.EMPTY);
    }

    @FunctionalInterface
    public interface E0 {
        void fire(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation, AnimationParameters params);
    }

    public enum Side { CLIENT, SERVER, BOTH }

    public static class InTimeEvent extends AnimationEvent {
        private final float time;

        protected InTimeEvent(float time, E0 event, Side side) {
            super(event, side);
            this.time = time;
        }

        public static InTimeEvent create(float time, E0 event, Side side) {
            return new InTimeEvent(time, event, side);
        }

        public float getTime() { return this.time; }
    }
}
