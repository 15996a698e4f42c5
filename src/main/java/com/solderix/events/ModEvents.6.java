package com.solderix.events;
import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.entity.ModEntities;
import com.solderix.entity.custom.WoodenDollEntity;
import com.solderix.item.ModItems;
import com.solderix.item.custom.RiftVesselItem;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import java.util.List;

/**
 * Subscribes to the Forge event bus. One handler sorts every right-click on an entity into ordered
 * branches. The first branch that matches cancels the event and returns, so moving a branch
 * changes which feature wins when more than one applies.
 */
@Mod.EventBusSubscriber(modid = "solderix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModEvents {

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // The stand counts as an inverted chest stand only when its IsInvertedChestStand flag is
        // set. The chest it belongs to is found through the packed position stored under
        // ChestBlockPos.
        if (event.getTarget() instanceof net.minecraft.world.entity.decoration.ArmorStand stand && stand.getPersistentData().m_128471_("IsInvertedChestStand")) {
            net.minecraft.core.BlockPos cPos = net.minecraft.core.BlockPos.m_122022_(stand.getPersistentData().m_128454_("ChestBlockPos"));
            net.minecraft.world.level.block.entity.BlockEntity be = event.getLevel().m_7702_(cPos);
            // If no chest stands at the stored position, nothing is cancelled and the click falls
            // through to the later branches as an ordinary armor stand click.
            if (be instanceof net.minecraft.world.level.block.entity.ChestBlockEntity chest) {
                // Both sides cancel, so the stand's own interaction never runs. The result uses
                // the same side flag that gates the server work below.
                event.setCanceled(true);
                event.setCancellationResult(net.minecraft.world.InteractionResult.m_19078_(event.getLevel().m_5776_()));
                // Only the server spawns items, plays sounds and sends particles. The client just
                // cancels and returns.
                if (!event.getLevel().m_5776_() && event.getLevel() instanceof net.minecraft.server.level.ServerLevel sl) {
                    boolean hadItems = false;
                    // Every non-empty slot becomes its own item entity. It is centred on the block
                    // and starts 0.2 below the chest's base, so items fall out underneath.
                    for (int i = 0; i < chest.m_6643_(); i++) {
                        net.minecraft.world.item.ItemStack stack = chest.m_8020_(i);
                        if (!stack.m_41619_()) {
                            hadItems = true;
                            // Drop items out of the bottom of the chest
                            net.minecraft.world.entity.item.ItemEntity itemEntity = new net.minecraft.world.entity.item.ItemEntity(
                                sl,
                                cPos.m_123341_() + 0.5,
                                cPos.m_123342_() - 0.2,
                                cPos.m_123343_() + 0.5,
                                stack.m_41777_()
                            );
                            // Take a random draw r for each axis. The sideways push is (r - 0.5) *
                            // 0.25, so r = 0.9 gives 0.1. The vertical part is -0.25 - r * 0.25,
                            // which stays at or below -0.25 for any non-negative r, so items
                            // always start moving downward.
                            itemEntity.m_20334_(
                                (sl.f_46441_.m_188500_() - 0.5) * 0.25,
                                -0.25 - sl.f_46441_.m_188500_() * 0.25,
                                (sl.f_46441_.m_188500_() - 0.5) * 0.25
                            );
                            itemEntity.m_32060_(); // default pickup delay
                            sl.m_7967_(itemEntity);
                        }
                    }
                    // This runs once, after the loop has read every slot.
                    chest.m_6211_();
                    
                    // hadItems picks the feedback. A chest with at least one stack gets two block
                    // sounds, a player sound and two particle bursts (25 and 10 particles, 0.1
                    // below the chest). A chest with no stacks gets one quieter sound.
                    if (hadItems) {
                        sl.m_5594_(null, cPos, net.minecraft.sounds.SoundEvents.f_11749_, net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 0.7F);
                        sl.m_5594_(null, cPos, net.minecraft.sounds.SoundEvents.f_11796_, net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 1.2F);
                        
                        sl.m_5594_(null, cPos, net.minecraft.sounds.SoundEvents.f_12019_, net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 0.8F);
                        
                        sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123797_, cPos.m_123341_() + 0.5, cPos.m_123342_() - 0.1, cPos.m_123343_() + 0.5, 25, 0.3, 0.1, 0.3, 0.15);
                        sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123759_, cPos.m_123341_() + 0.5, cPos.m_123342_() - 0.1, cPos.m_123343_() + 0.5, 10, 0.2, 0.1, 0.2, 0.05);
                    } else {
                        // Empty chest sound
                        sl.m_5594_(null, cPos, net.minecraft.sounds.SoundEvents.f_11747_, net.minecraft.sounds.SoundSource.BLOCKS, 0.8F, 1.3F);
                    }
                }
                // This also returns when the chest was empty and on the client, so no later branch
                // ever sees a click on a chest stand.
                return;
            }
        }
        Player player = event.getEntity();
        net.minecraft.world.entity.Entity targetEntity = event.getTarget();
        ItemStack held = event.getItemStack();

        // Bind the target to a held Voodoo Doll
        if (com.solderix.item.custom.VoodooDollItem.handleEntityBinding(held, player, targetEntity)) {
            event.setCanceled(true);
            event.setCancellationResult(net.minecraft.world.InteractionResult.m_19078_(player.m_9236_().m_5776_()));
            return;
        }

        // Capture Dimensional Rift Vessel
        if (held.m_150930_(ModItems.RIFT_VESSEL.get()) && !RiftVesselItem.isFilled(held) && targetEntity instanceof com.solderix.entity.custom.DimensionalRiftEntity rift) {
            // The event is cancelled before any requirement is checked. A refused capture still
            // uses up the click instead of reaching the rift's own interaction.
            event.setCanceled(true);
            event.setCancellationResult(net.minecraft.world.InteractionResult.m_19078_(player.m_9236_().m_5776_()));

            // Temporary or return rifts cannot be sealed
            if (rift.isTemporary() || rift.hasReturnDestination() || rift.getPersistentData().m_128471_("NeverCapture") || rift.getPersistentData().m_128471_("IsTemporaryRift")) {
                // Each refusal gives feedback once per side: the client plays a sound and the
                // server sends a translated status message.
                if (player.m_9236_().m_5776_()) {
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0f, 0.8f);
                } else {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.vessel_cannot_seal"), true);
                }
                return;
            }

            // Check if player wears Wanderer's Mask
            LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
            // A missing capability counts as not wearing the mask.
            boolean wearsWandererMask = capOpt.isPresent() && capOpt.resolve().get().getMask().m_150930_(ModItems.WANDERER_MASK.get());

            if (!wearsWandererMask) {
                if (player.m_9236_().m_5776_()) {
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0f, 0.8f);
                } else {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.vessel_need_wanderer"), true);
                }
                return;
            }

            // Seal the rift (server-side logic)
            if (!player.m_9236_().m_5776_() && player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
                net.minecraft.server.level.ServerLevel serverLevel = serverPlayer.m_284548_();

                String targetDim;
                double destX, destY, destZ;
                if (rift.hasReturnDestination() && !rift.getReturnDimKey().isEmpty()) {
                    // One-way return rift: use specific return coordinates
                    targetDim = rift.getReturnDimKey();
                    destX = rift.getReturnX();
                    destY = rift.getReturnY();
                    destZ = rift.getReturnZ();
                } else {
                    // Standard rift: return to current dimension at rift's location
                    targetDim = serverLevel.m_46472_().m_135782_().toString();
                    destX = rift.m_20185_();
                    destY = rift.m_20186_();
                    destZ = rift.m_20189_();
                }

                // Determine display name based on target dimension
                String dimName;
                // The display name comes from a substring match on the dimension id.
                // "minecraft:the_nether" gets the first name, and any id matching neither test
                // gets the last one.
                if (targetDim.contains("the_nether") || targetDim.contains("nether")) {
                    dimName = "Незер";
                } else if (targetDim.contains("the_end") || targetDim.contains("end")) {
                    dimName = "Энд";
                } else {
                    dimName = "Верхний мир";
                }

                // Create the filled vessel item
                ItemStack filledVessel = new ItemStack(ModItems.RIFT_VESSEL.get());
                // The filled vessel carries its destination in these keys: HasRift, TargetDim,
                // TargetX/Y/Z and TargetName. Any code reading the vessel has to use the same key
                // names.
                CompoundTag tag = filledVessel.m_41784_();
                tag.m_128379_("HasRift", true);
                tag.m_128359_("TargetDim", targetDim);
                tag.m_128347_("TargetX", destX);
                tag.m_128347_("TargetY", destY);
                tag.m_128347_("TargetZ", destZ);
                tag.m_128359_("TargetName", dimName);

                // Consume one empty vessel from the used stack
                held.m_41774_(1);

                // Give the filled vessel back
                if (!player.m_150109_().m_36054_(filledVessel)) {
                    player.m_36176_(filledVessel, false);
                }

                // Sealing effects
                serverLevel.m_5594_(null, rift.m_20183_(),
                        net.minecraft.sounds.SoundEvents.f_11771_,
                        net.minecraft.sounds.SoundSource.PLAYERS, 1.5f, 1.2f);
                serverLevel.m_5594_(null, rift.m_20183_(),
                        net.minecraft.sounds.SoundEvents.f_12287_,
                        net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.6f);

                // Spawn particle convergence effect
                for (int i = 0; i < 30; i++) {
                    double px = rift.m_20185_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                    double py = rift.m_20186_() + serverLevel.f_46441_.m_188500_() * 1.5;
                    double pz = rift.m_20189_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                    serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123789_,
                            px, py, pz, 1, 0.0, 0.05, 0.0, 0.05);
                }

                // Remove the rift entity
                rift.m_146870_();

                player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.vessel_captured"), true);
            }
            return;
        }

        // Toggle puppet follow/wait/patrol mode on right-click by its master (not for Wooden Dolls)
        if (!(targetEntity instanceof com.solderix.entity.custom.WoodenDollEntity) && targetEntity instanceof Mob puppetMob
                && puppetMob.getPersistentData().m_128471_("IsPuppet") && puppetMob.getPersistentData().m_128403_("PuppetMaster")
                && player.m_20148_().equals(puppetMob.getPersistentData().m_128342_("PuppetMaster"))
                && !held.m_150930_(ModItems.PUPPET_MASK.get())) {
            event.setCanceled(true);
            // This branch returns a fixed result, unlike the branches above, which derive it from
            // the side flag.
            event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);

            // Check Puppeteer's Mask requirements
            LazyOptional<PlayerMaskCapability> capOpt2 = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
            // Control needs a Puppeteer's Mask whose tag has Awakened set to true. An unawakened
            // mask cannot toggle modes or recall a puppet.
            boolean wearsPuppeteerMask = capOpt2.isPresent() && capOpt2.resolve().get().getMask().m_150930_(com.solderix.item.ModItems.PUPPETEER_MASK.get()) &&
                    capOpt2.resolve().get().getMask().m_41782_() && capOpt2.resolve().get().getMask().m_41783_().m_128471_("Awakened");

            if (!wearsPuppeteerMask) {
                if (player.m_9236_().m_5776_()) {
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12616_, 1.0f, 0.5f);
                } else {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppet_need_awakened_puppeteer"), true);
                }
                return;
            }

            // Sneaking with Mask Recall seals the puppet into a Puppet Mask
            if (player.m_6144_()) {
                boolean hasRecall = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(
                        com.solderix.enchantment.ModEnchantments.MASK_RECALL.get(),
                        capOpt2.resolve().get().getMask()
                ) > 0;

                if (hasRecall) {
                    // The client returns here too, so a recall click never also cycles the mode.
                    if (!player.m_9236_().m_5776_()) {
                        // Serialize mob data
                        net.minecraft.nbt.CompoundTag mobTag = new net.minecraft.nbt.CompoundTag();
                        // The saved mob data has its id overwritten with the registry key string,
                        // the same value stored as SealedMobType.
                        puppetMob.m_20240_(mobTag);
                        String typeKey = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES
                                .getKey(puppetMob.m_6095_()).toString();
                        mobTag.m_128359_("id", typeKey);

                        // Create sealed puppet mask item
                        net.minecraft.world.item.ItemStack sealedMask =
                                new net.minecraft.world.item.ItemStack(
                                        com.solderix.item.ModItems.PUPPET_MASK.get());
                        net.minecraft.nbt.CompoundTag tag =
                                sealedMask.m_41784_();
                        // The sealed mask holds the full mob data, its type key and its display
                        // name as a string.
                        tag.m_128365_("SealedMobData", mobTag);
                        tag.m_128359_("SealedMobType", typeKey);
                        tag.m_128359_("SealedMobName",
                                puppetMob.m_7755_().getString());

                        // Remove mob from world
                        puppetMob.m_146870_();

                        // Return mask to player
                        if (!player.m_150109_().m_36054_(sealedMask)) {
                            player.m_36176_(sealedMask, false);
                        }

                        // Sealing effects
                        ServerLevel serverLevel = (ServerLevel) player.m_9236_();
                        serverLevel.m_5594_(null, player.m_20183_(),
                                net.minecraft.sounds.SoundEvents.f_11852_,
                                net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.2f);
                        // The burst is 20 particles spread ±0.4 horizontally and 0.5 to 1.5 above
                        // the mob's feet.
                        for (int pi = 0; pi < 20; pi++) {
                            serverLevel.m_8767_(
                                    net.minecraft.core.particles.ParticleTypes.f_123760_,
                                    puppetMob.m_20185_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8,
                                    puppetMob.m_20186_() + 0.5 + serverLevel.f_46441_.m_188500_() * 1.0,
                                    puppetMob.m_20189_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8,
                                    1, 0.0, 0.1, 0.0, 0.1
                            );
                        }

                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppet_sealed"), true);
                    }
                    return;
                }
            }

            if (!player.m_9236_().m_5776_()) {
                // The mode cycles 0, 1, 2, then back to 0. A puppet enslaved with mode 0 moves to
                // wait on the first click.
                int currentMode = puppetMob.getPersistentData().m_128451_("PuppetMode");
                int nextMode = (currentMode + 1) % 3;
                puppetMob.getPersistentData().m_128405_("PuppetMode", nextMode);

                // Every mode first clears the puppet's target. Mode 0 sends the puppet toward the
                // player at speed 1.25. Mode 1 stops its navigation.
                if (nextMode == 0) {
                    puppetMob.m_6710_(null);
                    puppetMob.m_21573_().m_5624_(player, 1.25);
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppet_mode_follow_master"), true);
                } else if (nextMode == 1) {
                    puppetMob.m_6710_(null);
                    puppetMob.m_21573_().m_26573_();
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppet_mode_wait"), true);
                } else if (nextMode == 2) {
                    puppetMob.m_6710_(null);
                    // Patrol mode stores the puppet's current block position as a packed long
                    // under PatrolHome, so the patrol centre is wherever it stood when the mode
                    // was chosen.
                    puppetMob.getPersistentData().m_128356_("PatrolHome", puppetMob.m_20183_().m_121878_());
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppet_mode_patrol_area"), true);
                }
                // The pitch rises 0.3 per mode: 1.2 for follow, 1.5 for wait, 1.8 for patrol.
                player.m_5496_(net.minecraft.sounds.SoundEvents.f_12210_.get(), 1.0f, 1.2f + nextMode * 0.3f);
            }
            return;
        }

        // Enslave a mob with a held Puppet Mask
        if (held.m_150930_(com.solderix.item.ModItems.PUPPET_MASK.get()) && targetEntity instanceof LivingEntity target && target.m_6084_() && !(target instanceof Player) && !(target instanceof com.solderix.entity.custom.WoodenDollEntity) && !(target instanceof ArmorStand)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);

            // Check Puppeteer's Mask equipped
            LazyOptional<PlayerMaskCapability> capOpt3 = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
            // Wearing the mask and having it awakened are checked separately so each failure gets
            // its own message.
            boolean wearsPuppeteerMask = capOpt3.isPresent() && capOpt3.resolve().get().getMask().m_150930_(com.solderix.item.ModItems.PUPPETEER_MASK.get());

            if (!wearsPuppeteerMask) {
                if (player.m_9236_().m_5776_()) {
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0f, 0.8f);
                } else {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppeteer_mask_required"), true);
                }
                return;
            }

            ItemStack puppeteerMask = capOpt3.resolve().get().getMask();
            // Check if Puppeteer's Mask is awakened
            if (!puppeteerMask.m_41782_() || !puppeteerMask.m_41783_().m_128471_("Awakened")) {
                int kills = puppeteerMask.m_41782_() ? puppeteerMask.m_41783_().m_128451_("AwakenKills") : 0;
                if (player.m_9236_().m_5776_()) {
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0f, 0.8f);
                } else {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppeteer_shard_hint"), true);
                }
                return;
            }

            // Beast Possession enchantment requirement check if mob is not humanoid!
            boolean isHumanoid = isHumanoidEntity(target);
            boolean hasBeastPossession = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(
                    com.solderix.enchantment.ModEnchantments.BEAST_POSSESSION.get(), puppeteerMask) > 0;

            if (!isHumanoid && !hasBeastPossession) {
                if (player.m_9236_().m_5776_()) {
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0f, 0.8f);
                } else {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppeteer_requires_beast_enchant"), true);
                }
                return;
            }

            // Check mob HP threshold
            float maxHp = target.m_21233_();
            float currentHp = target.m_21223_();
            float requiredThreshold = getPossessionHpThreshold(target);
            // The target must be at or below its max HP times the threshold fraction. With 20 max
            // HP and a fraction of 0.5, it must be at 10 HP or less. Bosses get a different
            // refusal text.
            if (currentHp > maxHp * requiredThreshold) {
                if (player.m_9236_().m_5776_()) {
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0f, 0.8f);
                } else {
                    if (isBossEntity(target)) {
                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.boss_resist"), true);
                    } else {
                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppet_hp_too_high"), true);
                    }
                }
                return;
            }

            // From here on the work is server-only. Every refusal above leaves the held mask and
            // the player's souls untouched.
            if (!player.m_9236_().m_5776_()) {
                ServerLevel serverLevel = (ServerLevel) player.m_9236_();
                // Check crowd capacity
                int puppetCount = 0;
                // This counts living puppets of this player in the current level only. Puppets in
                // other dimensions do not count toward the cap.
                for (net.minecraft.world.entity.Entity e : serverLevel.m_8583_()) {
                    if (e instanceof Mob m && m.m_6084_() && m.getPersistentData().m_128471_("IsPuppet")) {
                        if (m.getPersistentData().m_128403_("PuppetMaster") && player.m_20148_().equals(m.getPersistentData().m_128342_("PuppetMaster"))) {
                            puppetCount++;
                        }
                    }
                }
                
                // The cap is 6. With six already alive, the seventh attempt is refused before any
                // souls are spent.
                if (puppetCount >= 6) {
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0f, 0.8f);
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppet_limit"), true);
                    return;
                }

                // Check soul cost (25)
                com.solderix.capability.PlayerMaskCapability cap = (com.solderix.capability.PlayerMaskCapability) capOpt3.resolve().get();
                // The cost of 25 is checked after the cap, so a player at the limit never loses
                // souls.
                int soulCost = 25;
                if (cap.getSoulVessel() < soulCost) {
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0f, 0.8f);
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppet_need_souls"), true);
                    return;
                }

                // Deduct soul and consume mask
                cap.consumeSoulVessel(soulCost);
                if (player instanceof ServerPlayer sp) com.solderix.network.SoldeRixNetwork.syncMaskToTracking(sp, cap.getMask());
                held.m_41774_(1);

                // Establish mastery NBT
                target.getPersistentData().m_128362_("PuppetMaster", player.m_20148_());
                target.getPersistentData().m_128379_("IsPuppet", true);
                target.getPersistentData().m_128359_("PuppetMasterName", player.m_6302_());
                target.getPersistentData().m_128405_("PuppetMode", 0);

                // Heal target to full HP upon possession
                target.m_21153_(target.m_21233_());

                // For Mobs, the old target and attacker state and navigation are cleared. The head
                // slot gets a new Puppet Mask as a visible marker, separate from the one taken
                // from the hand.
                if (target instanceof Mob mob) {
                    mob.m_6710_(null);
                    mob.m_6703_(null);
                    mob.m_21573_().m_26573_();
                    mob.m_21530_();
                    mob.m_8061_(EquipmentSlot.HEAD, new ItemStack(com.solderix.item.ModItems.PUPPET_MASK.get()));
                    mob.m_21409_(EquipmentSlot.HEAD, 0.0f);
                }

                // Make nearby puppets stop attacking the newly enslaved mob
                List<Mob> nearbyMobs = serverLevel.m_6443_(Mob.class, target.m_20191_().m_82400_(64.0), m -> m.getPersistentData().m_128471_("IsPuppet"));
                for (Mob p : nearbyMobs) {
                    if (p.m_5448_() == target) {
                        p.m_6710_(null);
                        p.m_6703_(null);
                        p.m_21573_().m_26573_();
                    }
                }

                // Enslavement sound and particles
                serverLevel.m_5594_(null, target.m_20183_(), net.minecraft.sounds.SoundEvents.f_12049_, net.minecraft.sounds.SoundSource.PLAYERS, 1.5f, 1.2f);
                serverLevel.m_5594_(null, target.m_20183_(), net.minecraft.sounds.SoundEvents.f_11887_, net.minecraft.sounds.SoundSource.PLAYERS, 1.5f, 0.9f);
                for (int i = 0; i < 30; i++) {
                    double px = target.m_20185_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                    double py = target.m_20186_() + 0.5 + serverLevel.f_46441_.m_188500_() * 1.0;
                    double pz = target.m_20189_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                    serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123771_, px, py, pz, 1, 0.0, 0.1, 0.0, 0.05);
                }

                // Success passes false as the second argument, while every refusal in this branch
                // passes true.
                player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.puppet_enslaved"), false);
            }
            return;
        }

        // Start Soul Possession of mob if Soul Detachment is active
        boolean isDetached = player.m_21023_(com.solderix.effect.ModMobEffects.SOUL_DETACHMENT.get());
        boolean isSpiderEscape = player.getPersistentData().m_128471_("SpiderEscapeActive");
        // Possession starts from either Soul Detachment or an active spider escape. Players are
        // never valid targets, but Wooden Dolls are.
        if ((isDetached || isSpiderEscape) && targetEntity instanceof LivingEntity target && target.m_6084_() && !(target instanceof Player)) {
            // Found valid target entity! Cancel interaction to override any other interactions
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);

            if (!player.m_9236_().m_5776_()) {
                boolean isHumanoid = isHumanoidEntity(target);
                // These are one-element arrays so the capability lambda below can write results
                // back.
                boolean[] hasBeastPossession = {false};
                net.minecraft.world.item.ItemStack[] egoStackToEquip = {net.minecraft.world.item.ItemStack.f_41583_};

                // Check the worn mask first
                player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> {
                    net.minecraft.world.item.ItemStack worn = cap.getMask();
                    if (worn.m_150930_(ModItems.EGO_MASK.get())) {
                        egoStackToEquip[0] = worn.m_41777_();
                        if (net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(com.solderix.enchantment.ModEnchantments.BEAST_POSSESSION.get(), worn) > 0) {
                            hasBeastPossession[0] = true;
                        }
                    }
                });

                // The inventory is scanned only if the worn mask lacks Beast Possession. The first
                // Ego Mask found is kept as a fallback, and the first enchanted one replaces it
                // and ends the scan.
                if (!hasBeastPossession[0]) {
                    // Check inventory as fallback / preferred mask if multiple masks present
                    for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                        net.minecraft.world.item.ItemStack st = player.m_150109_().m_8020_(i);
                        if (st.m_150930_(ModItems.EGO_MASK.get())) {
                            if (egoStackToEquip[0].m_41619_()) {
                                egoStackToEquip[0] = st.m_41777_();
                            }
                            if (net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(com.solderix.enchantment.ModEnchantments.BEAST_POSSESSION.get(), st) > 0) {
                                hasBeastPossession[0] = true;
                                egoStackToEquip[0] = st.m_41777_();
                                break;
                            }
                        }
                    }
                }

                // Check Beast Possession enchantment if mob is not humanoid
                if (!isHumanoid && !hasBeastPossession[0]) {
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0f, 0.7f);
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.possession_requires_beast_enchant"), true);
                    return;
                }

                float maxHp = target.m_21233_();
                float currentHp = target.m_21223_();
                // Wooden Dolls are always possessible (no HP restriction)
                boolean isDoll = target instanceof com.solderix.entity.custom.WoodenDollEntity;
                float requiredThreshold = getPossessionHpThreshold(target);
                // Wooden Dolls skip the HP test. Everything else uses the same fraction rule as
                // enslaving.
                boolean isHpReady = isDoll || currentHp <= maxHp * requiredThreshold;

                if (isHpReady) {
                    ServerLevel serverLevel = (ServerLevel) player.m_9236_();

                    BlockPos targetPos = target.m_20183_();

                    // Save original coordinates and rotations to track pre-possession state
                    double origX = player.m_20185_();
                    double origY = player.m_20186_();
                    double origZ = player.m_20189_();
                    float origYaw = player.m_146908_();
                    float origPitch = player.m_146909_();

                    // Ego Mask to store in the capability
                    net.minecraft.world.item.ItemStack maskToSet = egoStackToEquip[0].m_41619_() ? new net.minecraft.world.item.ItemStack(ModItems.EGO_MASK.get()) : egoStackToEquip[0];
                    maskToSet.m_41764_(1);

                    // A spider escape leaves no body behind. It clears its flag and timer and
                    // removes three effects instead.
                    if (isSpiderEscape) {
                        // Clear spider escape state immediately (no volitional return body clone)
                        player.getPersistentData().m_128379_("SpiderEscapeActive", false);
                        player.getPersistentData().m_128405_("SpiderEscapeTimer", 0);
                        player.m_21195_(net.minecraft.world.effect.MobEffects.f_19596_);
                        player.m_21195_(net.minecraft.world.effect.MobEffects.f_19603_);
                        player.m_21195_(net.minecraft.world.effect.MobEffects.f_19611_);
                    } else {
                        // 1. Prepare volitional return body clone based on current morph
                        // Read current morph form from capability
                        final String prevMorph = player.getCapability(PlayerMaskProvider.PLAYER_MASK)
                                .map(PlayerMaskCapability::getPossessedMobType).orElse("");
                        LivingEntity oldBodyClone;
                        if (prevMorph != null && !prevMorph.isEmpty()) {
                            // Doll morphs are matched by substring before any registry lookup, so
                            // each doll type gets its own entity class.
                            if (prevMorph.contains("copper_doll")) {
                                oldBodyClone = new com.solderix.entity.custom.CopperDollEntity(ModEntities.COPPER_DOLL.get(), serverLevel);
                            } else if (prevMorph.contains("clay_doll")) {
                                oldBodyClone = new com.solderix.entity.custom.ClayDollEntity(ModEntities.CLAY_DOLL.get(), serverLevel);
                            } else if (prevMorph.contains("wooden_doll")) {
                                oldBodyClone = new com.solderix.entity.custom.WoodenDollEntity(ModEntities.WOODEN_DOLL.get(), serverLevel);
                            } else {
                                // Any other morph is rebuilt from the registry and loaded with the
                                // saved mob data, but only when that data is non-empty. An unknown
                                // id or a non-living type gives null, which falls through to the
                                // default doll.
                                net.minecraft.world.entity.EntityType<?> morphType = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getValue(new net.minecraft.resources.ResourceLocation(prevMorph));
                                if (morphType != null) {
                                    net.minecraft.world.entity.Entity e = morphType.m_20615_(serverLevel);
                                    if (e instanceof LivingEntity living) {
                                        player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> {
                                            // Restore the previous morph's saved mob data onto the clone
                                            CompoundTag savedNbt = cap.getPossessedMobNbt();
                                            if (savedNbt != null && !savedNbt.m_128456_()) {
                                                living.m_20258_(savedNbt);
                                            }
                                        });
                                        oldBodyClone = living;
                                    } else {
                                        oldBodyClone = null;
                                    }
                                } else {
                                    oldBodyClone = null;
                                }
                            }
                        } else {
                            oldBodyClone = null;
                        }

                        // With no morph body, a Wooden Doll becomes the dormant player body. Its
                        // UUID and the player's exact position, rotation and dimension are stored
                        // under the SoulOrig* keys.
                        if (oldBodyClone == null) {
                            // Default clone is Wooden Doll
                            WoodenDollEntity playerClone = new WoodenDollEntity(ModEntities.WOODEN_DOLL.get(), serverLevel);
                            playerClone.setDormantPlayerBody(player.m_20148_(), player.m_6302_(), net.minecraft.world.item.ItemStack.f_41583_);
                            oldBodyClone = playerClone;

                            // Save return spawn points and original clones in persistent data
                            player.getPersistentData().m_128362_("SoulDormantBodyUUID", playerClone.m_20148_());
                            player.getPersistentData().m_128347_("SoulOrigX", origX);
                            player.getPersistentData().m_128347_("SoulOrigY", origY);
                            player.getPersistentData().m_128347_("SoulOrigZ", origZ);
                            player.getPersistentData().m_128350_("SoulOrigYaw", origYaw);
                            player.getPersistentData().m_128350_("SoulOrigPitch", origPitch);
                            player.getPersistentData().m_128359_("SoulOrigDim", serverLevel.m_46472_().m_135782_().toString());
                            player.getPersistentData().m_128359_("SoulOrigMorphType", "");
                        } else {
                            // Returning to a previous morph body
                            if (oldBodyClone instanceof com.solderix.entity.custom.WoodenDollEntity wDoll) {
                                wDoll.clearDormantPlayerBody();
                                wDoll.setDollMask(net.minecraft.world.item.ItemStack.f_41583_);

                                // Restore original Wooden Doll's upgrades if saved during native doll possession
                                if (player.getPersistentData().m_128441_("SoulPossessedDollUpgrades")) {
                                    net.minecraft.nbt.ListTag savedUpgs = player.getPersistentData().m_128437_("SoulPossessedDollUpgrades", 8);
                                    wDoll.setUpgradesFromListTag(savedUpgs);
                                    player.getPersistentData().m_128473_("SoulPossessedDollUpgrades");
                                }

                                boolean dollHasGuardianCore = wDoll.hasUpgrade("guardian_core");
                                // Each guard post value falls back in order: the saved guard post,
                                // then the doll's recorded position, then the player's current
                                // value. The pose falls back to SoulOrigDollPose.
                                double guardPostX = player.getPersistentData().m_128441_("SoulPossessedDollGuardPostX") ? player.getPersistentData().m_128459_("SoulPossessedDollGuardPostX") : (player.getPersistentData().m_128441_("SoulPossessedDollOrigX") ? player.getPersistentData().m_128459_("SoulPossessedDollOrigX") : origX);
                                double guardPostY = player.getPersistentData().m_128441_("SoulPossessedDollGuardPostY") ? player.getPersistentData().m_128459_("SoulPossessedDollGuardPostY") : (player.getPersistentData().m_128441_("SoulPossessedDollOrigY") ? player.getPersistentData().m_128459_("SoulPossessedDollOrigY") : origY);
                                double guardPostZ = player.getPersistentData().m_128441_("SoulPossessedDollGuardPostZ") ? player.getPersistentData().m_128459_("SoulPossessedDollGuardPostZ") : (player.getPersistentData().m_128441_("SoulPossessedDollOrigZ") ? player.getPersistentData().m_128459_("SoulPossessedDollOrigZ") : origZ);
                                float guardPostYaw = player.getPersistentData().m_128441_("SoulPossessedDollGuardPostYaw") ? player.getPersistentData().m_128457_("SoulPossessedDollGuardPostYaw") : (player.getPersistentData().m_128441_("DollPossessInitialYaw") ? player.getPersistentData().m_128457_("DollPossessInitialYaw") : origYaw);
                                int guardPostPose = player.getPersistentData().m_128441_("SoulPossessedDollGuardPostPose") ? player.getPersistentData().m_128451_("SoulPossessedDollGuardPostPose") : player.getPersistentData().m_128451_("SoulOrigDollPose");
                                wDoll.setGuardPost(guardPostX, guardPostY, guardPostZ, guardPostYaw, guardPostPose);

                                double dx = origX - guardPostX;
                                double dy = origY - guardPostY;
                                double dz = origZ - guardPostZ;
                                double distSq = dx * dx + dy * dy + dz * dz;

                                if (dollHasGuardianCore) {
                                    // This compares squared distances: 0.25 means within 0.5
                                    // blocks, and 1296 means beyond 36 blocks. Both cases snap to
                                    // the post. At 10 blocks away, distSq is 100, so the doll
                                    // appears at the player and walks back at speed 1.25.
                                    if (distSq <= 0.25 || distSq > 1296.0) {
                                        // Snap returning doll to its static Guardian anchor post directly
                                        wDoll.m_7678_(guardPostX, guardPostY, guardPostZ, guardPostYaw, 0.0F);
                                        wDoll.m_146922_(guardPostYaw);
                                        wDoll.m_5616_(guardPostYaw);
                                        wDoll.m_5618_(guardPostYaw);
                                        // The rotation fields are also set directly so the snapped
                                        // doll does not visibly turn from its old facing.
                                        wDoll.f_19859_ = guardPostYaw;
                                        wDoll.f_20886_ = guardPostYaw;
                                        wDoll.f_20884_ = guardPostYaw;

                                        // Apply Guardian Core static post setup
                                        wDoll.setPoseIndex(guardPostPose);
                                        wDoll.setGuardianActive(false);
                                    } else {
                                        // Teleport to possession position and active-guard path back to post pose
                                        wDoll.m_7678_(origX, origY, origZ, origYaw, origPitch);
                                        wDoll.m_5616_(origYaw);
                                        wDoll.m_5618_(origYaw);
                                        wDoll.setPoseIndex(guardPostPose);
                                        wDoll.setGuardianActive(true);
                                        wDoll.m_21573_().m_26519_(guardPostX, guardPostY, guardPostZ, 1.25);
                                    }
                                } else {
                                    // Regular Wooden Doll: teleport to original position and pose
                                    wDoll.m_7678_(origX, origY, origZ, origYaw, origPitch);
                                    wDoll.m_5616_(origYaw);
                                    wDoll.m_5618_(origYaw);
                                    wDoll.setPoseIndex(guardPostPose);
                                }
                            } else {
                                // Morph clone: strip dormant-body, mask and puppet markers
                                oldBodyClone.getPersistentData().m_128473_("IsDormantPlayerBody");
                                oldBodyClone.getPersistentData().m_128473_("OriginalPlayerUUID");
                                oldBodyClone.getPersistentData().m_128473_("OriginalPlayerName");
                                oldBodyClone.getPersistentData().m_128473_("DormantBodyMask");
                                oldBodyClone.getPersistentData().m_128473_("DollMask");
                                oldBodyClone.getPersistentData().m_128473_("IsPuppet");
                                oldBodyClone.getPersistentData().m_128473_("PuppetMaster");
                            }
                        }

                        // Position and Rotate the returning clone (skip native dolls which were already teleported above)
                        if (!(oldBodyClone instanceof com.solderix.entity.custom.WoodenDollEntity)) {
                            oldBodyClone.m_7678_(origX, origY, origZ, origYaw, origPitch);
                            oldBodyClone.m_5616_(player.m_6080_());
                            oldBodyClone.m_5618_(player.f_20883_);
                        }
                        oldBodyClone.m_6593_(null);
                        oldBodyClone.m_20340_(false);

                        // Clear all equipment on the clone
                        for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
                            oldBodyClone.m_8061_(slot, net.minecraft.world.item.ItemStack.f_41583_);
                        }
                        if (oldBodyClone instanceof net.minecraft.world.entity.Mob m) {
                            m.m_21557_(false);
                            m.m_21530_();
                            for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
                                m.m_21409_(slot, 0.0f);
                            }
                        }

                        // Set low health (max 4.0) and briefly slow and weaken the clone
                        if (!(oldBodyClone instanceof com.solderix.entity.custom.WoodenDollEntity)) {
                            oldBodyClone.m_21153_(Math.min(4.0f, oldBodyClone.m_21233_()));
                            oldBodyClone.m_7292_(new MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19597_, 40, 4, false, false, true));
                            oldBodyClone.m_7292_(new MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19613_, 40, 4, false, false, true));
                        } else {
                            // Dolls return at full health
                            oldBodyClone.m_21153_(oldBodyClone.m_21233_());
                        }

                        // Spawn clone in world
                        serverLevel.m_7967_(oldBodyClone);

                        // Sync the cleared mask to tracking players
                        com.solderix.network.SoldeRixNetwork.syncEntityMaskToTracking(oldBodyClone, net.minecraft.world.item.ItemStack.f_41583_);
                    }

                    // 2. Transport PLAYER to possessed entity body!
                    player.m_6021_(target.m_20185_(), target.m_20186_(), target.m_20189_());

                    // Possession sounds and particles at the target
                    serverLevel.m_5594_(null, targetPos, SoundEvents.f_215771_, SoundSource.PLAYERS, 1.5f, 1.0f);
                    serverLevel.m_5594_(null, targetPos, SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0f, 1.0f);
                    // There are 40 iterations, and each sends one scattered particle plus one at
                    // the target's centre 0.8 up, 80 in total.
                    for (int i = 0; i < 40; i++) {
                        double px = target.m_20185_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                        double py = target.m_20186_() + 0.5 + serverLevel.f_46441_.m_188500_() * 1.0;
                        double pz = target.m_20189_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                        serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_235898_, px, py, pz, 1, 0.0, 0.1, 0.0, 0.05);
                        serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_235902_, target.m_20185_(), target.m_20186_() + 0.8, target.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
                    }

                    // Record the possessed doll's state and hand its items to the player
                    if (target instanceof com.solderix.entity.custom.WoodenDollEntity tDoll) {
                        // Store original body's pose to return to later as non-player clone
                        int directDollPose = tDoll.getPoseIndex();
                        player.getPersistentData().m_128405_("SoulOrigDollPose", directDollPose);
                        String dType = tDoll instanceof com.solderix.entity.custom.CopperDollEntity ? "copper_doll" :
                                       (tDoll instanceof com.solderix.entity.custom.ClayDollEntity ? "clay_doll" : "wooden_doll");
                        player.getPersistentData().m_128359_("SoulOrigDollType", dType);

                        // Capture initial possess Yaw of player's target and reset move/settle tracking
                        player.getPersistentData().m_128350_("DollPossessInitialYaw", tDoll.m_146908_());
                        player.getPersistentData().m_128379_("HasMovedSinceDollPossession", false);
                        player.getPersistentData().m_128405_("DollPossessSettleTicks", 0);

                        // Back up current Wooden Doll's upgrades so we can restore them when the doll returns
                        net.minecraft.nbt.ListTag directUpgTag = new net.minecraft.nbt.ListTag();
                        // Upgrades are saved as a list of strings. The return path reads them back
                        // with list type 8.
                        for (String u : tDoll.getUpgrades()) directUpgTag.add(net.minecraft.nbt.StringTag.m_129297_(u));
                        player.getPersistentData().m_128365_("SoulPossessedDollUpgrades", directUpgTag);

                        double destX = tDoll.m_20185_();
                        double destY = tDoll.m_20186_();
                        double destZ = tDoll.m_20189_();
                        float destYaw = tDoll.m_146908_();
                        // Store original guard position so we can return to it when possession ends
                        double guardX = tDoll.getPersistentData().m_128441_("GuardPostX") ? tDoll.getPersistentData().m_128459_("GuardPostX") : destX;
                        double guardY = tDoll.getPersistentData().m_128441_("GuardPostY") ? tDoll.getPersistentData().m_128459_("GuardPostY") : destY;
                        double guardZ = tDoll.getPersistentData().m_128441_("GuardPostZ") ? tDoll.getPersistentData().m_128459_("GuardPostZ") : destZ;
                        float guardYaw = tDoll.getPersistentData().m_128441_("GuardPostYaw") ? tDoll.getPersistentData().m_128457_("GuardPostYaw") : destYaw;
                        int guardPose = tDoll.getPersistentData().m_128441_("GuardPostPose") ? tDoll.getPersistentData().m_128451_("GuardPostPose") : directDollPose;

                        player.getPersistentData().m_128347_("SoulPossessedDollGuardPostX", guardX);
                        player.getPersistentData().m_128347_("SoulPossessedDollGuardPostY", guardY);
                        player.getPersistentData().m_128347_("SoulPossessedDollGuardPostZ", guardZ);
                        player.getPersistentData().m_128350_("SoulPossessedDollGuardPostYaw", guardYaw);
                        player.getPersistentData().m_128405_("SoulPossessedDollGuardPostPose", guardPose);

                        // Also keep the doll's position as a fallback guard post
                        player.getPersistentData().m_128347_("SoulPossessedDollOrigX", destX);
                        player.getPersistentData().m_128347_("SoulPossessedDollOrigY", destY);
                        player.getPersistentData().m_128347_("SoulPossessedDollOrigZ", destZ);
                        if (tDoll.m_20148_() != null) player.getPersistentData().m_128362_("SoulPossessedDollUUID", tDoll.m_20148_());

                        // Give all equipment items of Wooden Doll directly to player
                        for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
                            net.minecraft.world.item.ItemStack item = tDoll.m_6844_(slot);
                            if (!item.m_41619_()) {
                                if (!player.m_150109_().m_36054_(item)) {
                                    player.m_36176_(item, false);
                                }
                            }
                        }

                        // Give custom DollInventory items
                        if (tDoll.getPersistentData().m_128441_("DollInventory")) {
                            // Type 10 reads DollInventory as a list of compounds. Entries that
                            // read back as empty stacks are skipped.
                            net.minecraft.nbt.ListTag dollInv = tDoll.getPersistentData().m_128437_("DollInventory", 10);
                            for (int i = 0; i < dollInv.size(); i++) {
                                net.minecraft.nbt.CompoundTag itemTag = dollInv.m_128728_(i);
                                net.minecraft.world.item.ItemStack stack = net.minecraft.world.item.ItemStack.m_41712_(itemTag);
                                if (!stack.m_41619_()) {
                                    if (!player.m_150109_().m_36054_(stack)) {
                                        player.m_36176_(stack, false);
                                    }
                                }
                            }
                        }

                        // Give Doll Mask directly to player inventory
                        net.minecraft.world.item.ItemStack dMask = tDoll.getDollMask();
                        // The doll's mask is handed over unless it is an Ego Mask, since the
                        // possession itself keeps one.
                        if (!dMask.m_41619_() && !dMask.m_150930_(ModItems.EGO_MASK.get())) {
                            if (!player.m_150109_().m_36054_(dMask)) {
                                player.m_36176_(dMask, false);
                            }
                        }
                    }

                    // 3. Serialize Mob NBT for persistence
                    net.minecraft.nbt.CompoundTag targetMobNbt = new net.minecraft.nbt.CompoundTag();
                    // Any exception during saving is swallowed. The tag then keeps whatever was
                    // written before it, possibly nothing, and possession still goes ahead.
                    try {
                        target.m_20240_(targetMobNbt);
                        if (target instanceof net.minecraft.world.entity.monster.Slime slimeTarget) {
                            // Slime size is stored under SlimeSize alongside the saved data.
                            targetMobNbt.m_128405_("SlimeSize", slimeTarget.m_33632_());
                        }
                    } catch (Exception e) {
                        // Ignore
                    }

                    // Remove target mob from world
                    target.m_146870_();

                    // 4. Update Player Capabilities
                    // Remove Soul Detachment
                    player.m_21195_(com.solderix.effect.ModMobEffects.SOUL_DETACHMENT.get());

                    // Initialize possessed mob data in Player Capabilities
                    String entityTypeKey = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_()).toString();
                    
                    // Saved upgrades are joined with commas: a list of "a" and "b" becomes "a,b".
                    // With no backup the string stays empty.
                    String dollUpgradesStr = "";
                    if (player.getPersistentData().m_128441_("SoulPossessedDollUpgrades")) {
                        net.minecraft.nbt.ListTag upgs = player.getPersistentData().m_128437_("SoulPossessedDollUpgrades", 8);
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < upgs.size(); i++) {
                            if (i > 0) sb.append(",");
                            sb.append(upgs.m_128778_(i));
                        }
                        dollUpgradesStr = sb.toString();
                    }
                    final String fDollUpgs = dollUpgradesStr;

                    // All capability fields are set before the single synchronise call, so clients
                    // receive them together.
                    player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> {
                        cap.setEgoMask(maskToSet, player); // Transfer the Ego Mask card
                        cap.setPossessedMobType(entityTypeKey);
                        cap.setPossessedOriginalPlayerUUID(player.m_20148_());
                        cap.setPossessedOriginalPlayerName(player.m_6302_());
                        cap.setPossessedMobNbt(targetMobNbt);
                        cap.setDollUpgrades(fDollUpgs);
                        cap.synchronise();
                    });

                    // Apply scalable morph bonuses
                    com.solderix.capability.MorphAttributeManager.applyMorphAttributes(player, entityTypeKey);

                    // Refresh hitbox to the new form
                    player.m_6210_();

                    // Apply post-possession HP / Hunger penalties depending on state
                    // Check if player is returning to their own dormant body (friendly exit)
                    boolean isReturningToOwnBody = (target instanceof WoodenDollEntity wDoll
                            && wDoll.getPersistentData().m_128471_("IsDormantPlayerBody")
                            && player.m_20148_().equals(wDoll.getPersistentData().m_128342_("OriginalPlayerUUID")));

                    // A spider escape into any other body halves max HP, sets food to 12 and
                    // saturation to 2, and adds five effects lasting 240, 240, 140, 60 and 100
                    // ticks.
                    if (isSpiderEscape && !isReturningToOwnBody) {
                        // Post-escape state: halved HP, reduced food. Skipped when returning to own body
                        // (own-body return = friendly departure, restore full HP)
                        player.m_21153_(player.m_21233_() * 0.5f);
                        player.m_36324_().m_38705_(12);
                        player.m_36324_().m_38717_(2.0f);

                        // Escape potion effects to simulate an exhausted body
                        player.m_7292_(new MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19597_, 240, 1));
                        player.m_7292_(new MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19613_, 240, 1));
                        player.m_7292_(new MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19604_, 140, 0));
                        player.m_7292_(new MobEffectInstance(net.minecraft.world.effect.MobEffects.f_216964_, 60, 0));
                        player.m_7292_(new MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19605_, 100, 0));

                        player.m_5661_(Component.m_237115_("message.solderix.body_resist"), true);
                        player.m_5496_(net.minecraft.sounds.SoundEvents.f_12609_, 1.2f, 0.7f);
                    } else {
                        // Successful transfer state: Full HP and energized buffs
                        player.m_21153_(player.m_21233_());
                        player.m_36324_().m_38705_(20);
                        player.m_36324_().m_38717_(10.0f);

                        // Add short Regeneration and Absorption on entry
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 1));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 600, 2));

                        player.m_5661_(Component.m_237115_("message.solderix.possession_success"), false);
                    }
                } else {
                    // Failed possession due to targets HP being too high
                    player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0f, 1.5f); // Dismissive error sound
                    if (isBossEntity(target)) {
                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.boss_resist"), true);
                    } else {
                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.possession_failed_hp"), true);
                    }
                }
            }
        }
    }

}
