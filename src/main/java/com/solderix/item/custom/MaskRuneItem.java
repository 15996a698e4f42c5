package com.solderix.item.custom;

import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.network.SoldeRixNetwork;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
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
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.Nullable;

/**
 * A Mask Rune — a consumable item that enchants or upgrades the equipped mask.
 *
 * Usage:
 *   - Right-click while the mask is the active power source (capability or bare head)
 *   - The rune is consumed on success; the mask gains the enchantment level
 *
 * Each rune:
 *   - Targets exactly one specific enchantment (set in the constructor)
 *   - If the mask doesn't have the enchantment, applies level 1
 *   - If the mask already has it, adds one more level (up to max)
 *   - If the mask is at max level or has incompatible enchantments, does nothing
 */
public class MaskRuneItem extends Item {

    /** Supplier for the enchantment this rune applies. */
    private final Supplier<? extends Enchantment> enchantmentSupplier;

    /** Translation key for the rune's flavor description (shown in tooltip). */
    private final String descriptionKey;

    /** Translation key for the name of the mask this rune can be applied to. */
    private final String targetMaskName;

    /**
     * The supplier is kept instead of being resolved once, so every getEnchantment call looks the
     * enchantment up again. Callers treat a null result as "cannot apply".
     */
    public MaskRuneItem(Properties properties,
                        Supplier<? extends Enchantment> enchantmentSupplier,
                        String descriptionKey,
                        String targetMaskName) {
        super(properties);
        this.enchantmentSupplier = enchantmentSupplier;
        this.descriptionKey = descriptionKey;
        this.targetMaskName = targetMaskName;
    }

    /** Returns the enchantment this rune applies. */
    public Enchantment getEnchantment() {
        return enchantmentSupplier.get();
    }

    /** Returns true if this rune can be applied to the given mask stack. */
    public boolean canApplyTo(ItemStack mask) {
        // Empty stacks and anything that is not a MaskItem are rejected before the enchantment is
        // consulted, so m_6081_ only ever sees masks.
        if (mask.m_41619_() || !(mask.m_41720_() instanceof MaskItem)) return false;
        Enchantment ench = getEnchantment();
        return ench != null && ench.m_6081_(mask);
    }

    /**
     * Applies (or upgrades) this rune's enchantment onto the mask stack.
     * The mask must be a MaskItem and must be able to accept the enchantment.
     *
     * @return the new enchantment level on success,
     *         -1 if the enchantment is already at max level,
     *         0 if rejected (wrong item or incompatible)
     */
    public int applyOrUpgrade(ItemStack mask) {
        // This must stay first. It is the only null guard on the enchantment before m_6586_ is
        // called below, and it maps every rejection to 0.
        if (!canApplyTo(mask)) return 0;
        Enchantment ench = getEnchantment();
        int curLevel = EnchantmentHelper.m_44843_(ench, mask);
        int maxLevel = ench.m_6586_();
        // An absent enchantment reads as level 0, so a fresh mask goes from 0 to 1. With a max of
        // 3, levels 0, 1 and 2 are upgraded and level 3 returns -1.
        if (curLevel >= maxLevel) return -1; // Already max — special code for "max reached"
        int newLevel = curLevel + 1;
        // The full existing map is read, one entry is replaced and the map is written back, so
        // other enchantments on the mask are kept. put overwrites the old level instead of adding
        // a second entry.
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(mask);
        enchantments.put(ench, newLevel);
        EnchantmentHelper.m_44865_(enchantments, mask);
        return newLevel;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);

        // Find which mask the player has equipped (capability first, then helmet slot)
        ItemStack wornMask = ItemStack.f_41583_;
        boolean inCap = false;
        LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
        if (capOpt.isPresent()) {
            wornMask = capOpt.resolve().get().getMask();
            if (!wornMask.m_41619_()) {
                inCap = true;
            }
        }
        if (wornMask.m_41619_()) {
            wornMask = player.m_6844_(EquipmentSlot.HEAD);
        }

        // No mask equipped to apply the rune to
        if (wornMask.m_41619_() || !(wornMask.m_41720_() instanceof MaskItem)) {
            return InteractionResultHolder.m_19100_(held);
        }

        // Incompatible masks are reported here. applyOrUpgrade runs only after this check passes,
        // and its 0 result is answered below with the same message.
        if (!canApplyTo(wornMask)) {
            if (!level.f_46443_) {
                player.m_5661_(
                        Component.m_237115_("message.solderix.rune_incompatible"), true);
                player.m_6330_(SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0f, 0.8f);
            }
            return InteractionResultHolder.m_19100_(held);
        }

        int result = applyOrUpgrade(wornMask);
        if (result > 0) {
            if (!level.f_46443_) {
                // Write back to capability or helmet slot
                if (inCap) {
                    // wornMask is reassigned above, so it is not effectively final. The lambda
                    // needs this separate alias.
                    ItemStack updated = wornMask;
                    capOpt.ifPresent(cap -> {
                        cap.setMask(updated);
                        if (player instanceof ServerPlayer sp) {
                            // Only the capability path sends a sync to tracking players. The
                            // helmet path sends none here.
                            SoldeRixNetwork.syncMaskToTracking(
                                    sp, updated, cap.getPossessedMobType());
                        }
                    });
                } else {
                    player.m_8061_(EquipmentSlot.HEAD, wornMask);
                }

                // Consume the rune
                held.m_41774_(1);

                // Visual + audio feedback
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11887_,
                        SoundSource.PLAYERS, 1.2f, 1.0f);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12275_,
                        SoundSource.PLAYERS, 1.0f, 1.4f);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12404_,
                        SoundSource.PLAYERS, 1.0f, 1.6f);
                if (level instanceof ServerLevel serverLevel) {
                    // Each of the 35 iterations emits two particles, 70 in all. A draw of 0.75
                    // gives (0.75 - 0.5) * 1.2 = +0.3 on x or z. y is centred 1.2 above the
                    // player's y, with a 0.8 spread.
                    for (int i = 0; i < 35; i++) {
                        double px = player.m_20185_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 1.2;
                        double py = player.m_20186_() + 1.2 + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                        double pz = player.m_20189_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 1.2;
                        serverLevel.m_8767_(ParticleTypes.f_123809_, px, py, pz, 1, 0, 0.1, 0, 0.2);
                        serverLevel.m_8767_(ParticleTypes.f_235898_, px, py, pz, 1, 0, 0.05, 0, 0.03);
                    }
                }

                Enchantment ench = getEnchantment();
                // result is the level that was just written, so after upgrading from 1 the name
                // shows level 2.
                Component enchName = ench != null
                        ? ench.m_44700_(result)
                        : Component.m_237115_("tooltip.solderix.rune_upgrade_default");
                player.m_5661_(
                        Component.m_237110_("message.solderix.rune_applied", enchName), true);
            }
            return InteractionResultHolder.m_19092_(held, level.f_46443_);
        } else if (result == -1) {
            if (!level.f_46443_) {
                player.m_5661_(
                        Component.m_237115_("message.solderix.rune_max_level"), true);
                player.m_6330_(SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0f, 0.8f);
            }
            return InteractionResultHolder.m_19100_(held);
        } else {
            if (!level.f_46443_) {
                player.m_5661_(
                        Component.m_237115_("message.solderix.rune_incompatible"), true);
                player.m_6330_(SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0f, 0.8f);
            }
            return InteractionResultHolder.m_19100_(held);
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        // Show which enchantment level this rune provides and which mask it's for
        Enchantment ench = getEnchantment();
        // A null enchantment counts as max 1. A max of 1 shows " (I)", 2 shows " (I–II)", and any
        // max of 3 or more shows " (I–III)".
        int maxLvl = ench != null ? ench.m_6586_() : 1;
        String levelStr = maxLvl > 1 ? (" (I–" + (maxLvl == 2 ? "II" : "III") + ")") : " (I)";
        tooltip.add(Component.m_237110_("tooltip.solderix.rune_title", levelStr));
        tooltip.add(Component.m_237110_("tooltip.solderix.rune_target",
                Component.m_237115_(targetMaskName)));
        tooltip.add(Component.m_237115_(descriptionKey).m_130940_(ChatFormatting.GRAY));
        // The empty literal adds a blank spacer line before the hint.
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237115_("tooltip.solderix.rune_upgrade_hint"));
    }
}
