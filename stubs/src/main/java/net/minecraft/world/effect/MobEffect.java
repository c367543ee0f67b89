// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: a status effect kind; its id is its registry key.
package net.minecraft.world.effect;

public class MobEffect {
}
