// Stand-in for Minecraft 1.20.1's ItemRenderer: only the members this mod calls.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** Finds item models and walks their quads; nothing is drawn. Keeps the stacks it was asked to render. */
public class ItemRenderer {
    private final ItemModelShaper itemModelShaper = new ItemModelShaper(new ModelManager());
    public final List<ItemStack> rendered = new ArrayList<>();

    public ItemModelShaper m_115103_() {
        return itemModelShaper;
    }

    /** The stack's item model (the missing model if none was baked), after the model's overrides. */
    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        ModelManager models = itemModelShaper.m_109393_();
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Trident and spyglass get no special in-hand models here, unlike vanilla, which swaps
        // those in.
        BakedModel model = key == null ? models.m_119409_() : models.getModel(new ModelResourceLocation(key, "inventory"));
        ClientLevel clientLevel = level instanceof ClientLevel c ? c : null;
        BakedModel resolved = model.m_7343_().m_173464_(model, stack, clientLevel, entity, seed);
        return resolved == null ? models.m_119409_() : resolved;
    }

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack poseStack,
                          MultiBufferSource buffers, Level level, int seed) {
        if (stack.m_41619_()) {
            return;
        }
        rendered.add(stack);
        BakedModel model = m_174264_(stack, level, null, seed);
        poseStack.m_85836_();
        model = model.applyTransform(context, poseStack, false);
        if (!model.m_7521_()) {
            // Uses one fixed render type, no glint and no half-block centring shift, unlike
            // vanilla, which picks the type per item, adds the glint and centres the model.
            m_115189_(model, stack, light, overlay, poseStack, buffers.m_6299_(RenderType.m_110452_(
                    net.minecraft.client.renderer.texture.TextureAtlas.f_118259_)));
        } else {
            // a custom-renderer model leaves the drawing to the item's own renderer
            net.minecraftforge.client.extensions.common.IClientItemExtensions.of(stack.m_41720_()).getCustomRenderer()
                    .m_108829_(stack, context, poseStack, buffers, light, overlay);
        }
        poseStack.m_85849_();
    }

    /** Hands every quad of the model (each side, then the unculled ones) to the buffer. */
    public void m_115189_(BakedModel model, ItemStack stack, int light, int overlay, PoseStack poseStack, VertexConsumer buffer) {
        RandomSource random = RandomSource.m_216335_(42L);
        for (Direction side : Direction.values()) {
            putQuads(model.m_213637_(null, side, random), poseStack, buffer, light, overlay);
        }
        putQuads(model.m_213637_(null, null, random), poseStack, buffer, light, overlay);
    }

    static void putQuads(List<BakedQuad> quads, PoseStack poseStack, VertexConsumer buffer, int light, int overlay) {
        PoseStack.Pose pose = poseStack.m_85850_();
        for (BakedQuad quad : quads) {
            int[] data = quad.m_111303_();
            for (int i = 0; i + 7 < data.length; i += 8) {
                // Vertices come out white with an upward normal, unlike vanilla, which applies
                // item tint colours and each quad's own normal.
                buffer.m_252986_(pose.m_252922_(), Float.intBitsToFloat(data[i]), Float.intBitsToFloat(data[i + 1]),
                                Float.intBitsToFloat(data[i + 2]))
                        .m_6122_(255, 255, 255, 255)
                        .m_7421_(Float.intBitsToFloat(data[i + 4]), Float.intBitsToFloat(data[i + 5]))
                        .m_86008_(overlay).m_85969_(light).m_252939_(pose.m_252943_(), 0, 1, 0).m_5752_();
            }
        }
    }

    public static VertexConsumer m_115222_(MultiBufferSource buffers, RenderType type, boolean isItem, boolean foil) {
        return buffers.m_6299_(type);
    }
}
