// Stand-in for Minecraft 1.20.1's HumanoidArmorLayer: only the members this mod calls.
package net.minecraft.client.renderer.entity.layers;

import java.util.Locale;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Worn armour: each piece in the inner (legs) or outer model, posed as the wearer and showing the
 * parts its slot covers, or in the model the item's client extension hands back instead; with the
 * item's armour texture, else its material's. Nothing is drawn.
 */
public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>>
        extends RenderLayer<T, M> {
    public final A innerModel;
    public final A outerModel;

    /**
     * The model manager is ignored here; vanilla takes the armour trim atlas from it.
     */
    public HumanoidArmorLayer(RenderLayerParent<T, M> renderer, A innerModel, A outerModel, ModelManager models) {
        super(renderer);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity, float limbSwing,
                        float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.HEAD}) {
            ItemStack stack = entity.m_6844_(slot);
            if (!(stack.m_41720_() instanceof ArmorItem armor) || LivingEntity.m_147233_(stack) != slot) continue;
            A model = slot == EquipmentSlot.LEGS ? innerModel : outerModel;
            m_117386_().m_102872_(model);
            model.m_8009_(false);
            model.f_102808_.f_104207_ = model.f_102809_.f_104207_ = slot == EquipmentSlot.HEAD;
            model.f_102810_.f_104207_ = slot == EquipmentSlot.CHEST || slot == EquipmentSlot.LEGS;
            model.f_102811_.f_104207_ = model.f_102812_.f_104207_ = slot == EquipmentSlot.CHEST;
            model.f_102813_.f_104207_ = model.f_102814_.f_104207_ = slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET;
            HumanoidModel<?> shown = IClientItemExtensions.of(armor).getHumanoidArmorModel(entity, stack, slot, model);
            String texture = armor.getArmorTexture(stack, entity, slot, null);
            if (texture == null) {
                texture = "textures/models/armor/" + armor.material().name().toLowerCase(Locale.ROOT)
                        + "_layer_" + (slot == EquipmentSlot.LEGS ? 2 : 1) + ".png";
            }
            // Draws one untinted pass per piece, unlike vanilla, which also colours dyeable armour
            // with an overlay texture and adds trims and the enchantment glint.
            shown.m_7695_(poseStack, buffer.m_6299_(RenderType.m_110431_(new ResourceLocation(texture))), packedLight,
                    OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        }
    }
}
