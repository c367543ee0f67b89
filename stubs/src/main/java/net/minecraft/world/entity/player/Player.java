// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: inventory, game mode, experience and messages.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private GameType gameMode = GameType.SURVIVAL;
    public int experienceLevel, totalExperience;
    public float experienceProgress;
    // Chat and action-bar messages the player was shown, oldest first.
    public final List<Component> messages = new ArrayList<>();

    public Player(Level level, UUID uuid, String name) {
        super(EntityType.f_20532_, level);
        setUUID(uuid);
        this.name = name;
    }

    public Inventory m_150109_() { return inventory; }

    public Abilities m_150110_() { return abilities; }

    /**
     * Unlike the game's own ability update, spectator mode here leaves flying as it was instead of
     * switching it on.
     */
    public void setGameMode(GameType mode) {
        gameMode = mode;
        abilities.instabuild = mode == GameType.CREATIVE;
        abilities.invulnerable = abilities.mayfly = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        abilities.flying &= abilities.mayfly;
    }

    public boolean m_7500_() { return gameMode == GameType.CREATIVE; }

    @Override public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }

    @Override public Component m_7755_() { return Component.m_237113_(name); }

    @Override public SoundSource m_5720_() { return SoundSource.PLAYERS; }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.ordinal() - 2);
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.ordinal() - 2, stack);
        }
    }

    /**
     * The action-bar flag is ignored, so both kinds land in messages, while the game shows
     * action-bar text apart from the chat.
     */
    public void m_5661_(Component message, boolean actionBar) { messages.add(message); }

    public void m_213846_(Component message) { messages.add(message); }

    private int xpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    /**
     * Unlike the game, this does not add xp to the player's score, and it changes experienceLevel
     * directly instead of going through the level-granting method.
     */
    public void m_6756_(int xp) {
        experienceProgress += (float) xp / xpNeededForNextLevel();
        totalExperience = Math.max(0, totalExperience + xp);
        while (experienceProgress < 0.0F && experienceLevel > 0) {
            float left = experienceProgress * xpNeededForNextLevel();
            experienceLevel--;
            experienceProgress = 1.0F + left / xpNeededForNextLevel();
        }
        if (experienceProgress < 0.0F) experienceProgress = 0.0F;
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * xpNeededForNextLevel();
            experienceLevel++;
            experienceProgress /= xpNeededForNextLevel();
        }
    }

    // tick: Forge's player tick START and END around the living tick; held items get their inventory tick.
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        inventory.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
