// Stand-in for Iron's Spellbooks' CastResult: whether a cast may go ahead, and the message to show.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.network.chat.Component;

public class CastResult {
    public enum Type { SUCCESS, FAILURE }

    public final Type type;
    public final Component message;

    public CastResult(Type type, Component message) {
        this.type = type;
        this.message = message;
    }

    public boolean isSuccess() { return type == Type.SUCCESS; }
}
