// Stand-in for Minecraft's net.minecraft.world.InteractionResult: how a use of an item went.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, CONSUME, PASS, FAIL }
