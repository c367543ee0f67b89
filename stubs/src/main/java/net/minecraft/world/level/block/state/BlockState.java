// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: a block as placed; air or a full cube.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final boolean air;

    public BlockState(Block block, boolean air) {
        this.block = block;
        this.air = air;
    }

    public boolean isAir() { return m_60795_(); }

    public boolean m_60795_() { return air; }

    /**
     * Ignores level and pos: air gives an empty shape and anything else a full cube, unlike
     * Minecraft, where each block gives its own shape.
     */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return new VoxelShape(air ? null : new AABB(0, 0, 0, 1, 1, 1)); }

    @Override public String toString() { return block.toString(); }
}
