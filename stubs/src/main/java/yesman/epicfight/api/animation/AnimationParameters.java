// Stand-in for Epic Fight's AnimationParameters: the (here empty) parameter set handed to animation events.
package yesman.epicfight.api.animation;

public record AnimationParameters() {
    public static final AnimationParameters EMPTY = new AnimationParameters();
}
