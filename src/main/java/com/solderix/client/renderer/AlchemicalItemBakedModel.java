/*
 * Supplies the item model for the alchemical block item: an outer wrapper that draws no quads of
 * its own and whose overrides object picks a model for each stack. For each stack,
 * AlchemicalItemOverrides reads the original and visual block states and replaces unusable ones
 * with the Blocks.f_50069_ default state. It then returns a cached AlchemicalVisualItemModel built
 * around the visual block's item model. That inner model forwards almost every query to the visual
 * block's model, but it remembers the last display context given to applyTransform. In GUI context
 * it yields no quads, because AlchemicalItemDecorator draws the slot icon there instead.
 */
package com.solderix.client.renderer;

import com.solderix.block.custom.AlchemicalTransmutedBlock;
import com.solderix.item.custom.AlchemicalBlockItem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AlchemicalItemBakedModel implements BakedModel {
    private final BakedModel defaultModel;
    private final ItemOverrides overrides;

    public AlchemicalItemBakedModel(BakedModel defaultModel) {
        this.defaultModel = defaultModel;
        this.overrides = new AlchemicalItemOverrides(defaultModel);
    }

    /**
     * The wrapper itself never contributes geometry; whatever is drawn comes from the model picked
     * by the overrides returned from m_7343_.
     */
    @Override
    @NotNull
    public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, @NotNull RandomSource rand) {
        return Collections.emptyList();
    }

    @Override
    public boolean m_7541_() {
        return defaultModel.m_7541_();
    }

    @Override
    public boolean m_7539_() {
        return true;
    }

    @Override
    public boolean m_7547_() {
        return true;
    }

    @Override
    public boolean m_7521_() {
        return false;
    }

    @Override
    @NotNull
    public TextureAtlasSprite m_6160_() {
        return defaultModel.m_6160_();
    }

    @Override
    @NotNull
    public ItemTransforms m_7442_() {
        return defaultModel.m_7442_();
    }

    @Override
    @NotNull
    public ItemOverrides m_7343_() {
        return overrides;
    }

    /**
     * Applies the wrapped model's transform for this context to poseStack, but returns this
     * wrapper so the caller keeps using this model and its overrides.
     */
    @Override
    @NotNull
    @SuppressWarnings("deprecation")
    public BakedModel applyTransform(@NotNull ItemDisplayContext transformType, @NotNull PoseStack poseStack, boolean applyLeftHandTransform) {
        defaultModel.applyTransform(transformType, poseStack, applyLeftHandTransform);
        return this;
    }

    private static class AlchemicalItemOverrides extends ItemOverrides {
        private final BakedModel defaultModel;
        /**
         * Keyed by the two block-state ids, so each distinct pair is built once; on a
         * ConcurrentHashMap, computeIfAbsent also holds when stacks are resolved from more than
         * one thread.
         */
        private final Map<String, BakedModel> cache = new ConcurrentHashMap<>();

        public AlchemicalItemOverrides(BakedModel defaultModel) {
            this.defaultModel = defaultModel;
        }

        @Override
        @Nullable
        public BakedModel m_173464_(@NotNull BakedModel model, @NotNull ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
            BlockState orig = AlchemicalBlockItem.getOriginalState(stack);
            BlockState visual = AlchemicalBlockItem.getVisualState(stack);

            // A state that is missing, one for which m_60795_ holds, or one whose block is an
            // AlchemicalTransmutedBlock is replaced by the Blocks.f_50069_ default state, so a
            // split model is never built from this mod's own transmuted block.
            if (orig == null || orig.m_60795_() || orig.m_60734_() instanceof AlchemicalTransmutedBlock) orig = Blocks.f_50069_.m_49966_();
            if (visual == null || visual.m_60795_() || visual.m_60734_() instanceof AlchemicalTransmutedBlock) visual = Blocks.f_50069_.m_49966_();

            int origId = Block.m_49956_(orig);
            int visualId = Block.m_49956_(visual);
            // Example: ids 1 and 42 give the key "1_42". Only the ids go into the key, so the
            // level, entity and seed of the first request for a pair decide the model cached for
            // that pair.
            String cacheKey = origId + "_" + visualId;

            // These copies are needed because orig and visual were reassigned above, and the
            // lambda may only capture effectively final locals.
            final BlockState finalOrig = orig;
            final BlockState finalVisual = visual;

            return cache.computeIfAbsent(cacheKey, key -> createSplitModel(finalOrig, finalVisual, level, entity, seed));
        }

        private BakedModel createSplitModel(BlockState orig, BlockState visual, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
            Minecraft mc = Minecraft.m_91087_();
            
            // ========== Build the ORIGINAL stack ==========
            @SuppressWarnings("removal")
            ItemStack origStack = new ItemStack(orig.m_60734_().m_5456_());
            // If the block's item yields a stack for which m_41619_ holds, a Blocks.f_50069_ stack
            // is used instead, so the model lookup gets a real item.
            if (origStack.m_41619_()) origStack = new ItemStack(Blocks.f_50069_);
            
            // ========== Build the VISUAL MODEL ==========
            @SuppressWarnings("removal")
            ItemStack visualStack = new ItemStack(visual.m_60734_().m_5456_());
            if (visualStack.m_41619_()) visualStack = new ItemStack(Blocks.f_50069_);

            BakedModel origModel = mc.m_91291_().m_174264_(origStack, level, entity, seed);
            if (origModel == null || origModel == mc.m_91291_().m_115103_().m_109393_().m_119409_()) {
                origModel = defaultModel;
            }

            BakedModel visualModel = mc.m_91291_().m_174264_(visualStack, level, entity, seed);
            // A null result, or the very model object the model manager returns from m_119409_, is
            // replaced by the default model this overrides object was built with.
            if (visualModel == null || visualModel == mc.m_91291_().m_115103_().m_109393_().m_119409_()) {
                visualModel = defaultModel;
            }

            // Only the visual model is wrapped; both states are carried along with it.
            return new AlchemicalVisualItemModel(visualModel, orig, visual);
        }
    }

    public static class AlchemicalVisualItemModel implements BakedModel {
        private final BakedModel visualModel;
        private final BlockState origState;
        private final BlockState visualState;
        /**
         * Written by applyTransform and read by the quad query, so the quads follow the context of
         * the most recent transform call. Instances are cached and shared per state pair, so every
         * render of that pair goes through this one field.
         */
        private ItemDisplayContext currentContext = ItemDisplayContext.NONE;
        private List<BakedQuad> doorCubeQuads = null;

        public AlchemicalVisualItemModel(BakedModel visualModel, BlockState origState, BlockState visualState) {
            this.visualModel = visualModel;
            this.origState = origState;
            this.visualState = visualState;
        }

        @Override
        @NotNull
        public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, @NotNull RandomSource rand) {
            // No quads in GUI context, which leaves the slot icon to AlchemicalItemDecorator.
            if (currentContext == ItemDisplayContext.GUI) {
                return Collections.emptyList(); 
            }
            // Any Throwable from the visual model's quad query is swallowed and becomes an empty
            // list, so a failing model draws nothing rather than breaking the render.
            try {
                // Return only the visual block's quads.
                return visualModel.m_213637_(state, side, rand); 
            } catch (Throwable ignored) {
                return Collections.emptyList();
            }
        }

        @Override public boolean m_7541_() { return visualModel.m_7541_(); }
        @Override public boolean m_7539_() { return visualModel.m_7539_(); }
        @Override public boolean m_7547_() { return visualModel.m_7547_(); }
        @Override public boolean m_7521_() { return visualModel.m_7521_(); }
        @Override @NotNull public TextureAtlasSprite m_6160_() { return visualModel.m_6160_(); }
        @Override @NotNull public ItemTransforms m_7442_() { return visualModel.m_7442_(); }
        @Override @NotNull public ItemOverrides m_7343_() { return ItemOverrides.f_111734_; }
        
        @Override
        @NotNull
        @SuppressWarnings("deprecation")
        public BakedModel applyTransform(@NotNull ItemDisplayContext transformType, @NotNull PoseStack poseStack, boolean applyLeftHandTransform) {
            this.currentContext = transformType;
            visualModel.applyTransform(transformType, poseStack, applyLeftHandTransform);
            return this;
        }
    }
}
