/*
 * Renders mask items in two ways. The item pass draws a mask's known baked item model in every
 * context except first-person hands. renderMaskDirect draws the extruded MaskHeadModel with a
 * texture chosen by getMaskTexture, for callers that want the worn-mask look. The head model is
 * built lazily from the game's model set the first time a direct render needs it.
 */
package com.solderix.client.renderer;

import com.solderix.item.ModItems;
import com.solderix.item.custom.MaskItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class MaskItemRenderer extends BlockEntityWithoutLevelRenderer {

    /**
     * The shared instance is created when this class first loads. Its constructor reads the
     * running game's dispatcher and model set, so the class must not load before those exist.
     */
    public static final MaskItemRenderer INSTANCE = new MaskItemRenderer();

    /**
     * Stays null until ensureModel runs, then keeps the same model for every later direct render.
     */
    private MaskHeadModel maskModel;

    public MaskItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    /**
     * Baking is deferred to first use because the model layer may not be available when INSTANCE
     * is created.
     */
    private void ensureModel() {
        if (maskModel == null) {
            maskModel = new MaskHeadModel(
                    Minecraft.m_91087_().m_167973_().m_171103_(MaskHeadModel.LAYER_LOCATION));
        }
    }

    /**
     * Draws nothing for either first-person hand. In other contexts, it draws the stored original
     * baked model for the item, if MaskBakedModel has one; otherwise nothing is drawn.
     */
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext,
                             PoseStack poseStack, MultiBufferSource buffer,
                             int packedLight, int packedOverlay) {

        // Nothing is drawn here in first person.
        if (displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND ||
            displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND) {
            return;
        }

        // Other contexts: render the original baked item model, if one is known.
        BakedModel original = MaskBakedModel.getOriginal(stack.m_41720_());
        if (original != null) {
            RenderType renderType = ItemBlockRenderTypes.m_109279_(stack, true);
            VertexConsumer consumer = ItemRenderer.m_115222_(
                    buffer, renderType, true, stack.m_41790_());
            Minecraft.m_91087_().m_91291_().m_115189_(
                    original, stack, packedLight, packedOverlay, poseStack, consumer);
        }
    }

    /**
     * Renders the evenly-extruded head model with the mask texture,
     * with the head reset to zero rotation and position.
     *
     * @param stack      Mask item stack (used to resolve the texture)
     * @param poseStack  Current render pose stack
     * @param buffer     Multi-buffer source
     * @param packedLight Pre-computed packed light
     */
    public void renderMaskDirect(ItemStack stack, PoseStack poseStack,
                                  MultiBufferSource buffer, int packedLight) {
        // The model is ensured first so the null check below only fails if baking did not produce
        // a model.
        ensureModel();
        ResourceLocation texture = getMaskTexture(stack);
        if (texture == null || maskModel == null) return;

        // Zeroing all three rotations and the position discards any pose left on the shared model
        // by an earlier render, so the mask is always drawn upright at the pose-stack origin.
        maskModel.head.f_104203_ = 0f;
        maskModel.head.f_104204_ = 0f;
        maskModel.head.f_104205_ = 0f;
        maskModel.head.m_104227_(0f, 0f, 0f);

        // The reset pose must be pushed into the shells before drawing, or they would keep their
        // previous rotation.
        maskModel.syncRotations();
        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110431_(texture));
        maskModel.m_7695_(poseStack, vertexConsumer, packedLight,
                OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Resolves the mask texture ResourceLocation for the given stack.
     * Falls back to the blank mask texture.
     */
    public static ResourceLocation getMaskTexture(ItemStack stack) {
        // The two blank mask items get fixed textures before the generic MaskItem check, so their
        // own textures win.
        if (stack.m_150930_(ModItems.BLANK_MASK.get())) {
            return new ResourceLocation("solderix", "textures/models/armor/blank_mask_layer_1.png");
        }
        if (stack.m_150930_(ModItems.ENHANCED_BLANK_MASK.get())) {
            return new ResourceLocation("solderix", "textures/models/armor/enhanced_blank_mask_layer_1.png");
        }
        // Other MaskItems supply a texture path through getArmorTexture for the head slot; a
        // non-null path is turned into a ResourceLocation as given.
        if (stack.m_41720_() instanceof MaskItem maskItem) {
            String path = maskItem.getArmorTexture(stack, null, EquipmentSlot.HEAD, null);
            if (path != null) return new ResourceLocation(path);
        }
        // Anything else, including a MaskItem that returns a null path, falls back to the blank
        // mask texture, so the method never returns null.
        return new ResourceLocation("solderix", "textures/models/armor/blank_mask_layer_1.png");
    }
}
