package com.solderix.events;

import com.solderix.capability.PlayerMaskProvider;
import com.solderix.item.ModItems;
import com.solderix.item.custom.VoodooDollItem;
import java.util.UUID;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Handles various game events.
@Mod.EventBusSubscriber(modid = "solderix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModEvents {

    // Prevents Dead Man's Mask wearers from eating anything but rotten flesh.
    @SubscribeEvent
    public static void onLivingUseItemStart(LivingEntityUseItemEvent.Start event) {
        // Cancelling the Start event stops the use before any eating happens, so the Finish
        // handler never sees a blocked item.
        if (event.getEntity() instanceof Player player) {
            ItemStack usedItem = event.getItem();
            // Edible items, or items that are eaten with the EAT animation
            if (usedItem.m_41614_() || (usedItem.m_41720_().m_41472_() && usedItem.m_41780_() == UseAnim.EAT)) {
                // The mask counts whether it sits in the capability slot or on the head. The
                // capability is checked first, and get() is only reached after isPresent().
                boolean wearsDeadMask = false;
                var capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
                if (capOpt.isPresent() && capOpt.resolve().get().getMask().m_150930_(ModItems.DEAD_MASK.get())) wearsDeadMask = true;
                else if (player.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD).m_150930_(ModItems.DEAD_MASK.get())) wearsDeadMask = true;

                // The item this compares against is the only one still allowed for a wearer. It
                // must match the item checked at line 59, or wearers could start eating something
                // they are never fed by.
                if (wearsDeadMask && !usedItem.m_150930_(Items.f_42583_)) {
                    event.setCanceled(true);
                    // Feedback: theatrical "nauseous jaw snap"
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11952_, net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 0.7f);
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12598_, net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.4f);
                    // Particles are spawned only through the server level, so a client-side Start
                    // event gets the sounds and message but no particles.
                    if (player.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
                        sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 1.2, player.m_20189_(), 6, 0.2, 0.2, 0.2, 0.05);
                    }
                    player.m_5661_(Component.m_237115_("message.solderix.dead_man_eat_flesh"), true);
                }
            }
        }
    }
    // Feeds a Dead Man's Mask wearer who finishes eating rotten flesh.
    @SubscribeEvent
    public static void onLivingUseItemFinish(LivingEntityUseItemEvent.Finish event) {
        // This runs on the server only, so the effect removal and feeding are applied once rather
        // than on both sides.
        if (event.getEntity() instanceof Player player && !player.m_9236_().m_5776_()) {
            ItemStack usedItem = event.getItem();
            if (usedItem.m_150930_(Items.f_42583_)) {
                // This mask check duplicates the one in the Start handler and should stay in step
                // with it.
                boolean wearsDeadMask = false;
                var capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
                if (capOpt.isPresent() && capOpt.resolve().get().getMask().m_150930_(ModItems.DEAD_MASK.get())) wearsDeadMask = true;
                else if (player.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD).m_150930_(ModItems.DEAD_MASK.get())) wearsDeadMask = true;

                if (wearsDeadMask) {
                    player.m_21195_(net.minecraft.world.effect.MobEffects.f_19612_);
                    // Satisfy hunger
                    player.m_36324_().m_38707_(2, 0.8f);
                    player.m_5661_(Component.m_237115_("message.solderix.dead_man_fed"), true);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onItemTooltip(net.minecraftforge.event.entity.player.ItemTooltipEvent event) {
        com.solderix.forge.WeaponInfusionHandler.appendTooltip(event.getItemStack(), event.getToolTip());
        
        var stack = event.getItemStack();
        if (stack.m_150930_(ModItems.SOUL_HEART.get())) {
            event.getToolTip().add(net.minecraft.network.chat.Component.m_237115_("tooltip.solderix.soul_heart"));
        } else if (stack.m_150930_(ModItems.ENHANCED_BLANK_MASK.get())) {
            event.getToolTip().add(net.minecraft.network.chat.Component.m_237115_("tooltip.solderix.enhanced_blank_mask"));
        }
    }

    @SubscribeEvent
    public static void onLivingFall(net.minecraftforge.event.entity.living.LivingFallEvent event) {
        // Alchemical bounce takes priority. When it handles the fall, the mask capability logic is
        // skipped entirely.
        if (com.solderix.architect.AlchemicalBlockManager.handleEntityBounce(event.getEntity(), event)) return;

        if (event.getEntity() instanceof Player player) {
            player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> _lambda$onLivingFall$35(event, cap));
        }
    }

    /**
     * Applies alchemical block physics, deep bleed and mist madness to living entities.
     */
    @SubscribeEvent
    public static void onLivingTick(net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent event) {
        LivingEntity living = event.getEntity();
        // All bleed and madness counters are server state, so client ticks return early.
        if (living.m_9236_().m_5776_()) return;

        com.solderix.architect.AlchemicalBlockManager.applyEntityPhysicalEffects(living);

        // Handle Deep Bleed
        int bleed = living.getPersistentData().m_128451_("DeepBleedTicks");
        if (bleed > 0) {
            living.getPersistentData().m_128405_("DeepBleedTicks", bleed - 1);
            // The modulo uses the value from before the decrement. For example, a stored 60 hurts
            // at 60, 40 and 20, which is three pulses over 60 ticks. A stored 45 hurts only at 40
            // and 20.
            if (bleed % 20 == 0) {
                if (living.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
                    living.m_6469_(living.m_269291_().m_269425_(), 1.0f); // Periodic HP loss
                    sl.m_8767_(ParticleTypes.f_123797_, living.m_20185_(), living.m_20186_() + living.m_20206_() * 0.5D, living.m_20189_(), 5, 0.2, 0.2, 0.2, 0.05);
                }
            }
        }

        // Handle Mist Madness
        if (living instanceof net.minecraft.world.entity.Mob mob && mob.m_6084_()) {
            int madness = mob.getPersistentData().m_128451_("MistMadnessTicks");
            if (madness > 0) {
                // The counter is decremented before the modulo check below. The tick that reaches
                // 0 therefore still spawns particles, since 0 % 15 == 0, and can still switch
                // target.
                madness--;
                mob.getPersistentData().m_128405_("MistMadnessTicks", madness);

                // Haze and static particle cloud
                if (madness % 15 == 0) {
                    if (mob.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
                        sl.m_8767_(ParticleTypes.f_123792_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() + 0.25D, mob.m_20189_(), 2, 0.15, 0.1, 0.15, 0.02);
                        sl.m_8767_(ParticleTypes.f_123746_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.5D, mob.m_20189_(), 2, 0.2, 0.2, 0.2, 0.01);
                    }
                }

                // Target switching: if the target is lost or is a player, switch to a random non-puppet mob within 16 blocks
                if (mob.m_5448_() == null || !mob.m_5448_().m_6084_() || mob.m_5448_() instanceof Player) {
                    if (mob.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
                        // Candidates lie within a 16-block inflated box around the mob. The mob
                        // itself, dead mobs and puppets are excluded. If no candidate exists, the
                        // current target is left as is.
                        java.util.List<Mob> others = sl.m_6443_(Mob.class, mob.m_20191_().m_82400_(16.0), other -> other != mob && other.m_6084_() && !other.getPersistentData().m_128471_("IsPuppet"));
                        if (!others.isEmpty()) {
                            Mob newTarget = others.get(sl.f_46441_.m_188503_(others.size()));
                            mob.m_6710_(newTarget);
                            mob.m_6703_(newTarget);
                        }
                    }
                }
            }

            // Visual Effect for Masquerade - every 6 ticks to reduce particle count
            if (mob.getPersistentData().m_128471_("IsMasqueradeMob") && mob.f_19797_ % 6 == 0) {
                if (mob.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
                    sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123784_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.6D, mob.m_20189_(), 2, 0.25, 0.25, 0.25, 0.02);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingChangeTarget(net.minecraftforge.event.entity.living.LivingChangeTargetEvent event) {
        LivingEntity attacker = event.getEntity();
        LivingEntity target = event.getNewTarget();

        // 0a. Totem Aura Protection (Creeper)
        if ((attacker instanceof Creeper creeper)) {
            // The order of these checks matters. Each block that cancels also returns, so later
            // rules never override an earlier cancel.
            if (com.solderix.block.entity.TotemBlockEntity.isInsideTotemAura(creeper.m_9236_(), creeper.m_20183_(), ModItems.CREEPER_MASK.get()) ||
                (target != null && com.solderix.block.entity.TotemBlockEntity.isInsideTotemAura(target.m_9236_(), target.m_20183_(), ModItems.CREEPER_MASK.get()))) {
                event.setCanceled(true);
                // Only the creeper path makes this extra call. The enderman path below just
                // cancels.
                creeper.m_32283_(-1);
                return;
            }
        }

        // 0b. Totem Aura Protection (Enderman)
        if ((attacker instanceof EnderMan man)) {
            if (com.solderix.block.entity.TotemBlockEntity.isInsideTotemAura(man.m_9236_(), man.m_20183_(), ModItems.WANDERER_MASK.get()) ||
                (target != null && com.solderix.block.entity.TotemBlockEntity.isInsideTotemAura(target.m_9236_(), target.m_20183_(), ModItems.WANDERER_MASK.get()))) {
                event.setCanceled(true);
                return;
            }
        }

        // 0c. Mist Step Stealth
        if (target instanceof Player p && p.getPersistentData().m_128451_("MistStepTicks") > 0) {
            event.setCanceled(true);
            if (attacker instanceof net.minecraft.world.entity.Mob mob) {
                mob.m_6710_(null);
            }
            return;
        }

        // 0d. Mist Madness: maddened mobs ignore players
        if (attacker.getPersistentData().m_128451_("MistMadnessTicks") > 0 && target instanceof Player) {
            event.setCanceled(true);
            if (attacker instanceof net.minecraft.world.entity.Mob mob) {
                mob.m_6710_(null);
            }
            return;
        }

        // 1. Puppet logic
        if (attacker.getPersistentData().m_128471_("IsPuppet") && attacker.getPersistentData().m_128403_("PuppetMaster")) {
            UUID masterUuid = attacker.getPersistentData().m_128342_("PuppetMaster");
            // If attempting to switch to a target
            if (target != null) {
                // CHECK: If target is the master and they are wearing Puppeteer Mask, they are immune
                if (target instanceof Player p && target.m_20148_().equals(masterUuid)) {
                    // Master immunity only checks the capability slot, not the head slot.
                    var capOpt = p.getCapability(PlayerMaskProvider.PLAYER_MASK);
                    if (capOpt.isPresent() && capOpt.resolve().get().getMask().m_150930_(ModItems.PUPPETEER_MASK.get())) {
                        event.setCanceled(true);
                        if (attacker instanceof net.minecraft.world.entity.Mob mob) {
                            mob.m_6710_(null);
                        }
                        return;
                    }
                }
                
                // CHECK: If target is a puppet, prevent switching to it
                if (target.getPersistentData().m_128471_("IsPuppet")) {
                    event.setCanceled(true);
                    if (attacker instanceof net.minecraft.world.entity.Mob mob) {
                        mob.m_6710_(null);
                    }
                    return;
                }

                // CHECK: If target is dead or removed, prevent switching
                if (!target.m_6084_() || target.m_213877_()) {
                    event.setCanceled(true);
                    if (attacker instanceof net.minecraft.world.entity.Mob mob) {
                        mob.m_6710_(null);
                    }
                    return;
                }

                // If attempting to hit any other target (including the master), and in stay-still mode (mode 1)
                if (attacker.getPersistentData().m_128451_("PuppetMode") == 1) {
                    event.setCanceled(true);
                    if (attacker instanceof net.minecraft.world.entity.Mob mob) {
                        mob.m_6710_(null);
                    }
                    return;
                }
            }
        }

        // 1. Player Targeting Protection
        if (target instanceof Player player) {
            // One-element arrays let the capability lambda write results back, since locals
            // captured by a lambda must be effectively final.
            boolean[] wearsInSlot = {false};
            boolean[] wearsDeadMask = {false};
            player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> _lambda$onLivingChangeTarget$37(wearsInSlot, wearsDeadMask, cap));
            if (attacker instanceof Creeper && wearsInSlot[0]) {
                // This cancels without clearing the target or returning, so the undead and
                // merchant checks below still run.
                event.setCanceled(true);
            }
            
            // Dead Man's Mask: Undead avoidance
            if (wearsDeadMask[0] && attacker.m_6336_() == net.minecraft.world.entity.MobType.f_21641_) {
                // Cancel unless the wearer was the last one to hurt the attacker
                if (attacker.m_21188_() != player) {
                    event.setCanceled(true);
                    if (attacker instanceof net.minecraft.world.entity.Mob mob) {
                        mob.m_6710_(null);
                    }
                }
            }
        }

        // 2. Merchant Targeting Protection
        if (target instanceof com.solderix.entity.custom.WanderingMaskMerchantEntity) {
            // Undead and monsters leave the merchant alone
            if (attacker.m_6336_() == net.minecraft.world.entity.MobType.f_21641_ || attacker instanceof net.minecraft.world.entity.monster.Monster) {
                event.setCanceled(true);
                if (attacker instanceof net.minecraft.world.entity.Mob mob) {
                    mob.m_6710_(null);
                }
            }
        }
    }

    private static boolean handleSoulAnchorEntityInteract(Player player, Entity targetEntity, ItemStack held, InteractionHand hand) {
        if (held.m_41720_() instanceof com.solderix.item.custom.MaskItem && targetEntity instanceof net.minecraft.world.entity.decoration.ArmorStand stand) {
            if (!player.m_9236_().m_5776_()) {
                // The stand's old mask is read before line 281 overwrites it. When no mask is
                // stored, it becomes the empty stack.
                ItemStack current = stand.getPersistentData().m_128441_("DollMask") ? ItemStack.m_41712_(stand.getPersistentData().m_128469_("DollMask")) : ItemStack.f_41583_;
                ItemStack maskToEquip = held.m_41620_(1);
                stand.getPersistentData().m_128365_("DollMask", maskToEquip.m_41739_(new net.minecraft.nbt.CompoundTag()));
                // Outside this check the old mask is not handed back to the player.
                if (!player.m_150110_().f_35937_) {
                    // If the held stack was used up, the old mask goes into that hand. Otherwise
                    // the inventory is tried, and if that fails it is dropped.
                    if (held.m_41619_()) player.m_21008_(hand, current);
                    else if (!current.m_41619_() && !player.m_150109_().m_36054_(current)) player.m_36176_(current, false);
                }
                stand.m_9236_().m_5594_(null, stand.m_20183_(), net.minecraft.sounds.SoundEvents.f_11675_, net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.0F);
                com.solderix.network.SoldeRixNetwork.syncEntityMaskToTracking(stand, maskToEquip);
            }
            // True is returned on both sides so the interaction counts as handled, but only the
            // server changes state.
            return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void onStartTracking(net.minecraftforge.event.entity.player.PlayerEvent.StartTracking event) {
        if (event.getTarget() instanceof net.minecraft.world.entity.LivingEntity living && event.getEntity() instanceof net.minecraft.server.level.ServerPlayer sp) {
            ItemStack mask = ItemStack.f_41583_;
            // A dormant-body mask takes precedence over a doll mask when both are stored.
            if (living.getPersistentData().m_128441_("DormantBodyMask")) {
                mask = ItemStack.m_41712_(living.getPersistentData().m_128469_("DormantBodyMask"));
            } else if (living.getPersistentData().m_128441_("DollMask")) {
                mask = ItemStack.m_41712_(living.getPersistentData().m_128469_("DollMask"));
            }
            // Nothing is sent for entities without a stored mask.
            if (!mask.m_41619_()) {
                com.solderix.network.SoldeRixNetwork.INSTANCE.send(net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> sp), new com.solderix.network.packet.SyncMaskS2CPacket(living.m_19879_(), mask, "", 0));
            }
        }
    }

    @SubscribeEvent
    public static void onEntityInteractSpecific(net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteractSpecific event) {
        Player player = event.getEntity();
        Entity targetEntity = event.getTarget();
        ItemStack held = event.getItemStack();
        // Voodoo binding is tried before the soul anchor, so a held item that binds never reaches
        // the mask swap.
        if (VoodooDollItem.handleEntityBinding(held, player, targetEntity)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.m_19078_(player.m_9236_().m_5776_()));
            return;
        }
        if (handleSoulAnchorEntityInteract(player, targetEntity, held, event.getHand())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.m_19078_(player.m_9236_().m_5776_()));
            return;
        }
    }

}
