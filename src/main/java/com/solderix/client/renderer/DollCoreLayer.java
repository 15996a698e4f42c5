/*
 * Draws small upgrade-core items on a doll's chest, attached to the model's body part so they
 * follow its movement. Nothing is drawn when the first entity check fails, when the chest
 * equipment slot holds anything, or when the upgrade list is empty. The first three upgrade ids
 * are turned into fresh item stacks. Unknown ids give an empty stack and are skipped, but they
 * still count toward the layout, so their slot stays blank.
 */
package com.solderix.client.renderer;

import com.solderix.client.model.WoodenDollModel;
import com.solderix.entity.custom.WoodenDollEntity;
import com.solderix.item.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renders up to three installed upgrade cores on the Doll's chest when no chest armor is worn.
 */
public class DollCoreLayer<T extends WoodenDollEntity, M extends WoodenDollModel<T>> extends RenderLayer<T, M> {

    public DollCoreLayer(RenderLayerParent<T, M> renderer) {
        super(renderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
        if (entity.m_20145_()) return;
        if (!entity.m_6844_(EquipmentSlot.CHEST).m_41619_()) return;

        List<String> upgrades = entity.getUpgrades();
        if (upgrades.isEmpty()) return;

        poseStack.m_85836_();
        
        // Follow chest body part
        this.m_117386_().f_102810_.m_104299_(poseStack);

        // Upgrades past the third are never shown. A list of five draws its first three, using the
        // three-core layout.
        int count = Math.min(3, upgrades.size());
        for (int i = 0; i < count; i++) {
            String uId = upgrades.get(i);
            ItemStack coreStack = getCoreStack(uId);
            if (coreStack.m_41619_()) continue;

            poseStack.m_85836_();

            // Positioning logic
            float xOffset = 0;
            float yOffset = 3.5F;
            float zOffset = -2.02F;

            // The layout is a triangle for three cores: one centred at height 2.8, two at 4.35
            // offset by ±0.95. Two cores sit side by side at 3.5. All offsets are divided by 16
            // below, and every core shares the same depth.
            if (count == 1) {
                xOffset = 0.0F;
                yOffset = 3.5F;
            } else if (count == 2) {
                xOffset = (i == 0) ? -0.95F : 0.95F;
                yOffset = 3.5F;
            } else if (count == 3) {
                if (i == 0) { xOffset = 0.0F; yOffset = 2.8F; }
                else if (i == 1) { xOffset = -0.95F; yOffset = 4.35F; }
                else { xOffset = 0.95F; yOffset = 4.35F; }
            }

            poseStack.m_252880_(xOffset / 16.0F, yOffset / 16.0F, zOffset / 16.0F);
            poseStack.m_85841_(0.13F, 0.13F, 0.13F);
            
            // Flip the item so it faces outward
            poseStack.m_252781_(Axis.f_252529_.m_252977_(180.0F));

            // 15728880 is 0xF000F0, the same full-bright value the rift uses. The final argument
            // adds the loop index to the entity's id value so each core gets a different number.
            Minecraft.m_91087_().m_91291_().m_269128_(coreStack, ItemDisplayContext.FIXED, 15728880, OverlayTexture.f_118083_, poseStack, buffer, entity.m_9236_(), entity.m_19879_() + i);

            poseStack.m_85849_();
        }

        poseStack.m_85849_();
    }

    /**
     * Builds a new stack on every call, so once per core per frame. The match is exact and
     * case-sensitive, and any other id gives the empty stack that the loop skips. A null id would
     * throw, as a Java string switch does on null.
     */
    private static ItemStack getCoreStack(String id) {
        return switch (id) {
            case "kinetic_core" -> new ItemStack(ModItems.KINETIC_CORE.get());
            case "mending_core" -> new ItemStack(ModItems.MENDING_CORE.get());
            case "guardian_core" -> new ItemStack(ModItems.GUARDIAN_CORE.get());
            case "retaliation_core" -> new ItemStack(ModItems.RETALIATION_CORE.get());
            default -> ItemStack.f_41583_;
        };
    }
}
