// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: the vanilla blocks used here.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

/**
 * Only three blocks exist here, unlike Minecraft's full set of vanilla blocks.
 */
public final class Blocks {
    private Blocks() {}

    public static final Block f_50016_ = new Block(new ResourceLocation("air"), true);
    public static final Block f_50069_ = new Block(new ResourceLocation("stone"), false);
    public static final Block f_152550_ = new Block(new ResourceLocation("deepslate"), false);
}
