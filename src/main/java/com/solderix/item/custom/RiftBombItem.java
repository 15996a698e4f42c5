/*
 * Defines a throwable rift bomb that can only be thrown when the mask stored in the player's mask
 * capability is an awakened Wanderer's Mask with the Rift Master enchantment. The use handler
 * checks that gate, plays throw sounds, spawns a thrown bomb entity on the server holding a copy
 * of the stack, records the use statistic, and spends one bomb unless the player can build
 * instantly. A failed gate gives sound feedback on the client and a message on the server.
 */
package com.solderix.item.custom;

import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.entity.custom.ThrownRiftBombEntity;
import com.solderix.item.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.Nullable;

public class RiftBombItem extends Item {

    public RiftBombItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Returns true for every stack, so the bomb always shows the enchantment glint whatever
        // its data.
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        // The custom lines go first and the superclass lines are appended after them.
        tooltipComponents.add(Component.m_237115_("tooltip.solderix.rift_bomb_title").m_130940_(ChatFormatting.DARK_PURPLE));
        tooltipComponents.add(Component.m_237115_("tooltip.solderix.rift_bomb_hint"));
        tooltipComponents.add(Component.m_237115_("tooltip.solderix.rift_bomb_effect").m_130940_(ChatFormatting.RED));
        super.m_7373_(stack, level, tooltipComponents, isAdvanced);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);

        // Check for an awakened Wanderer's Mask with the Rift Master enchantment
        boolean hasMaster = false;
        LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
        // Only the capability mask counts; a Wanderer's Mask worn in the helmet slot does not
        // satisfy this check.
        if (capOpt.isPresent()) {
            ItemStack mask = capOpt.resolve().get().getMask();
            if (!mask.m_41619_() && mask.m_150930_(ModItems.WANDERER_MASK.get())) {
                // Checks for a tag first, so a mask without one reads as not awakened. Both
                // awakening and an enchantment level of at least 1 are required.
                boolean isAwakened = mask.m_41782_() && mask.m_41783_().m_128471_("Awakened");
                int enchLevel = mask.getEnchantmentLevel(ModEnchantments.RIFT_MASTER.get());
                hasMaster = isAwakened && enchLevel > 0;
            }
        }
        if (!hasMaster) {
            // The denial sound plays only on the client and the message is sent only from the
            // server.
            if (level.m_5776_()) {
                player.m_5496_(SoundEvents.f_12346_, 1.0f, 0.8f);
            } else {
                player.m_5661_(
                        Component.m_237115_("message.solderix.rift_bomb_need_master"), true);
            }
            return InteractionResultHolder.m_19100_(held);
        }

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12437_, SoundSource.PLAYERS, 0.9F, 0.7F);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12512_, SoundSource.PLAYERS, 0.6F, 1.4F);

        if (!level.m_5776_()) {
            // The stack is copied before the count is shrunk below, so the entity keeps a
            // non-empty stack even when this was the last bomb.
            ThrownRiftBombEntity bomb = new ThrownRiftBombEntity(level, player, held.m_41777_());
            // Aims along the player's pitch and yaw with a -15 degree tilt, speed 0.95 and spread
            // 1.0.
            bomb.m_37251_(player, player.m_146909_(), player.m_146908_(), -15.0F, 0.95F, 1.0F);
            level.m_7967_(bomb);
        }

        player.m_36246_(Stats.f_12982_.m_12902_(this));
        // The bomb is consumed unless the player has the instant-build ability.
        if (!player.m_150110_().f_35937_) {
            held.m_41774_(1);
        }

        return InteractionResultHolder.m_19092_(held, level.m_5776_());
    }
}
