// Stand-in for Minecraft's net.minecraft.nbt.Tag: a value stored in NBT; here only compounds are tag objects.
package net.minecraft.nbt;

public interface Tag {
    byte m_7060_();

    Tag m_6426_();
}
