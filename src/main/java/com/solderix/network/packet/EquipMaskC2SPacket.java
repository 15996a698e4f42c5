/*
 * Applies mask-slot clicks on the server: handle picks the carried stack, then on a plain click
 * equips, swaps or unequips the mask held in the player's mask capability, and on a shift click
 * moves the equipped mask into the inventory. Every change goes through checkSoulDetachment with
 * the old and new masks. If the player is soul-projected and a Puppet Mask was just taken off, the
 * soul is sent back and handle returns before the usual sync of the mask to tracking players.
 */
package com.solderix.network.packet;

import com.solderix.capability.PlayerMaskProvider;
import com.solderix.effect.ModMobEffects;
import com.solderix.item.ModItems;
import com.solderix.item.custom.MaskItem;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.world.InnerSelfArenaManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class EquipMaskC2SPacket {

    /**
     * handle has branches for CLICK_SLOT and SHIFT_CLICK_SLOT; a QUICK_EQUIP_SLOT packet only
     * reaches the Puppet Mask check and the sync.
     */
    public enum Action {
        CLICK_SLOT,
        SHIFT_CLICK_SLOT,
        QUICK_EQUIP_SLOT
    }

    private final Action action;
    private final ItemStack carriedStack;
    private final int slotIndex;
    private final int button;

    public EquipMaskC2SPacket() {
        this(Action.CLICK_SLOT, ItemStack.f_41583_, -1, 0);
    }

    public EquipMaskC2SPacket(Action action, ItemStack carriedStack) {
        this(action, carriedStack, -1, 0);
    }

    public EquipMaskC2SPacket(Action action, int slotIndex) {
        this(action, ItemStack.f_41583_, slotIndex, 0);
    }

    public EquipMaskC2SPacket(Action action, ItemStack carriedStack, int slotIndex, int button) {
        this.action = (action != null) ? action : Action.CLICK_SLOT;
        // The stack is copied, so later changes to the caller's stack don't alter what is sent.
        this.carriedStack = (carriedStack != null) ? carriedStack.m_41777_() : ItemStack.f_41583_;
        this.slotIndex = slotIndex;
        this.button = button;
    }

    /**
     * Reads action, stack, slot index and button in the order toBytes writes them.
     */
    public EquipMaskC2SPacket(FriendlyByteBuf buf) {
        this.action = buf.m_130066_(Action.class);
        this.carriedStack = buf.m_130267_();
        this.slotIndex = buf.readInt();
        this.button = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130068_(this.action);
        buf.m_130055_(this.carriedStack);
        buf.writeInt(this.slotIndex);
        buf.writeInt(this.button);
    }

    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                AbstractContainerMenu menu = player.f_36096_;
                // The client's stack is used only when m_7500_ holds and the client sent a
                // non-empty stack; otherwise the server's own cursor stack from the open menu is
                // used.
                ItemStack carried = (player.m_7500_() && !carriedStack.m_41619_()) ? carriedStack : menu.m_142621_();

                player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> {
                    ItemStack currentMask = cap.getMask();

                    if (action == Action.CLICK_SLOT) {
                        // In this branch the equipped mask is replaced by a copy of carried, or
                        // cleared when carried is empty, and the cursor stack is left unchanged.
                        if (player.m_7500_()) {
                            if (carried.m_41619_() || isEquippableMask(carried)) {
                                checkSoulDetachment(player, currentMask, carried);
                                cap.setMask(carried.m_41777_());
                                player.m_9236_().m_5594_(null, player.m_20183_(),
                                        SoundEvents.f_11678_, SoundSource.PLAYERS, 1.0F, 1.0F);
                            }
                        } else {
                            if (!carried.m_41619_() && isEquippableMask(carried)) {
                                // An empty slot takes one mask split off the cursor: with 3
                                // carried, 1 is equipped and 2 stay on the cursor.
                                if (currentMask.m_41619_()) {
                                    ItemStack toEquip = carried.m_41620_(1);
                                    cap.setMask(toEquip);
                                    menu.m_142503_(carried);
                                    checkSoulDetachment(player, ItemStack.f_41583_, toEquip);
                                } else {
                                    checkSoulDetachment(player, currentMask, carried);
                                    // A single carried mask swaps places with the equipped one;
                                    // with 2 or more carried, one is equipped and the old mask
                                    // goes to the inventory, or is dropped when m_36054_ returns
                                    // false.
                                    if (carried.m_41613_() == 1) {
                                        cap.setMask(carried);
                                        menu.m_142503_(currentMask);
                                    } else {
                                        ItemStack toEquip = carried.m_41620_(1);
                                        cap.setMask(toEquip);
                                        menu.m_142503_(carried);
                                        if (!player.m_150109_().m_36054_(currentMask)) {
                                            player.m_36176_(currentMask, false);
                                        }
                                    }
                                }
                                player.m_9236_().m_5594_(null, player.m_20183_(),
                                        SoundEvents.f_11678_, SoundSource.PLAYERS, 1.0F, 1.0F);
                            } else if (carried.m_41619_() && !currentMask.m_41619_()) {
                                // Clicking with an empty cursor on a filled slot moves the mask
                                // onto the cursor.
                                checkSoulDetachment(player, currentMask, ItemStack.f_41583_);
                                cap.setMask(ItemStack.f_41583_);
                                menu.m_142503_(currentMask);
                                player.m_9236_().m_5594_(null, player.m_20183_(),
                                        SoundEvents.f_11675_, SoundSource.PLAYERS, 1.0F, 0.9F);
                            }
                            // Pushes the server's cursor stack to the client with container and
                            // slot set to -1, so the client's cursor matches after any of the
                            // moves above.
                            player.f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(
                                    -1, player.f_36096_.m_182424_(), -1, menu.m_142621_()));
                            player.f_36096_.m_38946_();
                        }
                    } else if (action == Action.SHIFT_CLICK_SLOT) {
                        // A shift click only unequips: a copy goes to the inventory or the ground,
                        // and both f_36095_ and the open menu get m_38946_.
                        if (!currentMask.m_41619_()) {
                            checkSoulDetachment(player, currentMask, ItemStack.f_41583_);
                            cap.setMask(ItemStack.f_41583_);

                            if (!player.m_150109_().m_36054_(currentMask.m_41777_())) {
                                player.m_36176_(currentMask.m_41777_(), false);
                            }

                            player.m_9236_().m_5594_(null, player.m_20183_(),
                                    SoundEvents.f_11678_, SoundSource.PLAYERS, 1.0F, 1.0F);

                            player.f_36095_.m_38946_();
                            player.f_36096_.m_38946_();
                        }
                    }

                    // --- Puppet Mask: Extra safety check on any mask change ---
                    if (player.getPersistentData().m_128471_("IsSoulProjected")) {
                        ItemStack newMask = cap.getMask();
                        // This fires only when the old mask was the Puppet Mask and the new one is
                        // not, judged from currentMask captured before the change.
                        if (currentMask.m_150930_(ModItems.PUPPET_MASK.get())
                                && !newMask.m_150930_(ModItems.PUPPET_MASK.get())) {
                            // The Puppet Mask was removed — force exit
                            ItemStack takenMask = currentMask.m_41777_();
                            // A shift-clicked mask went into the puppet's inventory, which stays with the puppet
                            if (action == Action.SHIFT_CLICK_SLOT) player.m_150109_().f_35974_.stream().filter(st -> ItemStack.m_150942_(st, takenMask)).findFirst().ifPresent(st -> st.m_41774_(1));
                            SoulTransferActionC2SPacket.returnSoulToOriginalBody(player);
                            // This is an identity check: after a plain-click unequip, the removed
                            // stack object is already on the cursor, so no second copy is given;
                            // otherwise the player receives takenMask in the inventory or on the
                            // ground.
                            if (menu.m_142621_() != currentMask && !player.m_150109_().m_36054_(takenMask)) {
                                player.m_36176_(takenMask, false);
                            }
                            player.m_5661_(
                                    Component.m_237115_("message.solderix.puppet_mask_removed_exit"),
                                    true);
                            // Returning here skips syncMaskToTracking for this change.
                            return;
                        }
                    }

                    SoldeRixNetwork.syncMaskToTracking(player, cap.getMask());
                });
            }
        });
        return true;
    }

    /**
     * Empty stacks are never equippable; both blank masks count alongside any MaskItem.
     */
    public static boolean isEquippableMask(ItemStack stack) {
        return !stack.m_41619_() && (stack.m_41720_() instanceof MaskItem ||
                stack.m_150930_(ModItems.BLANK_MASK.get()) || stack.m_150930_(ModItems.ENHANCED_BLANK_MASK.get()));
    }

    /**
     * Called with the masks before and after a change; callers pass an empty stack for whichever
     * side has no mask.
     */
    public static void checkSoulDetachment(ServerPlayer player, ItemStack oldMask, ItemStack newMask) {
        // --- Forge Mask: equipping an unawakened one enters the Inner Self Arena ---
        if (!newMask.m_41619_() && newMask.m_150930_(ModItems.FORGE_MASK.get())) {
            // A Forge Mask without tag data counts as not awakened and also sends the player to
            // the arena.
            boolean isAwakened = newMask.m_41782_() && newMask.m_41783_().m_128471_("Awakened");
            if (!isAwakened) {
                InnerSelfArenaManager.enterInnerSelfArena(player, newMask);
            }
        }

        // --- Remove the beneficial effects of the previous mask ---
        if (!oldMask.m_41619_()) {
            // The previous mask's effects are cleared whatever mask replaces it.
            MaskItem.removeAllMaskBeneficialEffects(player);
        }

        // --- Ego Mask soul binding logic ---
        if (oldMask.m_150930_(ModItems.EGO_MASK.get()) && !newMask.m_150930_(ModItems.EGO_MASK.get())) {
            // Applies only when an Ego Mask with its SoulBound tag set is replaced by something
            // else; swapping one Ego Mask for another is not a removal.
            if (oldMask.m_41782_() && oldMask.m_41783_().m_128471_("SoulBound")) {
                // Applies SOUL_DETACHMENT for 400 ticks, which is 20 seconds at 20 ticks per
                // second, at amplifier 0.
                player.m_7292_(new MobEffectInstance(
                        ModMobEffects.SOUL_DETACHMENT.get(), 400, 0, false, true, true));
                player.m_9236_().m_5594_(null, player.m_20183_(),
                        SoundEvents.f_215762_, SoundSource.PLAYERS, 1.5F, 0.6F);
                player.m_5661_(
                        Component.m_237115_("message.solderix.soul_detached"), false);
            }
        }
    }
}
