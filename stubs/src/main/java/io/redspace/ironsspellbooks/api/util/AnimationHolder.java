// Stand-in for Iron's Spellbooks' AnimationHolder: the player animation a cast plays.
package io.redspace.ironsspellbooks.api.util;

import net.minecraft.resources.ResourceLocation;

public class AnimationHolder {
    private static final AnimationHolder NONE = new AnimationHolder(null, true);

    /** The animation id; null for none. */
    public final ResourceLocation animationId;
    public final boolean playOnce;

    public AnimationHolder(ResourceLocation animationId, boolean playOnce) {
        this.animationId = animationId;
        this.playOnce = playOnce;
    }

    public static AnimationHolder none() { return NONE; }
}
