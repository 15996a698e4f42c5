/*
 * Adds rune overlays to infused swords and axes when they are drawn. The wrapper passes through
 * the base model's quads, sprite, transforms and flags, but gives the game its own overrides. For
 * each stack, those overrides read the infusion tag and return either the base model or a
 * composite of base and overlay. Each composite is built once per id and kept in the overrides'
 * map.
 */
package com.solderix.client.renderer;

import com.solderix.forge.WeaponInfusionHandler;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Wraps a sword or axe model. It draws the base model itself; its overrides pick, per stack, the
 * base model plus the rune overlay of the stack's infusion id (one composite per id, cached), or
 * the base model alone when the stack has no infusion or the id has no baked overlay.
 */
public class RunicItemBakedModel implements BakedModel {
    private final BakedModel baseModel;
    private final ItemOverrides overrides;

    /**
     * isAxe is fixed here and decides which overlay set the overrides ask RunicModelManager for.
     */
    public RunicItemBakedModel(BakedModel baseModel, boolean isAxe) {
        this.baseModel = baseModel;
        this.overrides = new RunicItemOverrides(baseModel, isAxe);
    }

    @Override
    public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
        // Returns only the base quads; the rune overlay appears only through the model that the
        // overrides return.
        return baseModel.m_213637_(state, side, rand);
    }

    @Override public boolean m_7541_() { return baseModel.m_7541_(); }
    @Override public boolean m_7539_() { return baseModel.m_7539_(); }
    @Override public boolean m_7547_() { return baseModel.m_7547_(); }
    @Override public boolean m_7521_() { return false; }
    @Override public TextureAtlasSprite m_6160_() { return baseModel.m_6160_(); }
    @Override public ItemTransforms m_7442_() { return baseModel.m_7442_(); }
    /**
     * Returns the rune-picking overrides instead of the base model's, so per-stack model selection
     * runs through RunicItemOverrides.
     */
    @Override public ItemOverrides m_7343_() { return overrides; }

    @Override
    public BakedModel applyTransform(ItemDisplayContext transformType, PoseStack poseStack, boolean applyLeftHandTransform) {
        // The base model transforms the pose stack, but this wrapper is returned, so drawing goes
        // on with its quads and overrides.
        baseModel.applyTransform(transformType, poseStack, applyLeftHandTransform);
        return this;
    }

    private static class RunicItemOverrides extends ItemOverrides {
        private final BakedModel baseModel;
        private final boolean isAxe;
        /**
         * Keyed by id alone, since baseModel and isAxe never change within one instance.
         */
        private final Map<String, BakedModel> cache = new ConcurrentHashMap<>();

        RunicItemOverrides(BakedModel baseModel, boolean isAxe) {
            this.baseModel = baseModel;
            this.isAxe = isAxe;
        }

        @Override
        public BakedModel m_173464_(BakedModel model, ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
            CompoundTag inf = WeaponInfusionHandler.hasInfusion(stack) ? WeaponInfusionHandler.getInfusion(stack) : null;
            // A stack with no infusion, or whose tag lacks Id, gets the base model; the model
            // argument passed in is not used.
            if (inf == null || !inf.m_128441_("Id")) return baseModel;
            String id = inf.m_128461_("Id");
            BakedModel overlay = RunicModelManager.getOverlayModel(id, isAxe);
            // A null overlay falls back to the base model and is not cached, so the manager is
            // asked again on the next call. An id such as magma_core builds its composite the
            // first time and gets that same instance afterwards.
            return overlay == null ? baseModel : cache.computeIfAbsent(id, k -> new RunicCompositeBakedModel(baseModel, overlay));
        }
    }
}
