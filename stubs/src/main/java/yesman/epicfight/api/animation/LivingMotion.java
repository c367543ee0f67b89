// Stand-in for Epic Fight's LivingMotion: a kind of idle/movement pose an entity can be in.
package yesman.epicfight.api.animation;

public interface LivingMotion {
    int universalOrdinal();
}
