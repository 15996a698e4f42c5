// Stand-in for Minecraft 1.20.1's ItemInHandLayer: only the members this mod calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;

/** Held items: the main hand's in the right hand, the offhand's in the left, through the item-in-hand renderer. */
public class ItemInHandLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    private final ItemInHandRenderer itemInHandRenderer;

    public ItemInHandLayer(RenderLayerParent<T, M> renderer, ItemInHandRenderer itemInHandRenderer) {
        super(renderer);
        this.itemInHandRenderer = itemInHandRenderer;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity, float limbSwing,
                        float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        itemInHandRenderer.renderItem(entity, entity.m_21205_(), ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, poseStack, buffer, packedLight);
        itemInHandRenderer.renderItem(entity, entity.m_21206_(), ItemDisplayContext.THIRD_PERSON_LEFT_HAND, poseStack, buffer, packedLight);
    }
}
