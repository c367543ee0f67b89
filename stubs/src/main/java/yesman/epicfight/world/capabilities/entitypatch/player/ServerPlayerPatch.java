// Stand-in for Epic Fight's ServerPlayerPatch: the server-side patch of a player, with the host's input hooks.
package yesman.epicfight.world.capabilities.entitypatch.player;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;

public class ServerPlayerPatch extends PlayerPatch<ServerPlayer> {
    public ServerPlayerPatch(ServerPlayer original) {
        super(original);
    }

    // Host hook: the attack key in Epic Fight mode (casts the BASIC_ATTACK slot).
    public boolean basicAttack() {
        return this.cast(SkillSlots.BASIC_ATTACK, null);
    }

    // Host hook: the weapon innate skill key.
    public boolean innateSkill() {
        return this.cast(SkillSlots.WEAPON_INNATE, null);
    }

    // Host hook: the dodge key; direction 0 forward, 1 backward, 2 left, 3 right.
    public boolean dodge(int direction) {
        FriendlyByteBuf args = new FriendlyByteBuf(Unpooled.buffer());
        args.writeInt(direction);
        return this.cast(SkillSlots.DODGE, args);
    }

    private boolean cast(SkillSlot slot, FriendlyByteBuf args) {
        SkillContainer container = this.getSkill(slot);
        return this.getPlayerMode() == PlayerMode.EPICFIGHT && container != null && container.requestCasting(this, args);
    }
}
