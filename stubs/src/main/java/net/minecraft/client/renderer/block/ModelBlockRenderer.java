// Stand-in for Minecraft 1.20.1's ModelBlockRenderer: only the members this mod calls.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** Hands a block model's quads to a buffer; nothing is drawn. */
public class ModelBlockRenderer {
    public void m_111067_(PoseStack.Pose pose, VertexConsumer buffer, BlockState state, BakedModel model,
                          float r, float g, float b, int light, int overlay) {
        RandomSource random = RandomSource.m_216335_(42L);
        int ri = (int) (r * 255), gi = (int) (g * 255), bi = (int) (b * 255);
        for (Direction side : Direction.values()) {
            put(pose, buffer, model, state, side, random, ri, gi, bi, light, overlay);
        }
        put(pose, buffer, model, state, null, random, ri, gi, bi, light, overlay);
    }

    private static void put(PoseStack.Pose pose, VertexConsumer buffer, BakedModel model, BlockState state, Direction side,
                            RandomSource random, int r, int g, int b, int light, int overlay) {
        for (var quad : model.m_213637_(state, side, random)) {
            int[] data = quad.m_111303_();
            for (int i = 0; i + 7 < data.length; i += 8) {
                buffer.m_252986_(pose.m_252922_(), Float.intBitsToFloat(data[i]), Float.intBitsToFloat(data[i + 1]),
                                Float.intBitsToFloat(data[i + 2]))
                        .m_6122_(r, g, b, 255)
                        .m_7421_(Float.intBitsToFloat(data[i + 4]), Float.intBitsToFloat(data[i + 5]))
                        .m_86008_(overlay).m_85969_(light).m_252939_(pose.m_252943_(), 0, 1, 0).m_5752_();
            }
        }
    }
}
