// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializers: the value kinds used here.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    private EntityDataSerializers() {}

    /**
     * Unlike Minecraft's, these cannot read or write values.
     */
    public static final EntityDataSerializer<Integer> f_135028_ = () -> Integer.class;
    public static final EntityDataSerializer<Float> f_135029_ = () -> Float.class;
    public static final EntityDataSerializer<String> f_135030_ = () -> String.class;
    public static final EntityDataSerializer<Boolean> f_135035_ = () -> Boolean.class;
}
