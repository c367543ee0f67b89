// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType: a kind of damage (known here by its key).
package net.minecraft.world.damagesource;

public class DamageType {
}
