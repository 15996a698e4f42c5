/*
 * Marks masks as awakened from three places: a mask shown on a clicked mask table, the mask in the
 * off hand, or the mask held by the player's mask capability. Each path edits the stack in place
 * through awakenMask. The table and capability paths then pass it back through their setters.
 * Server-side effects follow: sounds and a message on every path, particles on the table path, and
 * a sync to tracking clients on the worn path. Using the item in air tries the off hand first,
 * then the worn mask, and otherwise shows a hint.
 */
package com.solderix.item.custom;

import com.solderix.block.entity.MaskTableBlockEntity;
import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.item.ModItems;
import com.solderix.network.SoldeRixNetwork;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.util.LazyOptional;

public class CreativeMaskActivatorItem extends Item {

    public CreativeMaskActivatorItem() {
        // The properties are fixed inside the constructor, so callers create the item without
        // passing any.
        super(new Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_());
    }

    /**
     * Awakens a mask in place: sets Awakened, sets SoulBound for the
     * Ego Mask, and resets the mask's damage value to 0.
     * 
     * @return true if the Awakened or SoulBound tag was newly set.
     */
    public static boolean awakenMask(ItemStack mask) {
        // An empty stack is left alone and reports false.
        if (mask.m_41619_())
            return false;
        // Tags are written straight onto the given stack, so callers see the change through the
        // same reference.
        CompoundTag tag = mask.m_41784_();
        boolean changed = false;
        if (!tag.m_128471_("Awakened")) {
            tag.m_128379_("Awakened", true);
            changed = true;
        }
        // Only the Ego Mask gains SoulBound; any other stack gets Awakened alone.
        if (!tag.m_128471_("SoulBound") && mask.m_150930_(ModItems.EGO_MASK.get())) {
            tag.m_128379_("SoulBound", true);
            changed = true;
        }
        // reset damage
        mask.m_41721_(0);
        return changed;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        Player player = context.m_43723_();
        BlockEntity be = level.m_7702_(pos);

        // The table must show a MaskItem, a blank mask or an enhanced blank mask. Anything else
        // falls through to the base behaviour.
        if (be instanceof MaskTableBlockEntity tableBe) {
            ItemStack displayed = tableBe.getDisplayedItem();
            if (!displayed.m_41619_() && (displayed.m_41720_() instanceof MaskItem
                    || displayed.m_150930_(ModItems.BLANK_MASK.get())
                    || displayed.m_150930_(ModItems.ENHANCED_BLANK_MASK.get()))) {

                // The result of awakenMask is ignored, so an already awakened mask still gets the
                // sounds, particles and message.
                awakenMask(displayed);
                // The edited stack goes back through the table's own setter rather than relying
                // only on the in-place edit.
                tableBe.setDisplayedItem(displayed);

                // The awakening above runs on both sides, but sounds, particles and the message
                // run only when f_46443_ is false.
                if (!level.f_46443_) {
                    level.m_5594_(null, pos, SoundEvents.f_12513_,
                            SoundSource.PLAYERS, 1.2f, 1.0f);
                    level.m_5594_(null, pos, SoundEvents.f_12496_,
                            SoundSource.PLAYERS, 1.0f, 1.2f);
                    level.m_5594_(null, pos, SoundEvents.f_12275_,
                            SoundSource.PLAYERS, 1.5f, 1.0f);

                    // 华丽的粒子渲染
                    if (level instanceof ServerLevel serverLevel) {
                        // There are 40 rounds, each emitting three particle types at one random
                        // point. X and Z range from 0.2 to 0.8 into the block, and Y from 0.8 to
                        // 1.4 above its base. For example, x lies between pos.x + 0.2 and pos.x +
                        // 0.8.
                        for (int i = 0; i < 40; i++) {
                            double px = pos.m_123341_() + 0.2 + serverLevel.f_46441_.m_188500_() * 0.6;
                            double py = pos.m_123342_() + 0.8 + serverLevel.f_46441_.m_188500_() * 0.6;
                            double pz = pos.m_123343_() + 0.2 + serverLevel.f_46441_.m_188500_() * 0.6;

                            serverLevel.m_8767_(ParticleTypes.f_123767_,
                                    px, py, pz, 1,
                                    (serverLevel.f_46441_.m_188500_() - 0.5) * 0.3,
                                    0.2,
                                    (serverLevel.f_46441_.m_188500_() - 0.5) * 0.3, 0.1);

                            serverLevel.m_8767_(ParticleTypes.f_235898_,
                                    px, py, pz, 1, 0.0, 0.08, 0.0, 0.03);

                            serverLevel.m_8767_(ParticleTypes.f_123809_,
                                    px, py, pz, 1, 0.0, 0.1, 0.0, 0.2);
                        }
                    }

                    // The message is skipped when the context has no player, though the mask is
                    // still awakened.
                    if (player != null) {
                        player.m_5661_(
                                Component.m_237110_("message.solderix.activator_table",
                                        displayed.m_41786_().getString()),
                                false);
                    }
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }
        }
        return super.m_6225_(context);
    }

    /**
     * Using the item in air returns after the first mask it handles. The held activator stack is
     * returned unchanged each time, so it is never used up.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player,
            InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);

        // 1. 优先检测副手面具
        ItemStack offhand = player.m_21120_(InteractionHand.OFF_HAND);
        // The off hand accepts only a MaskItem, unlike the table, which also takes blank masks.
        if (!offhand.m_41619_() && offhand.m_41720_() instanceof MaskItem) {
            // The off-hand stack is changed in place with no write-back step, unlike the worn path
            // below.
            awakenMask(offhand);

            if (!level.f_46443_) {
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12513_,
                        SoundSource.PLAYERS, 1.0f, 1.0f);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12275_,
                        SoundSource.PLAYERS, 1.2f, 1.0f);
                player.m_5661_(
                        Component.m_237110_("message.solderix.activator_offhand",
                                offhand.m_41786_().getString()),
                        false);
            }
            return InteractionResultHolder.m_19092_(held, level.f_46443_);
        }

        // 2. 若副手无面具，检测穿戴脸面上的面具
        LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
        // Without the capability this step is skipped and the hint is shown.
        if (capOpt.isPresent()) {
            PlayerMaskCapability cap = capOpt.resolve().get();
            ItemStack wornMask = cap.getMask();
            if (!wornMask.m_41619_() && wornMask.m_41720_() instanceof MaskItem) {
                awakenMask(wornMask);
                // The same stack is set back through the capability's setter after the in-place
                // edit.
                cap.setMask(wornMask); // 触发覆盖

                // The sync, sounds and message need a ServerPlayer on the server. The awakening
                // itself has already happened on whichever side is running.
                if (!level.f_46443_ && player instanceof ServerPlayer sp) {
                    // 将更新后的面具同步给追踪该玩家的客户端
                    SoldeRixNetwork.syncMaskToTracking(sp, wornMask);

                    level.m_5594_(null, player.m_20183_(), SoundEvents.f_12513_,
                            SoundSource.PLAYERS, 1.2f, 1.0f);
                    level.m_5594_(null, player.m_20183_(), SoundEvents.f_12275_,
                            SoundSource.PLAYERS, 1.5f, 1.0f);
                    player.m_5661_(
                            Component.m_237110_("message.solderix.activator_worn",
                                    wornMask.m_41786_().getString()),
                            false);
                }
                return InteractionResultHolder.m_19092_(held, level.f_46443_);
            }
        }

        // 3. 双手都空或无面具可激活
        if (!level.f_46443_) {
            player.m_5661_(
                    Component.m_237115_("message.solderix.activator_hint"),
                    true);
        }
        return InteractionResultHolder.m_19092_(held, level.f_46443_);
    }

    /**
     * Returns true for every stack, whatever its tag holds.
     */
    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
            TooltipFlag pTooltipFlag) {
        // The title and description lines come first, with an empty component as a spacer, and the
        // base tooltip lines are appended last.
        tooltip.add(Component.m_237115_("tooltip.solderix.creative_activator_title")
                .m_130940_(ChatFormatting.BOLD));
        tooltip.add(Component.m_237115_("tooltip.solderix.creative_activator_desc1"));
        tooltip.add(Component.m_237115_("tooltip.solderix.creative_activator_desc2"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237115_("tooltip.solderix.creative_activator_hint1"));
        tooltip.add(Component.m_237115_("tooltip.solderix.creative_activator_hint2"));
        super.m_7373_(stack, level, tooltip, pTooltipFlag);
    }
}
