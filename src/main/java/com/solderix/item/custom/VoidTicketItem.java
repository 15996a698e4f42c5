/*
 * Ties a ticket to the first player who uses it by writing that player's UUID and name into the
 * stack's tag, and builds a different tooltip depending on whether that binding exists. isBound is
 * the shared test: the owner getters, the use handler and the tooltip all branch on whether
 * OwnerUUID is present, while the stored name is only read for display.
 */
package com.solderix.item.custom;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Базовый предмет «Билет в Бездну».
 *
 * <p>Привязывается к владельцу при первом использовании
 * и хранит UUID + имя владельца в NBT.</p>
 */
public class VoidTicketItem extends Item {

    public VoidTicketItem(Properties properties) {
        super(properties);
    }

    /** Текущий владелец привязан к билету? */
    public static boolean isBound(ItemStack stack) {
        // The tag check comes first, so the OwnerUUID lookup never runs on a stack that has no
        // tag.
        return stack.m_41782_() && stack.m_41783_().m_128403_("OwnerUUID");
    }

    /** UUID привязанного игрока. {@code null}, если билет ещё никому не принадлежит. */
    public static UUID getOwnerUUID(ItemStack stack) {
        if (isBound(stack)) {
            return stack.m_41783_().m_128342_("OwnerUUID");
        }
        return null;
    }

    /** Сохранённое имя владельца для тултипа. */
    public static String getOwnerName(ItemStack stack) {
        // The name is checked apart from the UUID, so a tag holding OwnerName but no OwnerUUID
        // still shows that name while counting as unbound.
        if (stack.m_41782_() && stack.m_41783_().m_128441_("OwnerName")) {
            return stack.m_41783_().m_128461_("OwnerName");
        }
        return "Неизвестно";
    }

    public static void bindToPlayer(ItemStack stack, Player player) {
        // Both entries go into the same tag and overwrite any earlier owner; callers decide when
        // rebinding is allowed.
        CompoundTag tag = stack.m_41784_();
        tag.m_128362_("OwnerUUID", player.m_20148_());
        tag.m_128359_("OwnerName", player.m_6302_());
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Первое использование: привязываем билет к игроку.
        if (!isBound(stack)) {
            // Binding and the chat message run only when this level check is false, so the tag is
            // written on one side rather than both.
            if (!level.m_5776_()) {
                bindToPlayer(stack, player);
                player.m_5661_(
                        Component.m_237110_("message.solderix.ticket_bound", player.m_6302_()),
                        false);
            }
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }

        // An already bound ticket skips binding and returns the stack in a different result.
        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag isAdvanced) {
        tooltip.add(Component.m_237115_("tooltip.solderix.void_ticket_dungeon_hint"));

        if (isBound(stack)) {
            tooltip.add(Component.m_237110_("tooltip.solderix.void_ticket_owner", getOwnerName(stack)));
            tooltip.add(Component.m_237115_("tooltip.solderix.void_ticket_vault_hint"));
            tooltip.add(Component.m_237115_("tooltip.solderix.void_ticket_corridor_hint"));
        } else {
            tooltip.add(Component.m_237115_("tooltip.solderix.void_ticket_unbound")
                    .m_130940_(ChatFormatting.GRAY));
        }
        // The parent's tooltip lines come after this item's own lines.
        super.m_7373_(stack, level, tooltip, isAdvanced);
    }
}
