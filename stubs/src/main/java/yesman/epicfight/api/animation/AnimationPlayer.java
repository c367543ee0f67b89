// Stand-in for Epic Fight's AnimationPlayer: one playing clip and its elapsed time.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.StaticAnimation;

public class AnimationPlayer {
    final AnimationAccessor<? extends StaticAnimation> animation;
    float elapsedTime;
    float prevElapsedTime;
    boolean isEnd;
    float playSpeed = 1.0F;

    AnimationPlayer(AnimationAccessor<? extends StaticAnimation> animation) {
        this.animation = animation;
    }

    public AnimationAccessor<? extends StaticAnimation> getAnimation() { return this.animation; }
    public float getElapsedTime() { return this.elapsedTime; }
    public float getPrevElapsedTime() { return this.prevElapsedTime; }
    public boolean isEnd() { return this.isEnd; }
    // The speed the clip ran at on its last tick (what the player sees).
    public float getPlaySpeed() { return this.playSpeed; }
}
