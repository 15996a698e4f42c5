package com.solderix.client.renderer;

import com.solderix.item.custom.MaskItem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Wraps the baked item model of each MaskItem (the blank masks are plain items) and remembers
 * the original by item. As a custom-renderer model it hands the drawing to the item's renderer,
 * MaskItemRenderer, which draws the original. Everything else passes through.
 */
public class MaskBakedModel implements BakedModel {
    private static final Map<Item, BakedModel> ORIGINALS = new ConcurrentHashMap<>();
    private final BakedModel original;

    public MaskBakedModel(BakedModel original) {
        this.original = original;
    }

    /** The model the item had before wrapping, or null when the item was never wrapped. */
    @Nullable
    public static BakedModel getOriginal(Item item) {
        return ORIGINALS.get(item);
    }

    /** Installs the wrapper under both the inventory key and the plain item key, once per bake. */
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        Map<ResourceLocation, BakedModel> models = event.getModels();
        for (Item item : ForgeRegistries.ITEMS) {
            ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
            if (key == null || !(item instanceof MaskItem)) continue;
            ModelResourceLocation mrl = new ModelResourceLocation(key, "inventory");
            BakedModel existing = models.get(mrl);
            if (existing == null) existing = models.get(key);
            if (existing == null || existing instanceof MaskBakedModel) continue;
            ORIGINALS.put(item, existing);
            MaskBakedModel wrapped = new MaskBakedModel(existing);
            models.put(mrl, wrapped);
            models.put(key, wrapped);
        }
    }

    @Override
    public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
        return original.m_213637_(state, side, rand);
    }

    @Override public boolean m_7541_() { return original.m_7541_(); }
    @Override public boolean m_7539_() { return original.m_7539_(); }
    @Override public boolean m_7547_() { return original.m_7547_(); }
    @Override public boolean m_7521_() { return true; }
    @Override public TextureAtlasSprite m_6160_() { return original.m_6160_(); }
    @Override public ItemTransforms m_7442_() { return original.m_7442_(); }
    @Override public ItemOverrides m_7343_() { return original.m_7343_(); }

    @Override
    public BakedModel applyTransform(ItemDisplayContext transformType, PoseStack poseStack, boolean applyLeftHandTransform) {
        original.applyTransform(transformType, poseStack, applyLeftHandTransform);
        return this;
    }
}
