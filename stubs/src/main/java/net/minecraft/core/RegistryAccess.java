// Stand-in for Minecraft's net.minecraft.core.RegistryAccess: the registries a recipe may read; recipes here read none.
package net.minecraft.core;

public interface RegistryAccess {
    RegistryAccess EMPTY = new RegistryAccess() {};
}
