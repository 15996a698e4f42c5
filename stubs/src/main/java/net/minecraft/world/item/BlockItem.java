// Stand-in for Minecraft 1.20.1's BlockItem: only the members this mod calls.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block m_40614_() {
        return block;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return m_40576_(new BlockPlaceContext(context));
    }

    /**
     * Places the block for the context: state from the block, Forge's EntityPlaceEvent (cancelled, the
     * old block is put back and the stack kept), then the stack's block entity data.
     */
    public InteractionResult m_40576_(BlockPlaceContext context) {
        if (!context.m_7059_()) return InteractionResult.FAIL;
        // Vanilla also checks that the state can survive there and is not blocked by entities;
        // this stub places whatever state the block returns.
        BlockState state = block.m_5573_(context);
        if (state == null) return InteractionResult.FAIL;
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        BlockState old = level.m_8055_(pos);
        if (!level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, player))) {
            level.m_7731_(pos, old, 11);
            return InteractionResult.FAIL;
        }
        // Vanilla refuses operator-only data from non-operators and merges the tag into the
        // entity's saved data; here any tag is loaded as it is.
        m_7274_(pos, level, player, stack, level.m_8055_(pos));
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.m_5776_());
    }

    /** Loads the stack's "BlockEntityTag" into the placed block entity; true when it did. */
    protected boolean m_7274_(BlockPos pos, Level level, @Nullable Player player, ItemStack stack, BlockState state) {
        CompoundTag data = stack.m_41737_("BlockEntityTag");
        if (data == null) return false;
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity == null) return false;
        blockEntity.m_142466_(data);
        return true;
    }

    @Override
    public Component m_41466_() {
        return block.m_49954_();
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return block.m_49954_();
    }
}
