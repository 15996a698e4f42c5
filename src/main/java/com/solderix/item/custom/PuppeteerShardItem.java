/*
 * Awakens a Puppeteer's Mask when the shard is used. The use handler looks for the mask in the
 * player's mask capability, then in the helmet slot, then in the hand not holding the shard, and
 * flags that stack in its tag. The tag edits and shard consumption run on both sides, while
 * sounds, particles, the capability sync and the chat message run only on the server. A mask that
 * is already flagged is left as is, and the shard is not spent.
 */
package com.solderix.item.custom;

import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.item.ModItems;
import com.solderix.network.SoldeRixNetwork;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.Nullable;

/**
 * Puppeteer's Shard — right-click while wearing / holding the Puppeteer's Mask
 * to permanently awaken it.
 */
public class PuppeteerShardItem extends Item {

    public PuppeteerShardItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack shardStack = player.m_21120_(hand);

        // Locate the mask: check capability first, then helmet slot,
        // then other hand.
        ItemStack targetMask = ItemStack.f_41583_;
        // Records whether the mask came from the capability, because only that source gets an
        // explicit sync to tracking players after the tag changes.
        boolean inCapability = false;
        LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
        // The capability is checked first, so if it holds a Puppeteer's Mask, a second one in the
        // helmet or the other hand is ignored. The mask is fetched twice here, once to test it and
        // once to keep it.
        if (capOpt.isPresent() && capOpt.resolve().get().getMask().m_150930_(ModItems.PUPPETEER_MASK.get())) {
            targetMask = capOpt.resolve().get().getMask();
            inCapability = true;
        } else if (player.m_6844_(EquipmentSlot.HEAD).m_150930_(ModItems.PUPPETEER_MASK.get())) {
            targetMask = player.m_6844_(EquipmentSlot.HEAD);
        } else {
            // Picks the hand opposite the one holding the shard. For example, a shard in the off
            // hand means the main hand is searched.
            ItemStack other = player.m_21120_(
                    hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
            if (other.m_150930_(ModItems.PUPPETEER_MASK.get())) {
                targetMask = other;
            }
        }

        if (!targetMask.m_41619_()) {
            // The tag is created if it is missing and edited on the found stack itself, so the
            // flags land on that same stack object.
            CompoundTag tag = targetMask.m_41784_();
            // Awakened works as a one-time gate: once it is true, later uses fall through to the
            // already-awakened message and leave the shard unspent.
            if (!tag.m_128471_("Awakened")) {
                tag.m_128379_("Awakened", true);
                tag.m_128379_("SoulBound", true); // Ensure it's soulbound
                // The counter is set to 10 at the moment of awakening; this class never reads it
                // back.
                tag.m_128405_("AwakenKills", 10);

                // Feedback runs only on a server level, so the client never plays these sounds or
                // spawns these particles locally.
                if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
                    serverLevel.m_5594_(null, player.m_20183_(),
                            SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0f, 1.0f);
                    serverLevel.m_5594_(null, player.m_20183_(),
                            SoundEvents.f_215771_, SoundSource.PLAYERS, 1.2f, 1.2f);
                    serverLevel.m_5594_(null, player.m_20183_(),
                            SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 0.8f);
                    for (int i = 0; i < 35; i++) {
                        // Each offset is (r - 0.5) * 0.8 with r in [0, 1), so particles fall
                        // within 0.4 blocks of the player horizontally and around 0.8 above the
                        // feet. For example, r = 0.75 gives +0.2.
                        double px = player.m_20185_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                        double py = player.m_20186_() + 0.8 + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                        double pz = player.m_20189_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                        serverLevel.m_8767_(ParticleTypes.f_235898_, px, py, pz, 1, 0, 0.05, 0, 0.03);
                        serverLevel.m_8767_(ParticleTypes.f_123789_, px, py, pz, 1, 0, 0.05, 0, 0.03);
                    }
                    // Helmet and hand masks are not synced here; only a capability mask on a
                    // server player is pushed to tracking clients.
                    if (inCapability && player instanceof ServerPlayer sp) {
                        SoldeRixNetwork.syncMaskToTracking(sp, targetMask);
                    }
                    player.m_5661_(
                            Component.m_237115_("message.solderix.puppeteer_shard_awakened"), false);
                }
                // The shard is consumed on both sides unless the player has the instant-build
                // ability.
                if (!player.m_150110_().f_35937_) {
                    shardStack.m_41774_(1);
                }
                return InteractionResultHolder.m_19092_(shardStack, level.f_46443_);
            } else {
                if (!level.f_46443_) {
                    player.m_5661_(
                            Component.m_237115_("message.solderix.puppeteer_shard_already_awakened"), true);
                }
            }
        } else {
            if (!level.f_46443_) {
                player.m_5661_(
                        Component.m_237115_("message.solderix.puppeteer_shard_need_mask"), true);
            }
        }
        // Both failure paths, already awakened and no mask found, end here and hand the shard back
        // unchanged.
        return InteractionResultHolder.m_19098_(shardStack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        // Does not call the superclass; it lists two description lines, a blank spacer, then two
        // hint lines.
        tooltip.add(Component.m_237115_("tooltip.solderix.puppeteer_shard_desc1"));
        tooltip.add(Component.m_237115_("tooltip.solderix.puppeteer_shard_desc2"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237115_("tooltip.solderix.puppeteer_shard_hint1"));
        tooltip.add(Component.m_237115_("tooltip.solderix.puppeteer_shard_hint2"));
    }
}
