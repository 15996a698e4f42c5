/*
 * Builds a single model from a base baked model and an overlay model. The unsided quad list holds
 * the base quads followed by copies of the overlay quads, each pushed 0.002 units along its quad's
 * direction. That list is built lazily on the first unsided m_213637_ call and then reused. Sided
 * calls, the three delegated flags, transforms and applyTransform go to the base model.
 */
package com.solderix.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.state.BlockState;

public class RunicCompositeBakedModel implements BakedModel {
    private final BakedModel baseModel;
    private final BakedModel overlayModel;
    /**
     * Holds the merged quads once ensureQuads has run, and the same list object is returned for
     * every later unsided query.
     */
    private final List<BakedQuad> cachedQuads = new ArrayList<>();
    /**
     * Set before the quads are gathered, so a failure while building is never retried on later
     * calls.
     */
    private boolean initialized = false;

    public RunicCompositeBakedModel(BakedModel baseModel, BakedModel overlayModel) {
        this.baseModel = baseModel;
        this.overlayModel = overlayModel;
    }

    private void ensureQuads() {
        if (!initialized) {
            initialized = true;
            try {
                // Add base model quads
                List<BakedQuad> baseQuads = baseModel.m_213637_(null, null, RandomSource.m_216335_(42L));
                // Both models are queried with a null state and side and a RandomSource seeded
                // with 42, so the same random choices are made each time.
                if (baseQuads != null && !baseQuads.isEmpty()) {
                    cachedQuads.addAll(baseQuads);
                }
                
                // Add slightly offset overlay model quads to prevent Z-fighting
                if (overlayModel != null) {
                    List<BakedQuad> overlayQuads = overlayModel.m_213637_(null, null, RandomSource.m_216335_(42L));
                    if (overlayQuads != null && !overlayQuads.isEmpty()) {
                        for (BakedQuad q : overlayQuads) {
                            // Each overlay quad is copied rather than changed in place, so the
                            // overlay model's own quads keep their positions.
                            cachedQuads.add(offsetQuad(q, 0.002f));
                        }
                    }
                }
            } catch (Exception e) {
                // On an exception the list is rebuilt from the base quads alone, dropping any
                // overlay quads already added; if this call also throws, the list stays empty for
                // all later calls.
                cachedQuads.clear();
                cachedQuads.addAll(baseModel.m_213637_(null, null, RandomSource.m_216335_(42L)));
            }
        }
    }

    /**
     * Treats vertex data as 8 ints per vertex, with the position floats stored as raw bits in the
     * first three. It shifts all four vertices and returns a new quad from the shifted data plus
     * the source quad's other four values. Example: on a SOUTH quad with offset 0.002, a vertex at
     * z = 1.0 ends at z = 1.002.
     */
    private static BakedQuad offsetQuad(BakedQuad quad, float offset) {
        int[] src = quad.m_111303_();
        int[] dst = new int[src.length];
        System.arraycopy(src, 0, dst, 0, src.length);
        Direction dir = quad.m_111306_();
        float stepX = dir != null ? dir.m_122429_() : 0.0f;
        float stepY = dir != null ? dir.m_122430_() : 0.0f;
        float stepZ = dir != null ? dir.m_122431_() : 0.0f;
        for (int v = 0; v < 4; v++) {
            int idx = v * 8;
            float x = Float.intBitsToFloat(dst[idx]);
            float y = Float.intBitsToFloat(dst[idx + 1]);
            float z = Float.intBitsToFloat(dst[idx + 2]);
            // SOUTH and NORTH shift z directly, other directions scale the three step values by
            // offset, and a null direction leaves every vertex where it was.
            if (dir == Direction.SOUTH) {
                z += offset;
            } else if (dir == Direction.NORTH) {
                z -= offset;
            } else {
                x += stepX * offset;
                y += stepY * offset;
                z += stepZ * offset;
            }
            dst[idx] = Float.floatToRawIntBits(x);
            dst[idx + 1] = Float.floatToRawIntBits(y);
            dst[idx + 2] = Float.floatToRawIntBits(z);
        }
        return new BakedQuad(dst, quad.m_111305_(), quad.m_111306_(), quad.m_173410_(), quad.m_111307_());
    }

    @Override
    public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
        // Sided requests skip the cache and return only base quads, so overlay quads appear only
        // in the unsided list.
        if (side != null) {
            return baseModel.m_213637_(state, side, rand);
        }
        ensureQuads();
        return cachedQuads;
    }

    @Override public boolean m_7541_() { return baseModel.m_7541_(); }
    @Override public boolean m_7539_() { return baseModel.m_7539_(); }
    @Override public boolean m_7547_() { return baseModel.m_7547_(); }
    /**
     * Fixed at false whatever the base model reports, unlike the three delegated flags above.
     */
    @Override public boolean m_7521_() { return false; }

    @Override
    public TextureAtlasSprite m_6160_() {
        return overlayModel != null ? overlayModel.m_6160_() : baseModel.m_6160_();
    }

    @Override
    public ItemTransforms m_7442_() {
        return baseModel.m_7442_();
    }

    @Override
    public ItemOverrides m_7343_() {
        return ItemOverrides.f_111734_;
    }

    @Override
    public BakedModel applyTransform(ItemDisplayContext transformType, PoseStack poseStack, boolean applyLeftHandTransform) {
        baseModel.applyTransform(transformType, poseStack, applyLeftHandTransform);
        // The base model applies its transform to poseStack, but this composite is returned so
        // rendering goes on with the merged quads.
        return this;
    }
}
