// Stand-in for Minecraft 1.20.1's ItemOverrides: only the members this mod calls.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Picks the model for a stack; with no overrides the model itself. */
public class ItemOverrides {
    public static final ItemOverrides f_111734_ = new ItemOverrides();

    protected ItemOverrides() {
    }

    public BakedModel m_173464_(BakedModel model, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        return model;
    }
}
