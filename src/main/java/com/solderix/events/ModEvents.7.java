package com.solderix.events;
import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.client.gui.ForgeRhythmOverlay;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.entity.custom.WoodenDollEntity;
import com.solderix.forge.AnvilForgeManager;
import com.solderix.item.ModItems;
import com.solderix.item.custom.RiftVesselItem;
import com.solderix.item.custom.VoidTicketItem;
import com.solderix.util.ItemNbtHelper;
import com.solderix.world.AstralDungeonManager;
import com.solderix.world.VoidCorridorManager;
import com.solderix.world.VoidCorridorSavedData;
import com.solderix.world.VoidVaultManager;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "solderix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModEvents {

    /**
     * Four boss types always count. Any other entity counts as a boss when m_21233_() is at least
     * 80.0, inclusive, so a value of exactly 80.0 is a boss.
     */
    public static boolean isBossEntity(LivingEntity entity) {
        if (entity instanceof WitherBoss
                || entity instanceof EnderDragon
                || entity instanceof Warden
                || entity instanceof ElderGuardian) {
            return true;
        }
        // Generally entities with massive max health are also bosses
        return entity.m_21233_() >= 80.0f;
    }

    /**
     * Returns a fraction from 0 to 1. The Wooden Doll check runs before the boss test, so a doll
     * gets 1.0 even if it would also pass isBossEntity. Bosses get 0.15 and everything else gets
     * 0.50.
     */
    public static float getPossessionHpThreshold(LivingEntity entity) {
        if (entity instanceof WoodenDollEntity) {
            return 1.0f;  // Wooden Doll is defenseless — can always be possessed
        }
        return isBossEntity(entity) ? 0.15f : 0.50f;
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        BlockPos pos = event.getPos();
        Level level = event.getLevel();
        
        // Quenching water interaction
        if (ItemNbtHelper.getBoolean(player.m_21120_(event.getHand()), "ForgeQuenchPending")) {
            BlockState bs = level.m_8055_(pos);
            if (bs.m_60713_(Blocks.f_49990_) || bs.m_60713_(Blocks.f_152476_)) {
                if (level instanceof ServerLevel sl) {
                    AnvilForgeManager.quenchItem(sl, player.m_21120_(event.getHand()), Vec3.m_82512_(pos), player);
                    
                    // Consume water if cauldron
                    if (bs.m_60713_(Blocks.f_152476_)) {
                        // Only the f_152476_ block loses a level. The other accepted block is left
                        // as it is.
                        LayeredCauldronBlock.m_153559_(bs, sl, pos);
                    }
                }
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                return;
            }
        }

        // Forge Anvil interaction
        if (AnvilForgeManager.isForgeAnvil(level.m_8055_(pos))) {
            // Check for hammer first before generic handleRightClick
            if (event.getHand() == InteractionHand.MAIN_HAND && level.m_5776_() && player.m_21120_(event.getHand()).m_150930_(ModItems.FORGE_HAMMER.get())) {
                ForgeRhythmOverlay.tryStrike(pos, 1);
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                return;
            }
            
            // hitVec may be null here and is passed on as is.
            Vec3 hitVec = event.getHitVec() != null ? event.getHitVec().m_82450_() : null;
            InteractionResult res = AnvilForgeManager.handleRightClick(level, pos, player, event.getHand(), hitVec);
            // The event is canceled only when m_19077_() holds. Otherwise handling continues with
            // the checks below.
            if (res.m_19077_()) {
                event.setCanceled(true);
                event.setCancellationResult(res);
                return;
            }
        }

        // --- Inverted Ceiling Chest Interaction ---
        if (level.m_8055_(pos).m_60713_(Blocks.f_50087_) || level.m_8055_(pos).m_60713_(Blocks.f_50325_) || level.m_8055_(pos).m_60713_(Blocks.f_50618_)) {
            BlockEntity be = level.m_7702_(pos);
            // A chest counts as ceiling-mounted if its stored flag is set, or if the block above
            // fails m_60795_ while the block below passes it. Either condition is enough.
            boolean isCeilingChest = (be != null && be.getPersistentData().m_128471_("IsInvertedCeilingChest")) || (!level.m_8055_(pos.m_7494_()).m_60795_() && level.m_8055_(pos.m_7495_()).m_60795_());
            // A matching block without a ChestBlockEntity falls through to the later handlers.
            if (isCeilingChest && be instanceof ChestBlockEntity chest) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.m_19078_(level.m_5776_()));
                
                if (level.m_5776_()) {
                    // Visually toggle the chest lid animation client-side
                    boolean isOpenClient = chest.m_6683_(1.0f) > 0.5f;
                    // The client only flips the lid event from the current openness; the server
                    // decides the real state. Above 0.5 it sends 0, otherwise 1.
                    chest.m_7531_(1, isOpenClient ? 0 : 1);
                } else if (level instanceof ServerLevel sl) {
                    // The open state lives in the chest's persistent data, not in the lid
                    // animation, and each server click flips it.
                    boolean isOpen = chest.getPersistentData().m_128471_("CeilingChestOpen");
                    if (isOpen) {
                        // Close the chest
                        chest.getPersistentData().m_128379_("CeilingChestOpen", false);
                        chest.m_6596_();
                        sl.m_7696_(pos, chest.m_58900_().m_60734_(), 1, 0);
                        sl.m_5594_(null, pos, SoundEvents.f_11747_, SoundSource.BLOCKS, 0.9F, 1.2F);
                    } else {
                        // Open the chest and drop its items
                        chest.getPersistentData().m_128379_("CeilingChestOpen", true);
                        chest.m_6596_();
                        sl.m_7696_(pos, chest.m_58900_().m_60734_(), 1, 1);
                        boolean hadItems = false;
                        // Each non-empty slot spawns a copy of its stack. m_6211_ runs once after
                        // the loop, so every slot is read before anything is cleared.
                        for (int i = 0; i < chest.m_6643_(); ++i) {
                            ItemStack stack = chest.m_8020_(i);
                            if (!stack.m_41619_()) {
                                hadItems = true;
                                // Drop items slightly below the inverted bottom face, with soft physics
                                ItemEntity itemEntity = new ItemEntity(sl, 
                                        pos.m_123341_() + 0.5, pos.m_123342_() - 0.2, pos.m_123343_() + 0.5, stack.m_41777_());
                                // Set gentle falling velocity
                                itemEntity.m_20334_(
                                        (sl.f_46441_.m_188500_() - 0.5) * 0.25, // X axis
                                        -0.25 - sl.f_46441_.m_188500_() * 0.25,  // Y axis falls lightly
                                        (sl.f_46441_.m_188500_() - 0.5) * 0.25  // Z axis
                                );
                                itemEntity.m_32060_();
                                sl.m_7967_(itemEntity);
                            }
                        }
                        chest.m_6211_();
                        
                        // Sounds and particles when items fall out
                        if (hadItems) {
                            sl.m_5594_(null, pos, SoundEvents.f_11749_, SoundSource.BLOCKS, 1.0F, 0.7F);
                            sl.m_5594_(null, pos, SoundEvents.f_11796_, SoundSource.BLOCKS, 1.0F, 1.2F);
                            sl.m_5594_(null, pos, SoundEvents.f_12019_, SoundSource.PLAYERS, 1.0F, 0.8F);
                            
                            sl.m_8767_(ParticleTypes.f_123797_, pos.m_123341_() + 0.5, pos.m_123342_() - 0.1, pos.m_123343_() + 0.5, 
                                    25, 0.3, 0.1, 0.3, 0.15);
                            sl.m_8767_(ParticleTypes.f_123759_, pos.m_123341_() + 0.5, pos.m_123342_() - 0.1, pos.m_123343_() + 0.5,
                                    10, 0.2, 0.1, 0.2, 0.05);
                        } else {
                            sl.m_5594_(null, pos, SoundEvents.f_11749_, SoundSource.BLOCKS, 0.9F, 1.0F);
                        }
                    }
                }
                return;
            }
        }

        // --- Bound Void Ticket: enter the owner's Void Vault (level 3) ---
        if (level.m_8055_(pos).m_60713_(Blocks.f_50265_) && !level.m_46472_().equals(VoidCorridorManager.VOID_DIM)) {
            ItemStack held = player.m_21120_(event.getHand());
            // Unbound tickets fall through to the next check.
            if (held.m_150930_(ModItems.VOID_TICKET.get()) && VoidTicketItem.isBound(held)) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                
                // The block event and sounds run on both sides, but entering the vault is
                // server-only.
                level.m_7696_(pos, Blocks.f_50265_, 1, 1);
                level.m_5594_(null, pos, SoundEvents.f_11889_, SoundSource.BLOCKS, 1.2f, 0.8f);
                level.m_5594_(null, pos, SoundEvents.f_12288_, SoundSource.BLOCKS, 0.8f, 1.4f);
                
                if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer) {
                    UUID ownerUuid = VoidTicketItem.getOwnerUUID(held);
                    String ownerName = VoidTicketItem.getOwnerName(held);
                    VoidVaultManager.enterVoidVault(serverPlayer, 3, pos, level.m_46472_(), ownerUuid, ownerName);
                }
                return;
            }
        }

        // --- Shift + Wanderer Mask with Void Vault: arm the vault chest timer ---
        if (level.m_8055_(pos).m_60713_(Blocks.f_50265_) && player.m_6144_() && !level.m_46472_().equals(VoidCorridorManager.VOID_DIM)) {
            LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
            // isPresent guards both resolve().get() calls.
            if (capOpt.isPresent() && capOpt.resolve().get().getMask().m_150930_(ModItems.WANDERER_MASK.get())) {
                ItemStack wandererMask = capOpt.resolve().get().getMask();
                int vaultLevel = EnchantmentHelper.m_44843_(ModEnchantments.VOID_VAULT.get(), wandererMask);
                
                // A level of 0 means the mask lacks the enchantment, so the click is not canceled
                // and falls through.
                if (vaultLevel > 0) {
                    event.setCanceled(true);
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    
                    level.m_7696_(pos, Blocks.f_50265_, 1, 1);
                    level.m_5594_(null, pos, SoundEvents.f_11889_, SoundSource.BLOCKS, 1.2f, 0.8f);
                    level.m_5594_(null, pos, SoundEvents.f_12288_, SoundSource.BLOCKS, 0.8f, 1.4f);
                    
                    // Rising particles above the block
                    if (level instanceof ServerLevel serverLevel) {
                        for (int i = 0; i < 25; i++) {
                            serverLevel.m_8767_(ParticleTypes.f_123760_, 
                                pos.m_123341_() + 0.5, pos.m_123342_() + 0.9, pos.m_123343_() + 0.5, 
                                1, 
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.4, 
                                0.25, 
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.4, 
                                0.05);
                            serverLevel.m_8767_(ParticleTypes.f_235898_, 
                                pos.m_123341_() + 0.5, pos.m_123342_() + 0.9, pos.m_123343_() + 0.5, 
                                1, 
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.2, 
                                0.1, 
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.2, 
                                0.02);
                        }
                    }
                    
                    // These three keys are written together. Clicking again overwrites the
                    // position and resets the timer to 200.
                    player.getPersistentData().m_128356_("VoidVaultChestPos", pos.m_121878_());
                    player.getPersistentData().m_128405_("VoidVaultChestTimer", 200); // 10 seconds delay
                    player.getPersistentData().m_128405_("VoidVaultLevel", vaultLevel);
                    
                    if (!level.m_5776_()) {
                        player.m_5661_(Component.m_237115_("message.solderix.void_vault_owner_only"), true);
                    }
                    return;
                }
            }
        }

        // --- Rift Vessel ---
        if (level.m_8055_(pos).m_60734_() instanceof DoorBlock) {
            ItemStack heldItem = player.m_21205_();
            if (heldItem.m_150930_(ModItems.RIFT_VESSEL.get()) && RiftVesselItem.isFilled(heldItem) && level.m_46472_().equals(VoidCorridorManager.VOID_DIM)) {
                // Filled Rift Vessel inside the void: bind this door
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                if (!level.m_5776_() && player instanceof ServerPlayer sp) {
                    VoidCorridorManager.bindCorridorDoor(sp, pos, heldItem);
                }
                return;
            }
        }

        // --- Void Key / Rift Gate Renaming ---
        if (level.m_8055_(pos).m_60734_() instanceof DoorBlock) {
            ItemStack heldItem = player.m_21205_();

            // Void Key right-click: enter the corridor or show a hint
            if (heldItem.m_150930_(ModItems.VOID_KEY.get())) {
                // Inside the void the key only shows a hint, but the click is still canceled.
                if (level.m_46472_().equals(VoidCorridorManager.VOID_DIM)) {
                    // Inside void: right-click shows hint
                    if (!level.m_5776_()) {
                        player.m_5661_(
                                Component.m_237115_("message.solderix.corridor_inside_hint"), true);
                    }
                    event.setCanceled(true);
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    return;
                }

                // Outside the void: require Wanderer Mask + Void Corridor enchant
                LazyOptional<PlayerMaskCapability> voidKeyCapOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
                if (voidKeyCapOpt.isPresent()
                        && voidKeyCapOpt.resolve().get().getMask().m_150930_(ModItems.WANDERER_MASK.get())) {
                    ItemStack wandererMask = voidKeyCapOpt.resolve().get().getMask();
                    int corridorLevel = EnchantmentHelper
                            .m_44843_(ModEnchantments.VOID_CORRIDOR.get(), wandererMask);

                    // The enchantment level is passed as the corridor level.
                    if (corridorLevel > 0) {
                        event.setCanceled(true);
                        event.setCancellationResult(InteractionResult.SUCCESS);
                        level.m_5594_(null, pos, SoundEvents.f_12326_,
                                SoundSource.BLOCKS, 1.2f, 1.3f);
                        level.m_5594_(null, pos, SoundEvents.f_12056_,
                                SoundSource.BLOCKS, 1.0f, 0.7f);

                        // Doorway particles
                        if (level instanceof ServerLevel serverLevel) {
                            for (int i = 0; i < 25; i++) {
                                serverLevel.m_8767_(ParticleTypes.f_123760_,
                                    pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                                    1,
                                    (serverLevel.f_46441_.m_188500_() - 0.5) * 0.4,
                                    0.25,
                                    (serverLevel.f_46441_.m_188500_() - 0.5) * 0.4,
                                    0.05);
                                serverLevel.m_8767_(ParticleTypes.f_235898_,
                                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                                    1, 0, 0.05, 0, 0.02);
                            }
                        }

                        // Enter the Void Corridor from this door
                        if (!level.m_5776_() && player instanceof ServerPlayer sp) {
                            // Only the server enters the corridor; the sounds and the cancel
                            // happen on both sides.
                            VoidCorridorManager.enterCorridor(sp, corridorLevel,
                                    pos, level.m_46472_());
                        }
                        return;
                    }

                    // Wanderer Mask without Void Corridor enchant
                    if (!level.m_5776_()) {
                        player.m_5661_(
                                Component.m_237115_("message.solderix.corridor_need_ench"), true);
                    }
                } else {
                    // Not wearing Wanderer Mask
                    if (!level.m_5776_()) {
                        player.m_5661_(
                                Component.m_237115_("message.solderix.corridor_need_mask"), true);
                    }
                }
                // Without the mask or the enchantment the method returns without canceling, so the
                // door's own interaction still runs.
                return;
            }

            // Name Tag renaming of a registered corridor door
            if (heldItem.m_150930_(Items.f_42656_) && heldItem.m_41788_()) {
                if (!level.m_5776_() && level instanceof ServerLevel serverLevel) {
                    VoidCorridorSavedData savedData = VoidCorridorSavedData.get(serverLevel);
                    VoidCorridorSavedData.DoorEntry entry = savedData.getDoor(pos);
                    if (entry != null) {
                        String newName = heldItem.m_41786_().getString();
                        entry.targetName = newName;
                        // The entry is written back so the saved data records the change.
                        savedData.setDoor(pos, entry);

                        // Update the door's label
                        VoidCorridorManager.updateDoorLabel(serverLevel, pos, newName);

                        serverLevel.m_5594_(null, pos, SoundEvents.f_11671_, SoundSource.BLOCKS, 1.0f, 1.2f);

                        // The tag is kept when m_150110_().f_35937_ is set.
                        if (!player.m_150110_().f_35937_) {
                            heldItem.m_41774_(1);
                        }
                        player.m_5661_(
                                Component.m_237110_("message.solderix.corridor_door_renamed", newName),
                                true);

                        event.setCanceled(true);
                        event.setCancellationResult(InteractionResult.SUCCESS);
                        return;
                    }
                }
            }

            // Void Ticket right-click: enter the owner's corridor or the Astral Dungeon
            if (heldItem.m_150930_(ModItems.VOID_TICKET.get())) {
                // This dimension check uses AstralDungeonManager.VOID_DIM.
                if (level.m_46472_().equals(AstralDungeonManager.VOID_DIM)) {
                    if (!level.m_5776_()) {
                        player.m_5661_(
                                Component.m_237115_("message.solderix.ticket_already_in_void"), true);
                    }
                    event.setCanceled(true);
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    return;
                }
                // Canceling before the branch means any ticket use on a door outside that
                // dimension consumes the click.
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);

                // Shift with a bound ticket: enter the owner's Void Corridor
                if (player.m_6144_() && VoidTicketItem.isBound(heldItem)) {
                    level.m_5594_(null, pos, SoundEvents.f_12326_,
                            SoundSource.BLOCKS, 1.2f, 1.3f);
                    level.m_5594_(null, pos, SoundEvents.f_12056_,
                            SoundSource.BLOCKS, 1.0f, 0.7f);

                    if (level instanceof ServerLevel serverLevel) {
                        for (int i = 0; i < 25; i++) {
                            serverLevel.m_8767_(ParticleTypes.f_123760_,
                                pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                                1,
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.4,
                                0.25,
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.4,
                                0.05);
                            serverLevel.m_8767_(ParticleTypes.f_235898_,
                                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                                1, 0, 0.05, 0, 0.02);
                        }
                    }

                    if (!level.m_5776_() && player instanceof ServerPlayer sp) {
                        UUID ownerUuid = VoidTicketItem.getOwnerUUID(heldItem);
                        String ownerName = VoidTicketItem.getOwnerName(heldItem);
                        VoidCorridorManager.enterCorridor(sp, 3, pos, level.m_46472_(),
                                ownerUuid, ownerName);
                    }
                    return;
                }

                // Otherwise: consume the ticket and enter the Astral Dungeon
                level.m_5594_(null, pos, SoundEvents.f_12376_,
                        SoundSource.BLOCKS, 1.2f, 0.8f);
                level.m_5594_(null, pos, SoundEvents.f_12287_,
                        SoundSource.BLOCKS, 0.9f, 1.2f);
                level.m_5594_(null, pos, SoundEvents.f_12056_,
                        SoundSource.BLOCKS, 1.0f, 0.5f);

                if (level instanceof ServerLevel serverLevel) {
                    for (int i = 0; i < 40; i++) {
                        serverLevel.m_8767_(ParticleTypes.f_123760_,
                                pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                                1,
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.6,
                                0.3,
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.6,
                                0.08);
                        serverLevel.m_8767_(ParticleTypes.f_235898_,
                                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                                1,
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.3,
                                0.08,
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.3,
                                0.03);
                        serverLevel.m_8767_(ParticleTypes.f_123789_,
                                pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                                1,
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.4,
                                0.1,
                                (serverLevel.f_46441_.m_188500_() - 0.5) * 0.4,
                                0.05);
                    }
                }

                // The ticket is consumed on both sides before the server starts the dungeon entry.
                if (!player.m_150110_().f_35937_) {
                    heldItem.m_41774_(1);
                }

                if (!level.m_5776_() && player instanceof ServerPlayer sp) {
                    player.m_5661_(
                            Component.m_237115_("message.solderix.ticket_dungeon_entry"), false);
                    // The entry point is centred on the door in x and z, at the door's own y.
                    AstralDungeonManager.enterDungeon(sp, level.m_46472_(),
                            pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
                }
                return;
            }
        }
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        ItemStack crafted = event.getCrafting();
        Player player = event.getEntity();

        // Every crafted Void Ticket is bound to the player who crafted it.
        if (crafted.m_150930_(ModItems.VOID_TICKET.get())) {
            VoidTicketItem.bindToPlayer(crafted, player);
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // This handler runs only for server levels.
        if (event.getLevel().m_5776_() || !(event.getLevel() instanceof ServerLevel serverLevel)) return;
        boolean isVoidDim = serverLevel.m_46472_().equals(VoidCorridorManager.VOID_DIM);
        // In the void dimension, placement is blocked at z of 65000 or more, inclusive. Only
        // players get a message; other entities are canceled silently.
        if (isVoidDim && event.getPos().m_123343_() >= 65000) {
            event.setCanceled(true);
            if (event.getEntity() instanceof Player p) {
                p.m_5661_(Component.m_237115_("message.solderix.corridor_no_place_blocks"), true);
            }
        }
    }
}
