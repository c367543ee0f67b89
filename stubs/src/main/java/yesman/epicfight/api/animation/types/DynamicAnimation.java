// Stand-in for Epic Fight's DynamicAnimation: a clip's length, transition and repeat flag.
package yesman.epicfight.api.animation.types;

public abstract class DynamicAnimation {
    protected final float transitionTime;
    protected final boolean isRepeat;
    protected float totalTime;

    public DynamicAnimation(float transitionTime, boolean isRepeat) {
        this.transitionTime = transitionTime;
        this.isRepeat = isRepeat;
    }

    // The largest time the clip's definition names (phase ends, time pair ends, event times).
    public float getTotalTime() { return this.totalTime; }
    public boolean isRepeat() { return this.isRepeat; }
    public float getTransitionTime() { return this.transitionTime; }

    protected void extendTotalTime(float time) {
        if (time > this.totalTime && time < Float.MAX_VALUE) this.totalTime = time;
    }
}
