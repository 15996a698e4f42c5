// Stand-in for Minecraft 1.20.1's ItemInHandRenderer: only the members this mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Draws held items through the item renderer; nothing is drawn. */
public class ItemInHandRenderer {
    /** Plumbing: a held stack (nothing for an empty hand). */
    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, PoseStack poseStack,
                           MultiBufferSource buffers, int light) {
        Minecraft.m_91087_().m_91291_().m_269128_(stack, context, light, OverlayTexture.f_118083_, poseStack, buffers,
                entity.m_9236_(), entity.m_19879_());
    }
}
