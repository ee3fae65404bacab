// Stand-in for Minecraft's BlockState: a block in the world; every non-air block is a full cube.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean isAir() {
        return block == Block.AIR;
    }
}
