// Stand-in for Epic Fight's ClientEngine: the client's entry point to the local player's patch.
package yesman.epicfight.client;

import net.minecraft.client.Minecraft;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

public class ClientEngine {
    private static final ClientEngine INSTANCE = new ClientEngine();

    public static ClientEngine getInstance() { return INSTANCE; }

    public LocalPlayerPatch getPlayerPatch() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft == null ? null : EpicFightCapabilities.getEntityPatch(minecraft.f_91074_, LocalPlayerPatch.class);
    }
}
