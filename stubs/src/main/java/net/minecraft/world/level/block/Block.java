// Stand-in for Minecraft's net.minecraft.world.level.block.Block: a kind of block, with one state here.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final ResourceLocation id;
    private final BlockState defaultState;

    public Block(ResourceLocation id, boolean air) {
        this.id = id;
        this.defaultState = new BlockState(this, air);
    }

    public BlockState m_49966_() { return defaultState; }

    @Override public String toString() { return id.toString(); }
}
