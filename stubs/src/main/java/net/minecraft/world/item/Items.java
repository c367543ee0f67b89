// Stand-in for Minecraft's net.minecraft.world.item.Items: the vanilla items used here (the host registers their ids).
package net.minecraft.world.item;

public final class Items {
    private Items() {}

    public static final Item f_41852_ = new Item(new Item.Properties());
    public static final Item f_42516_ = new Item(new Item.Properties());
}
