// Stand-in for Minecraft 1.20.1's BlockEntityRenderDispatcher: only the members this mod calls.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Renders block entities with the renderers registered for their types (see BlockEntityRenderers). */
public class BlockEntityRenderDispatcher {
    /** Renders a block entity outside the level (as an item); false when its type has no renderer. */
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> boolean m_112272_(E blockEntity, PoseStack poseStack, MultiBufferSource buffers,
                                                     int light, int overlay) {
        BlockEntityRenderer<E> renderer = BlockEntityRenderers.renderer((BlockEntityType<E>) blockEntity.type());
        if (renderer == null) {
            return false;
        }
        renderer.m_6922_(blockEntity, 0.0F, poseStack, buffers, light, overlay);
        return true;
    }
}
