/*
 * Draws markers through walls around nearby living entities while PredatorVisionManager reports
 * active, on the stage after translucent blocks. onRenderLevelStage gathers targets, then makes
 * two passes over the same list with one shared buffer: filled translucent boxes with a pulsing
 * diamond marker, then a line outline. Each pass pushes the pose stack per target, translates to
 * the target's offset from the camera, and emits vertices through the helpers. Render state
 * changed at the start is restored at the end.
 */
package com.solderix.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "solderix", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class PredatorVisionRenderer {

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires once per stage, so without this filter every frame would draw the
        // overlay several times.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (!PredatorVisionManager.isActive()) return;

        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) return;

        Camera camera = event.getCamera();
        Vec3 camPos = camera.m_90583_();
        PoseStack poseStack = event.getPoseStack();
        float pt = event.getPartialTick();

        // Collects LivingEntity instances in a box 64.0 around the player, excluding the player
        // itself and mc.f_91075_, and keeping only those that pass the m_5833_ and m_6084_ checks.
        List<LivingEntity> targets = mc.f_91073_.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(64.0), e ->
                        e != player && e != mc.f_91075_
                                && !e.m_5833_() && e.m_6084_());
        // Returning here skips all render-state changes, so nothing needs restoring.
        if (targets.isEmpty()) return;

        // Ranges from 0.6 to 1.0, and one cycle takes 2π/0.3 ≈ 20.9 units of (f_19797_ + pt). At
        // pulse 1.0 the fill colour is (255,15,15,130); at 0.6 it is (255,9,9,78).
        float pulse = 0.8f + 0.2f * (float) Math.sin((player.f_19797_ + pt) * 0.3f);

        // Drawn through walls: no depth test, no depth writes
        RenderSystem.disableDepthTest();
        // Depth writes stay off so these shapes do not hide terrain or each other drawn later in
        // the frame.
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();

        // Each vertex carries position and colour only; QUADS mode groups every four vertices into
        // one face, which is why the helpers emit vertices in fours.
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        int r = 255, g = (int)(15 * pulse), b = (int)(15 * pulse), a = (int)(130 * pulse);

        for (LivingEntity target : targets) {
            // Each axis is computed from pt and two target values, then made camera-relative by
            // subtracting the camera position, which matches the pose stack's camera-centred
            // space.
            double dx = Mth.m_14139_(pt, target.f_19790_, target.m_20185_()) - camPos.f_82479_;
            double dy = Mth.m_14139_(pt, target.f_19791_, target.m_20186_()) - camPos.f_82480_;
            double dz = Mth.m_14139_(pt, target.f_19792_, target.m_20189_()) - camPos.f_82481_;

            // The box is padded 0.05 each side and 0.1 on top so its faces sit just outside the
            // entity; e.g. m_20205_ 0.6 and m_20206_ 1.8 give hw 0.35 and h 1.9.
            float hw = target.m_20205_() / 2.0f + 0.05f;
            float h  = target.m_20206_() + 0.1f;

            // Push and pop bracket the translation so offsets don't accumulate from one target to
            // the next.
            poseStack.m_85836_();
            poseStack.m_85837_(dx, dy, dz);
            Matrix4f matrix = poseStack.m_85850_().m_252922_();

            renderBoxQuads(buffer, matrix, -hw, 0f, -hw, hw, h, hw, r, g, b, a);

            float heartY = h * 0.55f;
            // With m_20205_ 0.6, 0.6 × 0.35 = 0.21 falls below the 0.22 floor, so hs is 0.22 ×
            // pulse; heartY is then 1.9 × 0.55 = 1.045.
            float hs = Math.max(0.22f, target.m_20205_() * 0.35f) * pulse;
            renderHeartDiamonds(buffer, matrix, heartY, hs, pulse);
            poseStack.m_85849_();
        }
        // The quad batch must be submitted before begin is called again on the same buffer for the
        // line pass.
        tesselator.m_85914_();

        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.lineWidth(3.0F);

        // DEBUG_LINES reads vertices in pairs, one segment per pair, matching what line() emits.
        buffer.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);
        int lr = 255, lg = (int)(40 * pulse), lb = (int)(40 * pulse), la = 255;

        for (LivingEntity target : targets) {
            double dx = Mth.m_14139_(pt, target.f_19790_, target.m_20185_()) - camPos.f_82479_;
            double dy = Mth.m_14139_(pt, target.f_19791_, target.m_20186_()) - camPos.f_82480_;
            double dz = Mth.m_14139_(pt, target.f_19792_, target.m_20189_()) - camPos.f_82481_;

            float hw = target.m_20205_() / 2.0f + 0.05f;
            float h  = target.m_20206_() + 0.1f;

            poseStack.m_85836_();
            poseStack.m_85837_(dx, dy, dz);
            Matrix4f matrix = poseStack.m_85850_().m_252922_();

            renderBoxWireframe(buffer, matrix, -hw, 0f, -hw, hw, h, hw, lr, lg, lb, la);
            poseStack.m_85849_();
        }
        tesselator.m_85914_();

        RenderSystem.lineWidth(1.0F);
        // Undoes the state set at the start; leaving depth testing off would let later rendering
        // ignore depth.
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }

    /**
     * Emits six faces of the box, four vertices each, for 24 vertices total.
     */
    private static void renderBoxQuads(BufferBuilder buf, Matrix4f m,
                                       float minX, float minY, float minZ,
                                       float maxX, float maxY, float maxZ,
                                       int r, int g, int b, int a) {
        buf.m_252986_(m, minX, minY, minZ).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m, maxX, minY, minZ).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m, maxX, minY, maxZ).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m, minX, minY, maxZ).m_6122_(r,g,b,a).m_5752_();

        buf.m_252986_(m, minX, maxY, minZ).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m, minX, maxY, maxZ).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m, maxX, maxY, maxZ).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m, maxX, maxY, minZ).m_6122_(r,g,b,a).m_5752_();

        buf.m_252986_(m, minX, minY, minZ).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m, minX, maxY, minZ).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m, maxX, maxY, minZ).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m, maxX, minY, minZ).m_6122_(r,g,b,a).m_5752_();

        buf.m_252986_(m, minX, minY, maxZ).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m, maxX, minY, maxZ).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m, maxX, maxY, maxZ).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m, minX, maxY, maxZ).m_6122_(r,g,b,a).m_5752_();

        buf.m_252986_(m, minX, minY, minZ).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m, minX, minY, maxZ).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m, minX, maxY, maxZ).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m, minX, maxY, minZ).m_6122_(r,g,b,a).m_5752_();

        buf.m_252986_(m, maxX, minY, minZ).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m, maxX, maxY, minZ).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m, maxX, maxY, maxZ).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m, maxX, minY, maxZ).m_6122_(r,g,b,a).m_5752_();
    }

    /**
     * Emits three diamonds of half-size s centred at height cy on the entity's axis, one in each
     * axis-aligned plane, so the marker has width from any viewing angle.
     */
    private static void renderHeartDiamonds(BufferBuilder buf, Matrix4f m,
                                            float cy, float s, float pulse) {
        // Alpha is 240 × pulse, so the marker is more opaque than the box fill at 130 × pulse.
        int r = 255, g = (int)(30*pulse), b = (int)(30*pulse), a = (int)(240*pulse);

        buf.m_252986_(m, -s, cy, 0f).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m,  0f, cy-s, 0f).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m,  s, cy, 0f).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m,  0f, cy+s, 0f).m_6122_(r,g,b,a).m_5752_();

        buf.m_252986_(m, 0f, cy-s, 0f).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m, 0f, cy, -s).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m, 0f, cy+s, 0f).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m, 0f, cy,  s).m_6122_(r,g,b,a).m_5752_();

        buf.m_252986_(m, -s, cy, 0f).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m, 0f, cy, -s).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m,  s, cy, 0f).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m, 0f, cy,  s).m_6122_(r,g,b,a).m_5752_();

        // A fourth, smaller diamond at 40% size in the same plane as the first, with a fixed light
        // colour not scaled by pulse; e.g. s 0.22 gives inner 0.088.
        float inner = s * 0.4f;
        buf.m_252986_(m, -inner, cy, 0f).m_6122_(255,200,200,255).m_5752_();
        buf.m_252986_(m, 0f, cy-inner, 0f).m_6122_(255,200,200,255).m_5752_();
        buf.m_252986_(m, inner, cy, 0f).m_6122_(255,200,200,255).m_5752_();
        buf.m_252986_(m, 0f, cy+inner, 0f).m_6122_(255,200,200,255).m_5752_();
    }

    /**
     * Twelve edges: four around the bottom at minY, four around the top at maxY, then four
     * verticals joining them.
     */
    private static void renderBoxWireframe(BufferBuilder buf, Matrix4f m,
                                           float minX, float minY, float minZ,
                                           float maxX, float maxY, float maxZ,
                                           int r, int g, int b, int a) {
        line(buf,m,minX,minY,minZ,maxX,minY,minZ,r,g,b,a);
        line(buf,m,maxX,minY,minZ,maxX,minY,maxZ,r,g,b,a);
        line(buf,m,maxX,minY,maxZ,minX,minY,maxZ,r,g,b,a);
        line(buf,m,minX,minY,maxZ,minX,minY,minZ,r,g,b,a);
        line(buf,m,minX,maxY,minZ,maxX,maxY,minZ,r,g,b,a);
        line(buf,m,maxX,maxY,minZ,maxX,maxY,maxZ,r,g,b,a);
        line(buf,m,maxX,maxY,maxZ,minX,maxY,maxZ,r,g,b,a);
        line(buf,m,minX,maxY,maxZ,minX,maxY,minZ,r,g,b,a);
        line(buf,m,minX,minY,minZ,minX,maxY,minZ,r,g,b,a);
        line(buf,m,maxX,minY,minZ,maxX,maxY,minZ,r,g,b,a);
        line(buf,m,maxX,minY,maxZ,maxX,maxY,maxZ,r,g,b,a);
        line(buf,m,minX,minY,maxZ,minX,maxY,maxZ,r,g,b,a);
    }

    /**
     * Adds one segment as two consecutive vertices sharing the same colour.
     */
    private static void line(BufferBuilder buf, Matrix4f m,
                             float x1,float y1,float z1,
                             float x2,float y2,float z2,
                             int r,int g,int b,int a) {
        buf.m_252986_(m,x1,y1,z1).m_6122_(r,g,b,a).m_5752_();
        buf.m_252986_(m,x2,y2,z2).m_6122_(r,g,b,a).m_5752_();
    }
}
