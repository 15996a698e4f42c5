package com.solderix.client.renderer;

import com.solderix.architect.ArchitectBlueprint;
import com.solderix.architect.ArchitectManager;
import com.solderix.item.custom.CustomBlueprintItem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Stateless helper; every frame reads its state from the ArchitectManager statics, so nothing here
 * outlives a single render call.
 */
public class ArchitectHologramRenderer {

    /**
     * Renders the blueprint hologram + quarry selection while Architect mode is active,
     * and a blueprint recording selection box when Architect mode is OFF but the
     * player is holding a CustomBlueprintItem.
     */
    public static void render(PoseStack poseStack, Camera camera) {
        Minecraft mc = Minecraft.m_91087_();
        // Every later path dereferences the player, and the hologram path also uses the level, so
        // both must be present before anything is queued.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        // One buffer source is shared by every box drawn this frame, so they can all be flushed
        // together at the end.
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();

        // ── Architect mode OFF: still render blueprint recording box if holding the item ──
        if (!ArchitectManager.isRealityArchitectActive(mc.f_91074_)) {
            renderBlueprintRecordingBoxIfHolding(mc, poseStack, camera, buffer);
            return;
        }

        ArchitectBlueprint blueprint = ArchitectManager.getSelectedBlueprint(mc.f_91074_);
        if (blueprint == null) {
            // No blueprint set — still show blueprint recording box if holding the item
            renderBlueprintRecordingBoxIfHolding(mc, poseStack, camera, buffer);
            return;
        }

        Vec3 camPos = camera.m_90583_();
        double camX = camPos.f_82479_, camY = camPos.f_82480_, camZ = camPos.f_82481_;
        // Locking only changes the colour; the position always comes from getClientHologramPos.
        boolean isLocked = ArchitectManager.lockedTargetPos != null;

        // ── Blueprint position (locked OR following eye-sight live) ──
        BlockPos targetOrigin = ArchitectManager.getClientHologramPos(mc.f_91074_);
        if (targetOrigin != null) {
            List<ArchitectBlueprint.RotatedPos> positions =
                    blueprint.getRotatedPositions(targetOrigin,
                            ArchitectManager.currentRotation,
                            ArchitectManager.currentScale);

            // Bounding box of all rotated positions
            int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
            for (ArchitectBlueprint.RotatedPos rp : positions) {
                BlockPos p = rp.pos();
                if (p.m_123341_() < minX) minX = p.m_123341_();
                if (p.m_123342_() < minY) minY = p.m_123342_();
                if (p.m_123343_() < minZ) minZ = p.m_123343_();
                if (p.m_123341_() > maxX) maxX = p.m_123341_();
                if (p.m_123342_() > maxY) maxY = p.m_123342_();
                if (p.m_123343_() > maxZ) maxZ = p.m_123343_();
            }
            // Box is gold when locked, cyan when live
            float r1 = isLocked ? 1.0f : 0.0f;
            // Green is 0.85 in both states, so only red, blue and alpha tell locked from live.
            float g1 = isLocked ? 0.85f : 0.85f;
            float b1 = isLocked ? 0.20f : 1.0f;
            float a1 = isLocked ? 0.90f : 0.65f;
            // Coordinates are camera-relative (world minus camera). The +1.0 on the max corner
            // makes the box cover the whole last block: blocks at x 10..12 give a box from 10.0 to
            // 13.0, three blocks wide.
            LevelRenderer.m_109608_(poseStack, buffer.m_6299_(RenderType.m_110504_()),
                    minX - camX, minY - camY, minZ - camZ,
                    maxX + 1.0 - camX, maxY + 1.0 - camY, maxZ + 1.0 - camZ,
                    r1, g1, b1, a1);

            // Individual block AABBs — same colour as the box, fainter
            for (ArchitectBlueprint.RotatedPos rp : positions) {
                BlockPos p = rp.pos();
                LevelRenderer.m_109608_(poseStack, buffer.m_6299_(RenderType.m_110504_()),
                        p.m_123341_() - camX, p.m_123342_() - camY, p.m_123343_() - camZ,
                        p.m_123341_() + 1.0 - camX, p.m_123342_() + 1.0 - camY, p.m_123343_() + 1.0 - camZ,
                        r1, g1, b1, a1 * 0.35f);
            }
        }

        // ── Quarry point A/B + selection AABB ──
        if (ArchitectManager.quarryPointA != null) {
            BlockPos qA = ArchitectManager.quarryPointA;
            HitResult blockHit = null;
            boolean hasRealB = ArchitectManager.quarryPointB != null;
            // B falls back to A, so the selection is always defined once A exists.
            BlockPos qB = hasRealB ? ArchitectManager.quarryPointB : qA;
            if (!hasRealB) {
                // While B is unset, the block currently hit stands in as a preview of B.
                blockHit = mc.f_91074_.m_19907_(25.0, 0f, false);
                if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
                    qB = ((BlockHitResult) blockHit).m_82425_();
                } else {
                    qB = qA; // no block in sight — point A only
                }
            }

            double aX = qA.m_123341_(), aY = qA.m_123342_(), aZ = qA.m_123343_();
            double bX = qB.m_123341_(), bY = qB.m_123342_(), bZ = qB.m_123343_();

            // Selection AABB GREEN — always shown when A is set (B = A if not set yet)
            int iMinX = (int) Math.min(aX, bX), iMaxX = (int) Math.max(aX, bX);
            int iMinY = (int) Math.min(aY, bY), iMaxY = (int) Math.max(aY, bY);
            int iMinZ = (int) Math.min(aZ, bZ), iMaxZ = (int) Math.max(aZ, bZ);
            LevelRenderer.m_109608_(poseStack, buffer.m_6299_(RenderType.m_110504_()),
                    iMinX - camX, iMinY - camY, iMinZ - camZ,
                    iMaxX + 1.0 - camX, iMaxY + 1.0 - camY, iMaxZ + 1.0 - camZ,
                    0f, 1f, 0.3f, 0.85f);
        }

        // ── Blueprint recording selection box (show even while Architect is active) ──
        renderBlueprintRecordingBoxIfHolding(mc, poseStack, camera, buffer);

        // All boxes above use this one render type, so a single flush submits them together.
        buffer.m_109912_(RenderType.m_110504_());
    }

    /**
     * Render the blueprint recording selection AABB if:
     * - Player is holding a CustomBlueprintItem AND
     * - Point A or point B is set
     */
    private static void renderBlueprintRecordingBoxIfHolding(Minecraft mc, PoseStack poseStack,
            Camera camera, MultiBufferSource.BufferSource buffer) {
        // The method guards on its own because it is called from three places.
        if (mc.f_91074_ == null) return;
        // Check if player is holding a blueprint recorder
        ItemStack main = mc.f_91074_.m_21205_();
        ItemStack off  = mc.f_91074_.m_21206_();
        // A blueprint item in either hand counts.
        boolean holdingBp = main.m_41720_() instanceof CustomBlueprintItem
                         || off.m_41720_()  instanceof CustomBlueprintItem;
        if (!holdingBp) return;

        BlockPos pA = ArchitectManager.blueprintPointA;
        BlockPos pB = ArchitectManager.blueprintPointB;
        // Nothing has been recorded yet, so there is nothing to outline.
        if (pA == null && pB == null) return;

        Vec3 camPos = camera.m_90583_();
        double camX = camPos.f_82479_, camY = camPos.f_82480_, camZ = camPos.f_82481_;

        // Render a cyan AABB between A and B, or a gold single-block box if only one is set
        int minX, maxX, minY, maxY, minZ, maxZ;
        // Only red and blue vary; green 0.85 and alpha 0.90 are fixed. That gives cyan (0, 0.85,
        // 1) for two points and gold (1, 0.85, 0.2) for one.
        float r, b;
        if (pA != null && pB != null) {
            minX = Math.min(pA.m_123341_(), pB.m_123341_()); maxX = Math.max(pA.m_123341_(), pB.m_123341_());
            minY = Math.min(pA.m_123342_(), pB.m_123342_()); maxY = Math.max(pA.m_123342_(), pB.m_123342_());
            minZ = Math.min(pA.m_123343_(), pB.m_123343_()); maxZ = Math.max(pA.m_123343_(), pB.m_123343_());
            r = 0f; b = 1.00f;
        } else {
            // Only one point set — render a single-block box as confirmation
            BlockPos single = pA != null ? pA : pB;
            minX = maxX = single.m_123341_();
            minY = maxY = single.m_123342_();
            minZ = maxZ = single.m_123343_();
            r = 1f; b = 0.20f;
        }
        LevelRenderer.m_109608_(poseStack, buffer.m_6299_(RenderType.m_110504_()),
                minX - camX, minY - camY, minZ - camZ,
                maxX + 1.0 - camX, maxY + 1.0 - camY, maxZ + 1.0 - camZ,
                r, 0.85f, b, 0.90f);
    }
}
