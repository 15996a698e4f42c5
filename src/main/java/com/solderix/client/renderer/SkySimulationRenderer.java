/*
 * Draws each sky simulation block entity as a panorama on its outward faces. m_6922_ picks one of
 * three textures from the block state's SIM_MODE, finds the camera's world position, computes a
 * drift from game time and tests all six neighbours. renderFaceSpherical builds each drawn face's
 * corners in local space. It derives each corner's texture coordinates from the unit direction
 * between the camera and that corner in world space. Because these UVs depend on where the camera
 * is, they are computed anew on every render call.
 */
package com.solderix.client.renderer;

import com.solderix.block.custom.SkySimulationBlock;
import com.solderix.block.entity.SkySimulationBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renders a panoramic sky texture on the exposed faces of sky simulation blocks.
 * UV coordinates come from the direction between the camera and each face vertex,
 * so the panorama appears as a surrounding sphere rather than a flat texture.
 */
public class SkySimulationRenderer implements BlockEntityRenderer<SkySimulationBlockEntity> {

    private static final ResourceLocation TEX_OVERWORLD = new ResourceLocation("solderix", "textures/environment/sky_simulation_overworld.png");
    private static final ResourceLocation TEX_NETHER = new ResourceLocation("solderix", "textures/environment/sky_simulation_nether.png");
    private static final ResourceLocation TEX_END = new ResourceLocation("solderix", "textures/environment/sky_simulation_end.png");

    public SkySimulationRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void m_6922_(SkySimulationBlockEntity blockEntity, float partialTicks, PoseStack poseStack, MultiBufferSource multiBufferSource, int packedLightIn, int packedOverlayIn) {
        Level level = blockEntity.m_58904_();
        if (level == null) return;

        BlockPos pos = blockEntity.m_58899_();
        BlockState state = blockEntity.m_58900_();
        // Stays 0, giving the overworld texture and drift, when the block state has no SIM_MODE
        // property.
        int mode = 0;
        if (state.m_61138_(SkySimulationBlock.SIM_MODE)) {
            mode = state.m_61143_(SkySimulationBlock.SIM_MODE);
        }

        // The pose and normal matrices are read after this push, and the pop at the end returns
        // the stack to the state it was received in.
        poseStack.m_85836_();
        Matrix4f pose = poseStack.m_85850_().m_252922_();

        // Choose panoramic image based on the simulation mode
        ResourceLocation skyTex = switch (mode) {
            case 1 -> TEX_END;
            case 2 -> TEX_NETHER;
            default -> TEX_OVERWORLD;
        };

        VertexConsumer vc = multiBufferSource.m_6299_(RenderType.m_110458_(skyTex));

        // Camera world position, falling back to the player's eye position
        Minecraft mc = Minecraft.m_91087_();
        Camera cam = mc.f_91063_ != null ? mc.f_91063_.m_109153_() : null;
        // Vec3.f_82478_ remains the camera position only when the camera check fails and there is
        // no player.
        Vec3 camPos = Vec3.f_82478_;
        if (cam != null && cam.m_90593_()) {
            camPos = cam.m_90583_();
        } else if (mc.f_91074_ != null) {
            camPos = mc.f_91074_.m_20299_(partialTicks);
        }
        
        double camX = camPos.f_82479_;
        double camY = camPos.f_82480_;
        double camZ = camPos.f_82481_;

        // Horizontal drift of the panorama over game time
        float gameTime = level.m_46467_() + partialTicks;
        float drift = 0.0f;
        // Any mode other than 0 or 1 takes the 0.00035 rate.
        if (mode == 0) {
            // Overworld
            drift = gameTime * 0.00018f;
        } else if (mode == 1) {
            // End: slowest drift
            drift = gameTime * 0.00008f;
        } else {
            // Nether: fastest drift
            drift = gameTime * 0.00035f;
        }

        // The same fixed packed light value goes to every vertex instead of packedLightIn, so the
        // panorama's brightness does not follow the surrounding light.
        int fullbright = 0xF000F0;
        Matrix3f normalMat = poseStack.m_85850_().m_252943_();

        // Each of the six faces is tested on its own, so a block enclosed by other simulation
        // blocks or solid neighbours draws nothing.
        for (Direction dir : Direction.values()) {
            BlockPos neighborPos = pos.m_121945_(dir);
            BlockState neighborState = level.m_8055_(neighborPos);
            
            // Skip faces shared with another simulation block
            if (neighborState.m_60734_() instanceof SkySimulationBlock) {
                continue;
            }
            
            // Draw only where the neighbour is not a solid block
            if (!neighborState.m_60804_(level, neighborPos) || neighborState.m_60795_()) {
                renderFaceSpherical(vc, pose, normalMat, dir, pos, camX, camY, camZ, drift, fullbright);
            }
        }

        poseStack.m_85849_();
    }

    /**
     * Draws one face of the block with panoramic UV coordinates.
     * Calculates the unit ray direction from the camera position to each of the 4 vertices
     * to determine longitude and latitude.
     */
    private void renderFaceSpherical(VertexConsumer vc, Matrix4f pose, Matrix3f normalMat, Direction dir, BlockPos pos, double camX, double camY, double camZ, float drift, int fullbright) {
        // Vertices in local block coordinates (0 to 1.0)
        float[][] localPos = new float[4][3];
        // nx, ny, nz hold the face's outward normal, passed unchanged to all four vertices.
        float nx = 0, ny = 0, nz = 0;

        // Each face lists its corners in a fixed order inside the 0..1 block cube, and that same
        // index order is used for u and v below.
        switch (dir) {
            case DOWN -> {
                localPos[0] = new float[]{0, 0, 0};
                localPos[1] = new float[]{1, 0, 0};
                localPos[2] = new float[]{1, 0, 1};
                localPos[3] = new float[]{0, 0, 1};
                nx = 0; ny = -1; nz = 0;
            }
            case UP -> {
                localPos[0] = new float[]{0, 1, 1};
                localPos[1] = new float[]{1, 1, 1};
                localPos[2] = new float[]{1, 1, 0};
                localPos[3] = new float[]{0, 1, 0};
                nx = 0; ny = 1; nz = 0;
            }
            case NORTH -> {
                localPos[0] = new float[]{1, 0, 0};
                localPos[1] = new float[]{0, 0, 0};
                localPos[2] = new float[]{0, 1, 0};
                localPos[3] = new float[]{1, 1, 0};
                nx = 0; ny = 0; nz = -1;
            }
            case SOUTH -> {
                localPos[0] = new float[]{0, 0, 1};
                localPos[1] = new float[]{1, 0, 1};
                localPos[2] = new float[]{1, 1, 1};
                localPos[3] = new float[]{0, 1, 1};
                nx = 0; ny = 0; nz = 1;
            }
            case WEST -> {
                localPos[0] = new float[]{0, 0, 0};
                localPos[1] = new float[]{0, 0, 1};
                localPos[2] = new float[]{0, 1, 1};
                localPos[3] = new float[]{0, 1, 0};
                nx = -1; ny = 0; nz = 0;
            }
            case EAST -> {
                localPos[0] = new float[]{1, 0, 1};
                localPos[1] = new float[]{1, 0, 0};
                localPos[2] = new float[]{1, 1, 0};
                localPos[3] = new float[]{1, 1, 1};
                nx = 1; ny = 0; nz = 0;
            }
            default -> {
                return;
            }
        }

        float[] u = new float[4];
        float[] v = new float[4];

        for (int i = 0; i < 4; i++) {
            // The ray uses world-space corner coordinates, while the local coordinates are what
            // actually get drawn.
            double wx = pos.m_123341_() + localPos[i][0];
            double wy = pos.m_123342_() + localPos[i][1];
            double wz = pos.m_123343_() + localPos[i][2];

            double dx = wx - camX;
            double dy = wy - camY;
            double dz = wz - camZ;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // A camera sitting exactly on a corner would give a zero length, so using 1.0 avoids
            // dividing by zero and keeps the tiny offsets as the direction.
            if (len < 0.0001) len = 1.0;
            
            double rx = dx / len;
            double ry = dy / len;
            double rz = dz / len;

            // Longitude (X/Z plane)
            double longitude = Math.atan2(rz, rx);
            // atan2 yields −π..π, so u spans 0..1 before drift. A corner lying along +X from the
            // camera gives longitude 0 and u = 0.5 + drift.
            u[i] = (float)(longitude / (2.0 * Math.PI) + 0.5) + drift;

            // Latitude (Y axis)
            double latitude = Math.asin(Math.max(-1.0, Math.min(1.0, ry)));
            // asin yields −π/2..π/2, so v runs from 0 for a corner straight above the camera to 1
            // straight below, with 0.5 level with the camera. ry is clamped first because rounding
            // can push it just past ±1, where asin returns NaN.
            v[i] = (float)(0.5 - latitude / Math.PI);
        }

        // Unwrap longitude to fix seams
        for (int i = 1; i < 4; i++) {
            // Each u is moved by whole units until it lies within 0.5 of u[0], so a face
            // straddling the atan2 jump is not stretched across the whole texture width. Example:
            // u[0] = 0.98 and u[1] = 0.03 differ by −0.95, so u[1] becomes 1.03. Drift is equal
            // for all corners and does not change these differences.
            while (u[i] - u[0] > 0.5f) {
                u[i] -= 1.0f;
            }
            while (u[i] - u[0] < -0.5f) {
                u[i] += 1.0f;
            }
        }

        // Draw the 4 spherical-projected vertices
        for (int i = 0; i < 4; i++) {
            // Positions go through pose in local space. Each vertex carries its own computed u and
            // v, the fixed light value, and the face normal passed through normalMat.
            vc.m_252986_(pose, localPos[i][0], localPos[i][1], localPos[i][2])
              .m_6122_(255, 255, 255, 255)
              .m_7421_(u[i], v[i])
              .m_86008_(OverlayTexture.f_118083_)
              .m_85969_(fullbright)
              .m_252939_(normalMat, nx, ny, nz)
              .m_5752_();
        }
    }
}
