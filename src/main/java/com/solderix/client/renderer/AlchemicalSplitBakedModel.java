/*
 * Splits one block's look between two baked models at the x = 0.5 plane: the first model's quads
 * are clipped to the x ≤ 0.5 half and the second model's quads to the x ≥ 0.5 half. On the first
 * m_213637_ call, ensureQuads fills cached lists once: one unculled list and one list per
 * direction. It gets each model's quads through getModelQuads, which substitutes textured boxes
 * when a door or chest model, or a model with no quads, has nothing usable. It cuts each quad with
 * clipQuad and, for halves judged 3D, adds a flat cap on the cut plane. applyTransform hands the
 * GUI a separate copy that renders no quads.
 */
package com.solderix.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Composes two baked models split at the x = 0.5 plane.
 *
 * The original model's quads are clipped to x ≤ 0.5 and the visual model's quads
 * are clipped to x ≥ 0.5.
 */
public class AlchemicalSplitBakedModel implements BakedModel {

    private final BakedModel origModel;
    private final BakedModel visualModel;
    private final BlockState origState;
    private final BlockState visualState;

    /**
     * Filled by ensureQuads with one entry for each of the six directions, empty lists included,
     * so the per-face lookup in m_213637_ finds a list for any non-null side.
     */
    private final Map<Direction, List<BakedQuad>> culledQuads = new ConcurrentHashMap<>();
    /**
     * Quads returned for a null side: clipped unculled quads from both halves, then up to two cap
     * quads appended at the end.
     */
    private final List<BakedQuad> unculledQuads = new ArrayList<>();
    /**
     * Read and written only inside the synchronized ensureQuads, so concurrent first callers wait
     * and then see true.
     */
    private boolean initialized = false;

    public AlchemicalSplitBakedModel(BakedModel origModel, BakedModel visualModel,
                                     BlockState origState, BlockState visualState) {
        this.origModel = origModel;
        this.visualModel = visualModel;
        this.origState = origState;
        this.visualState = visualState;
    }

    /**
     * Builds the caches in a fixed order: unculled quads of both halves, then each direction's
     * quads, then the caps. The state and RandomSource passed to m_213637_ are ignored here, so
     * the cached result never depends on them.
     */
    private synchronized void ensureQuads() {
        if (initialized) return;
        // Set before the lists are filled, so a call that returns through the early exit gets the
        // cached lists as they were left.
        initialized = true;

        // A single RandomSource built from the constant 42 is shared by every query below.
        RandomSource rand = RandomSource.m_216335_(42);

        // Quads from the first model keep the left half (keepLeft = true); null side selects its
        // unculled quads.
        List<BakedQuad> origUnculled = getModelQuads(origModel, origState, null, rand);
        for (BakedQuad q : origUnculled) {
            BakedQuad clipped = clipQuad(q, true);
            if (clipped != null) unculledQuads.add(clipped);
        }
        // Quads from the second model keep the right half (keepLeft = false).
        List<BakedQuad> visualUnculled = getModelQuads(visualModel, visualState, null, rand);
        for (BakedQuad q : visualUnculled) {
            BakedQuad clipped = clipQuad(q, false);
            if (clipped != null) unculledQuads.add(clipped);
        }

        // For each face, the first model's clipped quads come before the second model's in the
        // list.
        for (Direction dir : Direction.values()) {
            List<BakedQuad> list = new ArrayList<>();
            List<BakedQuad> origDir = getModelQuads(origModel, origState, dir, rand);
            for (BakedQuad q : origDir) {
                BakedQuad clipped = clipQuad(q, true);
                if (clipped != null) list.add(clipped);
            }
            List<BakedQuad> visualDir = getModelQuads(visualModel, visualState, dir, rand);
            for (BakedQuad q : visualDir) {
                BakedQuad clipped = clipQuad(q, false);
                if (clipped != null) list.add(clipped);
            }
            culledQuads.put(dir, list);
        }

        // Add a cap face at x = 0.5 for each half whose model is 3D or belongs to a door/chest.
        boolean origIs3D = origModel.m_7539_()
            || (origState != null && (origState.m_60734_() instanceof net.minecraft.world.level.block.DoorBlock
                || origState.m_60734_() instanceof net.minecraft.world.level.block.ChestBlock
                || origState.m_60734_() instanceof net.minecraft.world.level.block.EnderChestBlock));
        // Uses the same test as origIs3D: m_7539_ is true, or the state's block is a door, chest
        // or ender chest.
        boolean visualIs3D = visualModel.m_7539_()
            || (visualState != null && (visualState.m_60734_() instanceof net.minecraft.world.level.block.DoorBlock
                || visualState.m_60734_() instanceof net.minecraft.world.level.block.ChestBlock
                || visualState.m_60734_() instanceof net.minecraft.world.level.block.EnderChestBlock));

        // The first model's cap faces +X, covering its cut face as seen from the right half; the
        // second model's cap faces −X.
        if (origIs3D) {
            BakedQuad origCap = createCapQuad(origModel.m_6160_(), true);
            if (origCap != null) unculledQuads.add(origCap);
        }
        if (visualIs3D) {
            BakedQuad visualCap = createCapQuad(visualModel.m_6160_(), false);
            if (visualCap != null) unculledQuads.add(visualCap);
        }
    }

    /**
     * Creates a full-height quad on the x = 0.5 plane using the given sprite.
     * facingEast=true → face toward +X (EAST); facingEast=false → face toward -X (WEST).
     */
    private static BakedQuad createCapQuad(TextureAtlasSprite sprite, boolean facingEast) {
        // Returns null without a sprite, so the caller adds no cap. The quad spans the full block
        // in y and z and maps the sprite's whole UV range onto it.
        if (sprite == null) return null;
        // Four vertices of eight ints each: x, y, z, color, u, v, light, normal, the same layout
        // that clipQuad reads.
        int[] vertexData = new int[32];
        float u0 = sprite.m_118409_(), u1 = sprite.m_118410_();
        float v0 = sprite.m_118411_(), v1 = sprite.m_118412_();
        // All bits set means full white, opaque; light is always zero for cap quads.
        int color = 0xFFFFFFFF;
        int light = 0x000000;
        net.minecraft.core.Direction dir;
        int normal;
        float[][] coords;
        float[][] uvs;

        // Packed normals: one signed byte per axis (x, y << 8, z << 16)
        if (facingEast) {
            dir = net.minecraft.core.Direction.EAST;
            // 0x7F is +127 in the x byte; 0x81 is −127 read as a signed byte, so the west cap's
            // normal points along −X.
            normal = 0x7F;
            coords = new float[][] { {0.5f, 1f, 1f}, {0.5f, 0f, 1f}, {0.5f, 0f, 0f}, {0.5f, 1f, 0f} };
            uvs = new float[][] { {u0, v0}, {u0, v1}, {u1, v1}, {u1, v0} };
        } else {
            dir = net.minecraft.core.Direction.WEST;
            normal = 0x81;
            // Same y order as the east case but with the z order mirrored, so the corners wind
            // toward −X.
            coords = new float[][] { {0.5f, 1f, 0f}, {0.5f, 0f, 0f}, {0.5f, 0f, 1f}, {0.5f, 1f, 1f} };
            uvs = new float[][] { {u0, v0}, {u0, v1}, {u1, v1}, {u1, v0} };
        }

        for (int i = 0; i < 4; i++) {
            int idx = i * 8;
            vertexData[idx]     = Float.floatToRawIntBits(coords[i][0]);
            vertexData[idx + 1] = Float.floatToRawIntBits(coords[i][1]);
            vertexData[idx + 2] = Float.floatToRawIntBits(coords[i][2]);
            vertexData[idx + 3] = color;
            vertexData[idx + 4] = Float.floatToRawIntBits(uvs[i][0]);
            vertexData[idx + 5] = Float.floatToRawIntBits(uvs[i][1]);
            vertexData[idx + 6] = light;
            vertexData[idx + 7] = normal;
        }
        // Tint index −1; direction matches the facing chosen above.
        return new BakedQuad(vertexData, -1, dir, sprite, true);
    }

    // =====================================================================
    // Custom quad generation (box)
    // =====================================================================

    /**
     * Generates 6 BakedQuads forming an axis-aligned box from (minX,minY,minZ) to (maxX,maxY,maxZ),
     * using UV coordinates from the given sprite.
     */
    public static java.util.List<BakedQuad> createBoxQuads(
            float minX, float minY, float minZ, float maxX, float maxY, float maxZ,
            net.minecraft.client.renderer.texture.TextureAtlasSprite sprite) {
        // A null sprite yields an immutable empty list rather than null.
        if (sprite == null) return java.util.Collections.emptyList();
        java.util.List<BakedQuad> quads = new java.util.ArrayList<>(6);
        // Every face maps the sprite's full u0..u1 and v0..v1 range, whatever the box size, so a
        // smaller box shows the whole texture squeezed onto each face.
        float u0 = sprite.m_118409_(), u1 = sprite.m_118410_();
        float v0 = sprite.m_118411_(), v1 = sprite.m_118412_();

        // Each face: 4 corners, packed normal (x, y << 8, z << 16)
        quads.add(createQuad(new float[][]{
            {minX, maxY, minZ}, {minX, maxY, maxZ}, {maxX, maxY, maxZ}, {maxX, maxY, minZ}},
            new float[][]{{u0,v0},{u0,v1},{u1,v1},{u1,v0}}, net.minecraft.core.Direction.UP, 0x7F00, sprite));
        quads.add(createQuad(new float[][]{
            {minX, minY, maxZ}, {minX, minY, minZ}, {maxX, minY, minZ}, {maxX, minY, maxZ}},
            new float[][]{{u0,v0},{u0,v1},{u1,v1},{u1,v0}}, net.minecraft.core.Direction.DOWN, 0x8100, sprite));
        quads.add(createQuad(new float[][]{
            {maxX, maxY, minZ}, {maxX, minY, minZ}, {minX, minY, minZ}, {minX, maxY, minZ}},
            new float[][]{{u0,v0},{u0,v1},{u1,v1},{u1,v0}}, net.minecraft.core.Direction.NORTH, 0x810000, sprite));
        quads.add(createQuad(new float[][]{
            {minX, maxY, maxZ}, {minX, minY, maxZ}, {maxX, minY, maxZ}, {maxX, maxY, maxZ}},
            new float[][]{{u0,v0},{u0,v1},{u1,v1},{u1,v0}}, net.minecraft.core.Direction.SOUTH, 0x7F0000, sprite));
        quads.add(createQuad(new float[][]{
            {minX, maxY, minZ}, {minX, minY, minZ}, {minX, minY, maxZ}, {minX, maxY, maxZ}},
            new float[][]{{u0,v0},{u0,v1},{u1,v1},{u1,v0}}, net.minecraft.core.Direction.WEST, 0x81, sprite));
        quads.add(createQuad(new float[][]{
            {maxX, maxY, maxZ}, {maxX, minY, maxZ}, {maxX, minY, minZ}, {maxX, maxY, minZ}},
            new float[][]{{u0,v0},{u0,v1},{u1,v1},{u1,v0}}, net.minecraft.core.Direction.EAST, 0x7F, sprite));
        return quads;
    }

    /** Creates a single quad with face-culling direction and normal. */
    private static BakedQuad createQuad(float[][] coords, float[][] uvs, net.minecraft.core.Direction dir,
                                        int normal, net.minecraft.client.renderer.texture.TextureAtlasSprite sprite) {
        // Writes the same eight-int-per-vertex layout as createCapQuad, with color all ones and
        // light zero.
        int[] vertexData = new int[32];
        int color = 0xFFFFFFFF;
        for (int i = 0; i < 4; i++) {
            int idx = i * 8;
            vertexData[idx]     = Float.floatToRawIntBits(coords[i][0]);
            vertexData[idx + 1] = Float.floatToRawIntBits(coords[i][1]);
            vertexData[idx + 2] = Float.floatToRawIntBits(coords[i][2]);
            vertexData[idx + 3] = color;
            vertexData[idx + 4] = Float.floatToRawIntBits(uvs[i][0]);
            vertexData[idx + 5] = Float.floatToRawIntBits(uvs[i][1]);
            vertexData[idx + 6] = 0;
            vertexData[idx + 7] = normal;
        }
        return new BakedQuad(vertexData, -1, dir, sprite, true);
    }

    // =====================================================================
    // Model quad extraction
    // =====================================================================

    private List<BakedQuad> getModelQuads(BakedModel model, BlockState state,
                                          @Nullable Direction side, RandomSource rand) {
        // Doors: no face-specific quads; the unculled pass gets a full-block box
        // from the particle sprite when one exists.
        if (state != null && state.m_60734_() instanceof net.minecraft.world.level.block.DoorBlock) {
            // A door gives nothing for any face. For the unculled pass it becomes a full-block box
            // when m_6160_ returns a sprite, and otherwise falls through to the normal query
            // below.
            if (side != null) return Collections.emptyList();
            TextureAtlasSprite sprite = model.m_6160_();
            if (sprite != null) {
                return createBoxQuads(0, 0, 0, 1, 1, 1, sprite);
            }
        }

        List<BakedQuad> quads = Collections.emptyList();
        try {
            // Asks with the real state first and retries with a null state only if that gave
            // nothing. A null state skips both calls, leaving the empty list.
            if (state != null) quads = model.m_213637_(state, side, rand);
            if ((quads == null || quads.isEmpty()) && state != null) {
                quads = model.m_213637_(null, side, rand);
            }
        } catch (Throwable e) {
            // A model that fails here is treated as having no quads
        }

        // If the model gave no unculled quads, fall back to a box using its particle sprite:
        // chest-sized for chests, a full block for custom-rendered or 3D models with no face quads either.
        if ((quads == null || quads.isEmpty()) && side == null) {
            TextureAtlasSprite sprite = model.m_6160_();
            if (sprite != null) {
                boolean isChest = state != null && (state.m_60734_() instanceof net.minecraft.world.level.block.ChestBlock
                    || state.m_60734_() instanceof net.minecraft.world.level.block.EnderChestBlock);
                if (isChest) {
                    // Chest box in sixteenths: x and z from 1 to 15, y from 0 to 14.
                    return createBoxQuads(1f/16f, 0, 1f/16f, 15f/16f, 14f/16f, 15f/16f, sprite);
                } else if ((model.m_7521_() || model.m_7539_())
                        && java.util.Arrays.stream(Direction.values()).allMatch(d -> getModelQuads(model, state, d, rand).isEmpty())) {
                    return createBoxQuads(0, 0, 0, 1, 1, 1, sprite);
                }
            }
        }
        return quads != null ? quads : Collections.emptyList();
    }

    // =====================================================================
    // Quad clipping to half-panel
    // =====================================================================

    /**
     * Clips a quad at the x = 0.5 plane, keeping x ≤ 0.5 when keepLeft is set and x ≥ 0.5 otherwise.
     * Quads lying entirely on one side are kept or dropped whole.
     * Returns null when nothing of the quad remains.
     */
    @Nullable
    public static BakedQuad clipQuad(BakedQuad quad, boolean keepLeft) {
        // Only the first 32 ints, four vertices, are read. A shorter array means no quad is kept.
        int[] src = quad.m_111303_();
        if (src.length < 32) return null;

        float[] xs = new float[4], ys = new float[4], zs = new float[4];
        float[] us = new float[4], vs = new float[4];
        int[] colors = new int[4], lights = new int[4], normals = new int[4];

        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            int idx = i * 8;
            xs[i] = Float.intBitsToFloat(src[idx]);
            ys[i] = Float.intBitsToFloat(src[idx + 1]);
            zs[i] = Float.intBitsToFloat(src[idx + 2]);
            colors[i] = src[idx + 3];
            us[i] = Float.intBitsToFloat(src[idx + 4]);
            vs[i] = Float.intBitsToFloat(src[idx + 5]);
            lights[i] = src[idx + 6];
            normals[i] = src[idx + 7];
            if (xs[i] < minX) minX = xs[i];
            if (xs[i] > maxX) maxX = xs[i];
        }

        // Fast path: quad entirely on one side
        if (keepLeft) {
            // The 0.0001 slack keeps a quad lying on the plane, such as x = 0.5 everywhere, for
            // both halves. For keepLeft, a quad with x from 0 to 0.5 is returned unchanged, and
            // one with x from 0.5 to 1 is dropped.
            if (maxX <= 0.5001f) return quad; // all vertices on left side
            if (minX >= 0.4999f) return null;  // all on right side
        } else {
            if (minX >= 0.4999f) return quad;  // all vertices on right side
            if (maxX <= 0.5001f) return null;   // all on left side
        }

        // Sutherland-Hodgman clipping against x = 0.5
        List<float[]> outVerts = new ArrayList<>();
        List<int[]> outProps = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            int prev = (i + 3) % 4;
            // The inside test uses a tighter 0.00001 slack than the fast path above.
            boolean curIn = keepLeft ? xs[i] <= 0.50001f : xs[i] >= 0.49999f;
            boolean prevIn = keepLeft ? xs[prev] <= 0.50001f : xs[prev] >= 0.49999f;

            if (curIn) {
                if (!prevIn) {
                    float dx = xs[i] - xs[prev];
                    // A nearly vertical edge (|dx| ≤ 1e-6) gets t = 0, and t is clamped to 0..1,
                    // so the crossing point stays on the edge. y, z, u and v are interpolated, x
                    // is forced to 0.5, and color, light and normal are copied from the previous
                    // vertex.
                    float t = Math.abs(dx) > 1e-6f ? (0.5f - xs[prev]) / dx : 0f;
                    t = Math.max(0f, Math.min(1f, t));
                    float iy = ys[prev] + t * (ys[i] - ys[prev]);
                    float iz = zs[prev] + t * (zs[i] - zs[prev]);
                    float iu = us[prev] + t * (us[i] - us[prev]);
                    float iv = vs[prev] + t * (vs[i] - vs[prev]);
                    outVerts.add(new float[]{0.5f, iy, iz, iu, iv});
                    outProps.add(new int[]{colors[prev], lights[prev], normals[prev]});
                }
                outVerts.add(new float[]{xs[i], ys[i], zs[i], us[i], vs[i]});
                outProps.add(new int[]{colors[i], lights[i], normals[i]});
            } else if (prevIn) {
                // Leaving the kept side adds only the crossing point, not the outside vertex.
                float dx = xs[i] - xs[prev];
                float t = Math.abs(dx) > 1e-6f ? (0.5f - xs[prev]) / dx : 0f;
                t = Math.max(0f, Math.min(1f, t));
                float iy = ys[prev] + t * (ys[i] - ys[prev]);
                float iz = zs[prev] + t * (zs[i] - zs[prev]);
                float iu = us[prev] + t * (us[i] - us[prev]);
                float iv = vs[prev] + t * (vs[i] - vs[prev]);
                outVerts.add(new float[]{0.5f, iy, iz, iu, iv});
                outProps.add(new int[]{colors[prev], lights[prev], normals[prev]});
            }
        }

        // Fewer than three vertices cannot form a face, so nothing of the quad remains.
        if (outVerts.size() < 3) return null;

        int[] dst = new int[32];
        for (int v = 0; v < 4; v++) {
            // A three-vertex result repeats its last vertex in the fourth slot, giving a
            // degenerate quad that draws as a triangle.
            int srcIdx = Math.min(v, outVerts.size() - 1);
            float[] vert = outVerts.get(srcIdx);
            int[] prop = outProps.get(srcIdx);
            int idx = v * 8;
            dst[idx + 0] = Float.floatToRawIntBits(vert[0]);
            dst[idx + 1] = Float.floatToRawIntBits(vert[1]);
            dst[idx + 2] = Float.floatToRawIntBits(vert[2]);
            dst[idx + 3] = prop[0];
            dst[idx + 4] = Float.floatToRawIntBits(vert[3]);
            dst[idx + 5] = Float.floatToRawIntBits(vert[4]);
            dst[idx + 6] = prop[1];
            dst[idx + 7] = prop[2];
        }
        // The clipped quad keeps the source quad's remaining attributes through its getters.
        return new BakedQuad(dst, quad.m_111305_(), quad.m_111306_(), quad.m_173410_(), quad.m_111307_());
    }

    // =====================================================================
    // BakedModel overrides
    // =====================================================================

    private ItemDisplayContext displayContext = ItemDisplayContext.NONE;

    /**
     * Ignores its state and rand arguments and returns the shared cached lists. A copy made for
     * the GUI returns before ensureQuads runs, so it never builds caches.
     */
    @Override
    public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
        // Render no quads in the GUI
        if (displayContext == ItemDisplayContext.GUI) return Collections.emptyList();

        ensureQuads();
        // For null side (no culling), return ONLY unculled quads.
        if (side == null) return unculledQuads;
        // For face-specific culling, return ONLY that face's quads.
        return culledQuads.getOrDefault(side, Collections.emptyList());
    }

    @Override public boolean m_7541_() { return true; }
    /**
     * True if either model reports m_7539_ or either state's block is a door.
     */
    @Override public boolean m_7539_() { return origModel.m_7539_() || visualModel.m_7539_() || (origState != null && origState.m_60734_() instanceof net.minecraft.world.level.block.DoorBlock) || (visualState != null && visualState.m_60734_() instanceof net.minecraft.world.level.block.DoorBlock); }
    @Override public boolean m_7547_() { return true; }
    @Override public boolean m_7521_() { return false; }
    /**
     * The sprite and transforms come from the first model only.
     */
    @Override public TextureAtlasSprite m_6160_() { return origModel.m_6160_(); }
    @Override public ItemTransforms m_7442_() { return origModel.m_7442_(); }
    /**
     * Returns the shared ItemOverrides constant, so the item's stack never selects a different
     * model.
     */
    @Override public ItemOverrides m_7343_() { return ItemOverrides.f_111734_; }

    /**
     * Only the first model's transform is applied to poseStack; the second model's applyTransform
     * is never called.
     */
    @Override
    public BakedModel applyTransform(ItemDisplayContext transformType, PoseStack poseStack,
                                      boolean applyLeftHandTransform) {
        origModel.applyTransform(transformType, poseStack, applyLeftHandTransform);
        // The GUI gets its own copy, whose m_213637_ returns no quads; this model keeps its quads
        // for every other render.
        if (transformType == ItemDisplayContext.GUI) {
            // A new instance is made on each GUI call, sharing only the two models and states with
            // this one.
            AlchemicalSplitBakedModel gui = new AlchemicalSplitBakedModel(origModel, visualModel, origState, visualState);
            gui.displayContext = transformType;
            return gui;
        }
        return this; // Return ourselves so getQuads is called!
    }
}
