// Stand-in for Epic Fight's LivingMotions: the built-in living motions.
package yesman.epicfight.api.animation;

/**
 * Fewer motions than Epic Fight's.
 */
public enum LivingMotions implements LivingMotion {
    IDLE, WALK, RUN, SNEAK, KNEEL, JUMP, FALL, LANDING_RECOVERY, CHASE;

    public int universalOrdinal() { return this.ordinal(); }
}
