/*
 * Handles a hammer with two uses: striking the nearest anvil forge session through the rhythm
 * overlay, and picking or resetting targets for ArchitectManager's Reality Architect mode. m_6225_
 * gets the clicked block from its context and acts only in architect mode. m_7203_ reads the
 * crosshair hit itself, tries a forge strike first, and then runs the architect handling.
 * Selection state lives in ArchitectManager's static fields lockedTargetPos and quarryPointA,
 * which this class reads and clears.
 */
package com.solderix.item.custom;

import com.solderix.architect.ArchitectManager;
import com.solderix.client.ClientAnvilForgeManager;
import com.solderix.client.gui.ForgeRhythmOverlay;
import com.solderix.forge.AnvilForgeManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Кузнечный молот: удары в ритм-сессии у наковальни и выбор цели
 * в режиме Архитектора Реальности.
 */
public class ForgeHammerItem extends Item {

    public ForgeHammerItem(Properties properties) {
        super(properties);
    }

    public boolean m_8120_(ItemStack stack) {
        return true;
    }

    /**
     * Правая кнопка по блоку в режиме Архитектора Реальности: выбор цели.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        Player player = context.m_43723_();
        if (player == null) {
            return InteractionResult.PASS;
        }
        BlockPos clickedPos = context.m_8083_();

        // The block click is consumed only in architect mode; otherwise the default item behaviour
        // runs.
        if (ArchitectManager.isRealityArchitectActive(player)) {
            // Без голограммы целью становится блок рядом с гранью клика.
            if (level.m_5776_()) {
                BlockPos target = ArchitectManager.getClientHologramPos(player);
                if (target == null) target = clickedPos.m_121945_(context.m_43719_());
                ArchitectManager.handleRightClickTarget(player, target);
            }
            // Both sides return m_19078_ with the m_5776_ flag, but only the m_5776_ side calls
            // handleRightClickTarget.
            return InteractionResult.m_19078_(level.m_5776_());
        }

        return super.m_6225_(context);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player,
            InteractionHand hand) {
        if (level.m_5776_()) {
            Minecraft mc = Minecraft.m_91087_();
            // The strike path applies only when the crosshair is not on a forge anvil, so clicking
            // an anvil itself falls through to the architect checks and the default use.
            boolean aimingAtAnvil = mc.f_91077_ instanceof BlockHitResult bHit
                    && AnvilForgeManager.isForgeAnvil(level.m_8055_(bHit.m_82425_()));
            if (!aimingAtAnvil) {
                ClientAnvilForgeManager.ClientSession session =
                        ClientAnvilForgeManager.getNearestSession(player, 6.0);
                // Only a session within 6.0 of the player counts, and only if it has material;
                // otherwise the click goes on to the architect checks.
                if (session != null && session.hasMaterial) {
                    // Passes the session position and the value 1 to tryStrike, then consumes the
                    // click so no architect handling runs.
                    ForgeRhythmOverlay.tryStrike(session.pos, 1);
                    return InteractionResultHolder.m_19092_(player.m_21120_(hand), true);
                }
            }
        }

        // && binds tighter than ||, so canUseRealityArchitect only matters while m_6144_ holds.
        // When architect mode is already active, the branch is entered without it.
        if (level.m_5776_() && (ArchitectManager.isRealityArchitectActive(player)
                || player.m_6144_() && ArchitectManager.canUseRealityArchitect(player))) {
            // Shift+ПКМ: сброс выделения, а если ничего не выбрано — переключение режима строителя.
            // ПКМ: выбор цели под голограммой.
            if (player.m_6144_()) {
                // Either stored selection counts, so a selection holding only quarryPointA is also
                // reset rather than toggling builder mode.
                if (ArchitectManager.lockedTargetPos != null || ArchitectManager.quarryPointA != null) {
                    ArchitectManager.resetSelection();
                    player.m_5661_(
                            Component.m_237115_("message.solderix.architect_selection_reset"), true);
                } else {
                    ArchitectManager.toggleBuilderMode(player);
                }
                return InteractionResultHolder.m_19092_(player.m_21120_(hand), true);
            }
            BlockPos target = ArchitectManager.getClientHologramPos(player);
            if (target == null) {
                // Нет цели — обычное использование предмета
                return super.m_7203_(level, player, hand);
            }
            ArchitectManager.handleRightClickTarget(player, target);
            return InteractionResultHolder.m_19092_(player.m_21120_(hand), true);
        }
        return super.m_7203_(level, player, hand);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Three fixed translated lines come before whatever the parent adds.
        tooltip.add(Component.m_237115_("tooltip.solderix.forge_hammer"));
        tooltip.add(Component.m_237115_("tooltip.solderix.forge_hammer_hint1"));
        tooltip.add(Component.m_237115_("tooltip.solderix.forge_hammer_hint2"));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
