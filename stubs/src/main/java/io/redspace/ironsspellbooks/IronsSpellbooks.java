// Stand-in for Iron's Spellbooks' mod class: what Iron's sets up at load when it is installed.
package io.redspace.ironsspellbooks;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.network.SyncManaPacket;
import io.redspace.ironsspellbooks.registries.ItemRegistry;
import io.redspace.ironsspellbooks.setup.Messages;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public final class IronsSpellbooks {
    public static final String MODID = "irons_spellbooks";
    /** Mana regenerates every this many ticks by 1% of the player's max mana. */
    public static final int MANA_REGEN_TICKS = 10;

    private IronsSpellbooks() {}

    /** Host hook, called once before other mods are built: spell registry, scroll item, max mana, network, regen, sync. */
    public static void init(IEventBus modBus) {
        SpellRegistry.create();
        ItemRegistry.ITEMS.register(modBus);
        AttributeRegistry.register(modBus);
        Messages.register();
        MinecraftForge.EVENT_BUS.addListener((TickEvent.PlayerTickEvent event) -> regenerate(event));
        // the client is told the player's mana when it joins, respawns or changes dimension
        MinecraftForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> sync(event));
        MinecraftForge.EVENT_BUS.addListener((PlayerEvent.PlayerRespawnEvent event) -> sync(event));
        MinecraftForge.EVENT_BUS.addListener((PlayerEvent.PlayerChangedDimensionEvent event) -> sync(event));
    }

    private static void sync(PlayerEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) Messages.sendToPlayer(new SyncManaPacket(MagicData.getPlayerMagicData(player)), player);
    }

    private static void regenerate(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)
                || player.f_19797_ % MANA_REGEN_TICKS != 0) return;
        MagicData data = MagicData.getPlayerMagicData(player);
        float max = (float) MagicData.maxMana(player);
        if (data.getMana() >= max) return;
        data.setMana(Math.min(max, data.getMana() + max * 0.01f));
        Messages.sendToPlayer(new SyncManaPacket(data), player);
    }
}
