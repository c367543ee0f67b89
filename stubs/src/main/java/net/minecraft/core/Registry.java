// Stand-in for Minecraft's net.minecraft.core.Registry: the type of a registry, named in registry keys (Forge holds the entries).
package net.minecraft.core;

public interface Registry<T> {
}
