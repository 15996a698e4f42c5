/*
 * Renders the alchemical block item outside GUI context when its visual block is a chest, trapped
 * chest or ender chest. It does this by handing a matching placeholder block entity to the
 * dispatcher returned by m_167982_. In GUI context, and for any other visual block, it draws
 * nothing. The three placeholder entities are created on the first non-GUI render and reused
 * afterwards by the single INSTANCE.
 */
package com.solderix.client.renderer;

import com.solderix.item.custom.AlchemicalBlockItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.level.block.TrappedChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.block.entity.TrappedChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class AlchemicalItemRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * Built when the class initialises; the constructor reads the Minecraft instance for both
     * renderer arguments, so that instance must exist by then.
     */
    public static final AlchemicalItemRenderer INSTANCE = new AlchemicalItemRenderer();
    
    private ChestBlockEntity chest;
    private TrappedChestBlockEntity trappedChest;
    private EnderChestBlockEntity enderChest;

    public AlchemicalItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    /**
     * Creates all three entities at BlockPos.f_121853_ on the first call. They are always assigned
     * together, so a null check on chest alone tells whether all three exist.
     */
    private void ensureBlockEntities() {
        if (this.chest == null) {
            this.chest = new ChestBlockEntity(BlockPos.f_121853_, Blocks.f_50087_.m_49966_());
            this.trappedChest = new TrappedChestBlockEntity(BlockPos.f_121853_, Blocks.f_50325_.m_49966_());
            this.enderChest = new EnderChestBlockEntity(BlockPos.f_121853_, Blocks.f_50265_.m_49966_());
        }
    }

    @Override
    public void m_108829_(@NotNull ItemStack stack, @NotNull ItemDisplayContext displayContext, @NotNull PoseStack poseStack, @NotNull MultiBufferSource buffer, int packedLight, int packedOverlay) {
        if (displayContext == ItemDisplayContext.GUI) {
            return; // The GUI icon is drawn by the decorator
        }

        // This must run before the dispatch below, which would otherwise be handed null entities.
        ensureBlockEntities();

        BlockState visual = AlchemicalBlockItem.getVisualState(stack);
        // Unlike the decorator, this only replaces a missing state or one for which m_60795_ holds
        // with the Blocks.f_50069_ default state.
        if (visual == null || visual.m_60795_()) visual = Blocks.f_50069_.m_49966_();
        Block block = visual.m_60734_();
        
        // TrappedChestBlock is a subclass of ChestBlock, so it is tested first; if the plain chest
        // test came first, a trapped chest would be drawn with the ordinary chest entity.
        if (block instanceof TrappedChestBlock) {
            Minecraft.m_91087_().m_167982_().m_112272_(trappedChest, poseStack, buffer, packedLight, packedOverlay);
        } else if (block instanceof EnderChestBlock) {
            Minecraft.m_91087_().m_167982_().m_112272_(enderChest, poseStack, buffer, packedLight, packedOverlay);
        } else if (block instanceof ChestBlock) {
            Minecraft.m_91087_().m_167982_().m_112272_(chest, poseStack, buffer, packedLight, packedOverlay);
        }
    }
}
