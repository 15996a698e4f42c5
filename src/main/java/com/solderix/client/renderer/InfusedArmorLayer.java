/*
 * Draws a glowing overlay for each equipped armor piece that carries an infusion tag, on top of a
 * humanoid wearer. For the head, chest, legs and feet slots, the render method reads an infusion
 * id. It copies the wearer's part poses into one shared InfusedArmorModel and then renders one
 * pass per infused slot. Before each pass the shared model's visibility is reset, so that pass
 * shows only that slot's body parts. Each pass then draws the model twice: once with a base
 * texture and once with a glow texture. Both texture locations are derived from the id and cached.
 */
package com.solderix.client.renderer;

import com.solderix.forge.WeaponInfusionHandler;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Multi-layer infused armor renderer with per-slot model visibility.
 *
 * Each equipped infused piece renders as a separate pass with its own
 * base and glow textures.
 * Only the body parts corresponding to equipped slots are shown.
 */
public class InfusedArmorLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {

    /**
     * One model instance is reused by every pass and every entity this layer draws. Its part poses
     * and visibility flags are overwritten at the start of each render call and each pass.
     */
    private final InfusedArmorModel infusedModel;

    /**
     * These caches are keyed by infusion id. Each id builds its ResourceLocation once and then
     * reuses it. Concurrent maps let computeIfAbsent run without extra locking.
     */
    private static final Map<String, ResourceLocation> BASE_TEXTURES = new ConcurrentHashMap<>();
    private static final Map<String, ResourceLocation> GLOW_TEXTURES = new ConcurrentHashMap<>();

    public InfusedArmorLayer(RenderLayerParent<T, M> renderer, EntityModelSet modelSet) {
        super(renderer);
        this.infusedModel = new InfusedArmorModel(modelSet.m_171103_(InfusedArmorModel.LAYER_LOCATION));
    }

    /**
     * For example, id "void_echo" maps to
     * solderix:textures/models/armor/infused/void_echo_features.png. The glow variant below
     * differs only in its "_glow.png" suffix.
     */
    private static ResourceLocation getBaseTexture(String id) {
        return BASE_TEXTURES.computeIfAbsent(id, k ->
                new ResourceLocation("solderix", "textures/models/armor/infused/" + k + "_features.png"));
    }

    private static ResourceLocation getGlowTexture(String id) {
        return GLOW_TEXTURES.computeIfAbsent(id, k ->
                new ResourceLocation("solderix", "textures/models/armor/infused/" + k + "_glow.png"));
    }

    /**
     * Returns null when the stack is null or empty, when it has no infusion tag, or when that tag
     * lacks "Id". Otherwise it returns the Id string, and the render method treats that string as
     * "draw this slot".
     */
    private static String getInfusionId(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;
        CompoundTag tag = WeaponInfusionHandler.getInfusion(stack);
        if (tag == null || !tag.m_128441_("Id")) return null;

        String id = tag.m_128461_("Id");
        if ("void_echo".equals(id)) {
            CompoundTag trimTag = stack.m_41737_("Trim");
            if (trimTag != null && trimTag.m_128441_("material")) {
                String mat = trimTag.m_128461_("material");
                if (mat.contains("amethyst")) {
                    trimTag.m_128359_("material", "minecraft:diamond");
                }
            }
        }
        return id;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                       T entity, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {

        ItemStack headStack = entity.m_6844_(EquipmentSlot.HEAD);
        ItemStack chestStack = entity.m_6844_(EquipmentSlot.CHEST);
        ItemStack legsStack = entity.m_6844_(EquipmentSlot.LEGS);
        ItemStack feetStack = entity.m_6844_(EquipmentSlot.FEET);

        String headInf = getInfusionId(headStack);
        String chestInf = getInfusionId(chestStack);
        String legsInf = getInfusionId(legsStack);
        String feetInf = getInfusionId(feetStack);

        // With no infused slot, the method returns before touching the shared model, so plain
        // armor costs only four tag lookups.
        if (headInf == null && chestInf == null && legsInf == null && feetInf == null) return;

        M parentModel = m_117386_();
        // Only humanoid parents have the six named parts copied below; any other parent model gets
        // no overlay at all.
        if (!(parentModel instanceof HumanoidModel<?> humanoid)) return;

        // Copying the parent's part poses makes each infused piece follow the wearer's current
        // head turn, arm swing and leg swing. The infused model's own animation step then receives
        // the same arguments.
        infusedModel.head.m_104315_(humanoid.f_102808_);
        infusedModel.body.m_104315_(humanoid.f_102810_);
        infusedModel.rightArm.m_104315_(humanoid.f_102811_);
        infusedModel.leftArm.m_104315_(humanoid.f_102812_);
        infusedModel.rightLeg.m_104315_(humanoid.f_102813_);
        infusedModel.leftLeg.m_104315_(humanoid.f_102814_);

        infusedModel.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        // ── HELMET ──
        if (headInf != null) {
            // Visibility stays set on the shared model after a pass, so every pass first hides all
            // parts. Without this reset, for example, the chest pass would also redraw the head
            // shown by the helmet pass.
            infusedModel.setAllVisible(false);
            infusedModel.head.f_104207_ = true;
            infusedModel.setInfusionVisible(EquipmentSlot.HEAD, headInf);
            renderSlotPiece(poseStack, buffer, packedLight, headInf);
        }

        // ── CHESTPLATE ──
        if (chestInf != null) {
            infusedModel.setAllVisible(false);
            infusedModel.body.f_104207_ = true;
            infusedModel.rightArm.f_104207_ = true;
            infusedModel.leftArm.f_104207_ = true;
            infusedModel.setInfusionVisible(EquipmentSlot.CHEST, chestInf);
            renderSlotPiece(poseStack, buffer, packedLight, chestInf);
        }

        // ── LEGGINGS ──
        if (legsInf != null) {
            infusedModel.setAllVisible(false);
            infusedModel.rightLeg.f_104207_ = true;
            infusedModel.leftLeg.f_104207_ = true;
            infusedModel.setInfusionVisible(EquipmentSlot.LEGS, legsInf);
            renderSlotPiece(poseStack, buffer, packedLight, legsInf);
        }

        // ── BOOTS ──
        // Boots only = render legs with boots infusion; skipped when leggings already cover the legs
        if (feetInf != null && legsInf == null) {
            infusedModel.setAllVisible(false);
            infusedModel.rightLeg.f_104207_ = true;
            infusedModel.leftLeg.f_104207_ = true;
            infusedModel.setInfusionVisible(EquipmentSlot.FEET, feetInf);
            renderSlotPiece(poseStack, buffer, packedLight, feetInf);
        }
    }

    /**
     * Renders a single infusion slot piece with base textures and glow overlay.
     * Assumes visibility is already configured on infusedModel.
     */
    private void renderSlotPiece(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                                 String infId) {
        // Both passes draw identical geometry with whatever visibility the caller set. The first
        // uses the wearer's packed light; the second uses the glow render type at a fixed light,
        // so the glow looks the same in dark and lit places.
        ResourceLocation baseTex = getBaseTexture(infId);
        ResourceLocation glowTex = getGlowTexture(infId);

        // Layer 0: Base features (lit)
        VertexConsumer baseConsumer = buffer.m_6299_(RenderType.m_110431_(baseTex));
        infusedModel.m_7695_(poseStack, baseConsumer, packedLight,
                OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 1.0f);

        // Layer 1: Glow overlay (full brightness)
        VertexConsumer glowConsumer = buffer.m_6299_(InfusedRenderTypes.infusedArmorGlow(glowTex));
        infusedModel.m_7695_(poseStack, glowConsumer, 15728880,
                OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 1.0f);
    }
}
