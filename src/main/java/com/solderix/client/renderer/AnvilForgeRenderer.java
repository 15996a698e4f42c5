/*
 * Draws the items of active anvil forging sessions on top of their anvils each frame, using the
 * client session map, and spawns smoke or lava particles above them. For each session within range
 * whose block is still a forge anvil, it derives a heat value from strike progress. That value
 * sets the item's light and picks the particle type and chance. It then places the item on the
 * anvil's top face, turned to the anvil's facing, and draws it through renderArmor or
 * renderWeapon. All items go into one buffer source, whose m_109911_ is called once at the end and
 * only if something was drawn.
 */
package com.solderix.client.renderer;

import com.solderix.client.ClientAnvilForgeManager;
import com.solderix.forge.AnvilForgeManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Renders armor/weapon items lying on anvil surfaces during forging,
 * with heat-based lighting and particles.
 */
public class AnvilForgeRenderer {

    public static void render(PoseStack poseStack, Camera camera) {
        Map<BlockPos, ClientAnvilForgeManager.ClientSession> sessions =
                ClientAnvilForgeManager.getSessions();
        if (sessions.isEmpty()) return;

        // Nothing is drawn without a client level, since block states, light and particles all
        // come from it.
        Minecraft mc = Minecraft.m_91087_();
        Level level = mc.f_91073_;
        if (level == null) return;

        Vec3 camPos = camera.m_90583_();
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        boolean renderedAny = false;

        for (Map.Entry<BlockPos, ClientAnvilForgeManager.ClientSession> entry : sessions.entrySet()) {
            BlockPos pos = entry.getKey();
            ClientAnvilForgeManager.ClientSession session = entry.getValue();
            // Null sessions and sessions holding an empty stack are skipped without touching the
            // map.
            if (session == null || session.item.m_41619_()) continue;
            // Skips any session whose m_203193_ value against the camera exceeds 64 * 64 = 4096.
            if (pos.m_203193_(camPos) > 64 * 64) continue;

            BlockState state = level.m_8055_(pos);
            // Safety: don't render if the anvil was changed/broken.
            if (!AnvilForgeManager.isForgeAnvil(state)) {
                // A position whose block no longer passes isForgeAnvil gets setSession with an
                // empty stack and both flags false, and draws nothing this frame.
                ClientAnvilForgeManager.setSession(pos, ItemStack.f_41583_, false, false);
                continue;
            }

            // NORTH is used when the block state lacks the facing property.
            Direction facing = Direction.NORTH;
            if (state.m_61138_(AnvilBlock.f_48764_)) {
                facing = state.m_61143_(AnvilBlock.f_48764_);
            }

            // --- Determine dynamic lighting based on forging progress ---
            int light = LevelRenderer.m_109541_(level, pos.m_7494_());
            // The floor of 1 avoids dividing by zero when totalStrikes is 0 or 1. Example: 10
            // strikes gives midStrike 5, and strikeProgress 2 gives heat 1 − 0.4 × 0.92 = 0.632.
            int midStrike = Math.max(1, session.totalStrikes / 2);
            float heat;
            // A session waiting for lava is fully cold, so it uses level light and only the
            // lava-wait particles.
            if (session.needsLava) {
                heat = 0.0f;
            } else if (session.strikeProgress < midStrike) {
                // Heating phase: 1.0 (hot) down to 0.08 (cold)
                heat = Math.max(0.08f, 1.0f - ((float) session.strikeProgress / midStrike) * 0.92f);
            } else {
                // Forging phase: return to maximum heat
                heat = 1.0f;
            }
            
            // Full brightness while the item is hot
            int itemLight = heat > 0.35f ? 0xF000F0 : light;

            // --- Spawn smoke and particles ---
            if (mc.f_91073_ != null && !mc.m_91104_()) {
                if (session.needsLava) {
                    // About a 30% chance per frame, offset up to ±0.15 from the block centre.
                    if (mc.f_91073_.f_46441_.m_188501_() < 0.3f) {
                        double ox = (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.3;
                        double oz = (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.3;
                        mc.f_91073_.m_7106_(
                            net.minecraft.core.particles.ParticleTypes.f_123762_,
                            pos.m_123341_() + 0.5 + ox,
                            pos.m_123342_() + 1.04,
                            pos.m_123343_() + 0.5 + oz,
                            0.0, 0.015, 0.0);
                    }
                } else if (heat > 0.5f) {
                    // Spawn chance grows with heat: 0.28 × 0.632 ≈ 0.18 per frame in the example.
                    if (mc.f_91073_.f_46441_.m_188501_() < 0.28f * heat) {
                        double ox = (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.28;
                        double oz = (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.28;
                        mc.f_91073_.m_7106_(
                            net.minecraft.core.particles.ParticleTypes.f_123744_,
                            pos.m_123341_() + 0.5 + ox,
                            pos.m_123342_() + 1.03,
                            pos.m_123343_() + 0.5 + oz,
                            0.0, 0.005, 0.0);
                    }
                } else {
                    // Spawn chance grows as heat falls: heat 0.264 gives 0.35 × 0.736 ≈ 0.26 per
                    // frame.
                    if (mc.f_91073_.f_46441_.m_188501_() < 0.35f * (1.0f - heat)) {
                        double ox = (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.28;
                        double oz = (mc.f_91073_.f_46441_.m_188500_() - 0.5) * 0.28;
                        mc.f_91073_.m_7106_(
                            net.minecraft.core.particles.ParticleTypes.f_123762_,
                            pos.m_123341_() + 0.5 + ox,
                            pos.m_123342_() + 1.03,
                            pos.m_123343_() + 0.5 + oz,
                            0.0, 0.01, 0.0);
                    }
                }
            }

            // Each anvil's translation and rotation sit between this call and the matching
            // m_85849_, so they do not carry over to the next anvil.
            poseStack.m_85836_();
            // Coordinates are camera-relative, centring the item over the block one unit up.
            poseStack.m_85837_(
                    pos.m_123341_() - camPos.f_82479_ + 0.5,
                    pos.m_123342_() - camPos.f_82480_ + 1.00, // Top face of the anvil
                    pos.m_123343_() - camPos.f_82481_ + 0.5);

            // Rotate to match anvil facing.
            float yRot = -facing.m_122435_();
            poseStack.m_252781_(Axis.f_252436_.m_252977_(yRot));

            // The armor layout is used if the session flag says so or the stack's item is an
            // ArmorItem.
            if (session.isArmor || session.item.m_41720_() instanceof ArmorItem) {
                renderArmor(poseStack, buffer, session.item, level, itemLight, session.needsLava);
            } else {
                renderWeapon(poseStack, buffer, session.item, level, itemLight, session.needsLava);
            }

            poseStack.m_85849_();
            renderedAny = true;
        }

        if (renderedAny) {
            // Called only if at least one item went into the buffer this frame.
            buffer.m_109911_();
        }
    }

    /**
     * Render an armor item lying flat on the anvil.
     */
    private static void renderArmor(PoseStack poseStack, MultiBufferSource buffer,
                                    ItemStack stack, Level level, int light, boolean needsLava) {
        // Lifts the item 0.03 above the anvil top, lays it flat with a 90° turn about
        // Axis.f_252529_, spins it 180° about Axis.f_252403_, and shrinks it to 0.95. It is then
        // drawn in the FIXED display context with the heat-derived light.
        poseStack.m_85836_();
        // Raise it slightly above the anvil
        poseStack.m_85837_(0, 0.03, 0);
        // Laying down flat on the anvil
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90f));    // Flat on the surface
        poseStack.m_252781_(Axis.f_252403_.m_252977_(180f));   // Spin 180 degrees
        // Scale down slightly
        poseStack.m_85841_(0.95f, 0.95f, 0.95f);

        Minecraft.m_91087_().m_91291_().m_269128_(
                stack, ItemDisplayContext.FIXED,
                light, OverlayTexture.f_118083_,
                poseStack, buffer, level, 0);
        
        poseStack.m_85849_();
    }

    /**
     * Render a weapon item lying flat on the anvil, turned diagonally.
     */
    private static void renderWeapon(PoseStack poseStack, MultiBufferSource buffer,
                                     ItemStack stack, Level level, int light, boolean needsLava) {
        // Uses the same lift and flat turn as renderArmor, but a 135° spin for a diagonal pose and
        // a 1.2 scale.
        poseStack.m_85836_();
        // Raise slightly above the anvil
        poseStack.m_85837_(0, 0.03, 0);
        // Laying down flat
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90f));
        // Spin 135 degrees so it lies diagonally
        poseStack.m_252781_(Axis.f_252403_.m_252977_(135f));
        
        // Scale up to 1.2x
        poseStack.m_85841_(1.2f, 1.2f, 1.2f);

        Minecraft.m_91087_().m_91291_().m_269128_(
                stack, ItemDisplayContext.FIXED,
                light, OverlayTexture.f_118083_,
                poseStack, buffer, level, 0);
        
        poseStack.m_85849_();
    }
}
