// Stand-in for Minecraft 1.20.1's ItemBlockRenderTypes: only the members this mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.world.item.ItemStack;

public class ItemBlockRenderTypes {
    /** Items are drawn from the block atlas with cut-out transparency. */
    public static RenderType m_109279_(ItemStack stack, boolean direct) {
        return RenderType.m_110452_(TextureAtlas.f_118259_);
    }
}
