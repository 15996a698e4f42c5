package com.solderix.events;

import com.solderix.forge.AnvilForgeManager;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "solderix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModEvents {

    /** Right-click with an item: forge flame feeding, astral dungeon rocket block, doll self-repair */
    @SubscribeEvent
    public static void onPlayerRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();

        // Forge flame feeding is checked first and returns, so the dungeon rocket block and doll
        // repair never see a click that fed the flame.
        if (AnvilForgeManager.tryFeedForgeFlame(player, event.getHand())) {
            event.setCanceled(true);
            // Sided success so the client swings the hand
            event.setCancellationResult(InteractionResult.m_19078_(player.m_9236_().m_5776_()));
            return;
        }

        // --- ASTRAL DUNGEON ALERT SYSTEM ---
        if (player.getPersistentData().m_128471_("InAstralDungeon")) {
            // Alert if they try to use a Firework Rocket
            if (event.getItemStack().m_150930_(net.minecraft.world.item.Items.f_42688_)) {
                // The rocket is blocked on both sides, but only the server plays the alert, so the
                // sound is heard once.
                event.setCanceled(true); // Block the flight
                if (!player.m_9236_().m_5776_() && player instanceof net.minecraft.server.level.ServerPlayer sp) {
                    long now = sp.m_9236_().m_46467_();
                    // At 20 ticks per second, 40 ticks is 2 seconds. Holding use or spamming
                    // clicks keeps the flight blocked but plays the sound at most once per window.
                    if (now - sp.getPersistentData().m_128454_("LastRocketAlert") > 40L) { // 2-second cooldown
                        sp.getPersistentData().m_128356_("LastRocketAlert", now);
                        // Play a warning sound
                        sp.m_284548_().m_5594_(null, sp.m_20183_(), net.minecraft.sounds.SoundEvents.f_11914_, net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 0.8F);
                    }
                }
                // Returns on both sides, so a soul-projected doll in the dungeon cannot spend a
                // rocket as a repair item.
                return; // Stop further processing like doll repairs
            }
        }

        // --- DOLL SELF-REPAIR VIA SOUL PROJECTION ---
        // While the player is a soul-projected doll, right-clicking with a repair material
        // immediately heals them using sounds specific to their original material type.
        if (player.getPersistentData().m_128471_("IsSoulProjected")
                && player.getPersistentData().m_128441_("SoulOrigDollType")) {
            String dollType = player.getPersistentData().m_128461_("SoulOrigDollType");
            ItemStack held = event.getItemStack();
            
            // A zero value means the held item is not a repair material for this doll type. The
            // event is then left alone and the item's normal use goes ahead.
            float repairValue = 0f;
            SoundEvent repairSound1 = null;
            SoundEvent repairSound2 = null;
            net.minecraft.world.level.block.Block particleBlock = null;
            
            // Doll types are matched by exact string. Any unrecognised or empty type falls to the
            // last branch, which repairs with tag-matched items.
            if ("copper_doll".equals(dollType)) {
                if (held.m_150930_(net.minecraft.world.item.Items.f_151000_) || held.m_150930_(net.minecraft.world.item.Items.f_151004_)) repairValue = 30f;
                else if (held.m_150930_(net.minecraft.world.item.Items.f_151052_)) repairValue = 8f;
                repairSound1 = net.minecraft.sounds.SoundEvents.f_144119_;
                repairSound2 = net.minecraft.sounds.SoundEvents.f_11671_;
                particleBlock = net.minecraft.world.level.block.Blocks.f_152504_;
            } else if ("clay_doll".equals(dollType)) {
                if (held.m_150930_(net.minecraft.world.item.Items.f_41995_) || held.m_150930_(net.minecraft.world.item.Items.f_42199_)) repairValue = 15f;
                else if (held.m_150930_(net.minecraft.world.item.Items.f_42460_) || held.m_150930_(net.minecraft.world.item.Items.f_42461_)) repairValue = 5f;
                repairSound1 = net.minecraft.sounds.SoundEvents.f_12447_;
                repairSound2 = net.minecraft.sounds.SoundEvents.f_144094_;
                particleBlock = net.minecraft.world.level.block.Blocks.f_50076_;
            } else { // Any other doll type
                if (held.m_204117_(net.minecraft.tags.ItemTags.f_13182_)) repairValue = 8f;
                else if (held.m_204117_(net.minecraft.tags.ItemTags.f_13168_)) repairValue = 4f;
                repairSound1 = net.minecraft.sounds.SoundEvents.f_12635_;
                repairSound2 = net.minecraft.sounds.SoundEvents.f_11688_;
                particleBlock = net.minecraft.world.level.block.Blocks.f_50705_;
            }

            if (repairValue > 0) {
                if (player.m_21223_() < player.m_21233_()) {
                    if (!player.m_9236_().m_5776_()) {
                        // The flag brackets the heal call so other handlers reacting to this heal
                        // can tell it came from a repair. Setting and removing must stay on either
                        // side of the heal, or the flag is missing or left behind.
                        player.getPersistentData().m_128379_("IsRepairHealing", true);
                        player.m_5634_(repairValue);
                        player.getPersistentData().m_128473_("IsRepairHealing");
                        if (repairSound1 != null) player.m_9236_().m_5594_(null, player.m_20183_(), repairSound1, net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.0f);
                        if (repairSound2 != null) player.m_9236_().m_5594_(null, player.m_20183_(), repairSound2, net.minecraft.sounds.SoundSource.PLAYERS, 0.4f, 1.2f);
                        
                        // Particles are sent from the server level, so every nearby player sees
                        // the burst, centred one block above the feet.
                        if (player.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl && particleBlock != null) {
                            sl.m_8767_(new net.minecraft.core.particles.BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_, particleBlock.m_49966_()), player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 15, 0.3, 0.4, 0.3, 0.05);
                        }
                        // Creative players repair without using up the item.
                        if (!player.m_7500_()) held.m_41774_(1); // consume repair item
                        // Health is read after the heal and cut to whole numbers, so 17.5 of 20
                        // shows as 17/20.
                        player.m_5661_(net.minecraft.network.chat.Component.m_237110_("message.solderix.doll_self_repaired", (int)player.m_21223_(), (int)player.m_21233_()), true);
                    }
                    // Swing the hand for immediate animation feedback & prevent item from being equipped
                    player.m_6674_(event.getHand());
                    event.setCancellationResult(InteractionResult.m_19078_(player.m_9236_().m_5776_()));
                    event.setCanceled(true);
                } else {
                    // Player is already at full health
                    if (!player.m_9236_().m_5776_()) {
                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.doll_health_full"), true);
                    }
                    // At full health the click is still cancelled, so holding a repair material
                    // never falls through to the item's own use.
                    event.setCancellationResult(InteractionResult.m_19078_(player.m_9236_().m_5776_()));
                    event.setCanceled(true);
                }
            }
        }
    }

    // ── Totem Aura Protection ───────────────────────────────────────────────

    @SubscribeEvent
    public static void onExplosionStart(net.minecraftforge.event.level.ExplosionEvent.Start event) {
        if (event.getExplosion().getExploder() instanceof net.minecraft.world.entity.monster.Creeper creeper) {
            if (com.solderix.block.entity.TotemBlockEntity.isInsideTotemAura(creeper.m_9236_(), creeper.m_20183_(), com.solderix.item.ModItems.CREEPER_MASK.get())) {
                // Only creepers inside an aura keyed to the creeper mask are stopped. Other
                // explosions are untouched.
                event.setCanceled(true);
                creeper.m_32283_(-1); // Make the creeper stop swelling
            }
        }
    }

    /** Left-click on a block: blueprint point A, alchemical blocks, quarry routing and anvil forge strikes */
    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getEntity().m_21205_().m_41720_() instanceof com.solderix.item.custom.CustomBlueprintItem || 
            event.getEntity().m_21206_().m_41720_() instanceof com.solderix.item.custom.CustomBlueprintItem) {
            
            // When both hands hold a blueprint, the main hand's stack wins.
            ItemStack bpStack = event.getEntity().m_21205_().m_41720_() instanceof com.solderix.item.custom.CustomBlueprintItem 
                ? event.getEntity().m_21205_() : event.getEntity().m_21206_();

            if (!com.solderix.item.custom.CustomBlueprintItem.hasStructure(bpStack)) {
                // Empty blueprint: left-click sets point A of the region to save
                if (com.solderix.architect.ArchitectManager.hasRealityArchitectLevel2(event.getEntity())) {
                    // Cancelled on both sides so the block is not broken. Point A is only stored
                    // and announced on the client.
                    event.setCanceled(true);
                    if (event.getLevel().m_5776_()) {
                        com.solderix.architect.ArchitectManager.blueprintPointA = event.getPos();
                        event.getEntity().m_5661_(net.minecraft.network.chat.Component.m_237110_("message.solderix.blueprint_point_a_set", event.getPos().m_123344_()), true);
                        event.getEntity().m_5496_((SoundEvent) net.minecraft.sounds.SoundEvents.f_12490_.get(), 1.0F, 1.0F);
                    }
                    return;
                } else {
                    event.getEntity().m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.blueprint_need_architect_2"), true);
                    event.setCanceled(true); // Suppress regular breaking since this is a magical tool
                    return;
                }
            }
        }

        // ── Alchemical blocks ──────────────────────
        net.minecraft.world.level.block.state.BlockState original = 
            com.solderix.architect.AlchemicalBlockManager.getOriginalState(event.getLevel(), event.getPos());
        
        // Neither branch returns, so a click on an alchemical block still goes on to quarry
        // routing and anvil handling below.
        if (original != null) {
            // If targeting an alchemical block, sync its original state to the player
            if (!event.getLevel().m_5776_() && event.getEntity() instanceof net.minecraft.server.level.ServerPlayer sp) {
                com.solderix.architect.AlchemicalBlockManager.syncToPlayer(sp, event.getPos(), original);
            }
            
            // Play the original block's hit sound for the player immediately
            if (event.getLevel().m_5776_()) {
                event.getLevel().m_5594_(event.getEntity(), event.getPos(), original.m_60827_().m_56778_(), net.minecraft.sounds.SoundSource.BLOCKS, 0.6F, 1.0F);
            }
        }

        // Reality Architect Quarry Routing
        if (com.solderix.architect.ArchitectManager.isRealityArchitectActive(event.getEntity())) {
            // The quarry click is cancelled on both sides but only handled on the client.
            event.setCanceled(true);
            if (event.getLevel().m_5776_()) {
                com.solderix.architect.ArchitectManager.handleLeftClickQuarry(event.getEntity(), event.getPos());
            }
            return;
        }

        // Anvil Forge channel strike
        if (AnvilForgeManager.isForgeAnvil(event.getLevel().m_8055_(event.getPos()))) {
            
            // With the Forge Hammer in hand, the client registers the strike directly
            // and the event is cancelled so the anvil is not broken.
            if (event.getLevel().m_5776_() && (event.getEntity().m_21205_().m_150930_(com.solderix.item.ModItems.FORGE_HAMMER.get()) || event.getEntity().m_21206_().m_150930_(com.solderix.item.ModItems.FORGE_HAMMER.get()))) {
                // Only the client with a hammer takes this path. The server, hammer or not, falls
                // through to the manager below.
                com.solderix.client.gui.ForgeRhythmOverlay.tryStrike(event.getPos(), 0);
                event.setCanceled(true);
                return;
            }
            
            InteractionResult res = AnvilForgeManager.handleLeftClick(
                    event.getLevel(), event.getPos(), event.getEntity());
            // Breaking is suppressed only when the manager reports it acted. Otherwise the anvil
            // can be mined normally.
            if (res.m_19077_()) event.setCanceled(true);
        }
    }

    /** Anvil Forge: left-click in air with the Forge Hammer strikes the nearest forge session */
    @SubscribeEvent
    public static void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty event) {
        // Guards the client-only access below, since this handler reads the game client instance.
        if (event.getLevel().m_5776_()) {
            net.minecraft.world.entity.player.Player player = event.getEntity();
            if (player != null && (player.m_21205_().m_150930_(com.solderix.item.ModItems.FORGE_HAMMER.get()) || player.m_21206_().m_150930_(com.solderix.item.ModItems.FORGE_HAMMER.get()))) {
                net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
                if (mc.f_91077_ instanceof net.minecraft.world.phys.BlockHitResult bHit) {
                    if (com.solderix.forge.AnvilForgeManager.isForgeAnvil(player.m_9236_().m_8055_(bHit.m_82425_()))) {
                        // Without this return a hammer swing at a forge anvil would strike twice,
                        // once here and once in the block handler.
                        return; // Let LeftClickBlock handle it
                    }
                }
                // Only a session within 6 blocks that already holds material takes an air strike.
                // Otherwise the swing does nothing.
                com.solderix.client.ClientAnvilForgeManager.ClientSession session = com.solderix.client.ClientAnvilForgeManager.getNearestSession(player, 6.0);
                if (session != null && session.hasMaterial) {
                    com.solderix.client.gui.ForgeRhythmOverlay.tryStrike(session.pos, 0);
                }
            }
        }
    }

    // ── Anvil Forge: armor stands holding the forged item route clicks to the anvil ───────────────

    /** Right-click on the item-holder stand → anvil right-click at the hit position */
    @SubscribeEvent
    public static void onAnvilArmorStandInteract(PlayerInteractEvent.EntityInteractSpecific event) {
        if (event.getTarget() instanceof ArmorStand stand
                && stand.getPersistentData().m_128471_("AnvilForgeItem")) {
            // The stand is cancelled before the position check, so even an unbound stand never
            // gives up or takes items.
            event.setCanceled(true);
            long posLong = stand.getPersistentData().m_128454_("AnvilPos");
            // A stored position of zero is treated as unbound, and the click ends here.
            if (posLong == 0) return;
            BlockPos anvilPos = BlockPos.m_122022_(posLong);
            // Convert the stand-local hit position to world coordinates
            Vec3 hitVec = event.getLocalPos() != null ? event.getLocalPos().m_82549_(stand.m_20182_()) : null;
            AnvilForgeManager.handleRightClick(event.getLevel(), anvilPos, event.getEntity(), event.getHand(), hitVec);
        }
    }

    /** Left-click (attack) on the item-holder stand → anvil left-click */
    @SubscribeEvent
    public static void onAnvilArmorStandAttack(AttackEntityEvent event) {
        if (event.getTarget() instanceof ArmorStand stand
                && stand.getPersistentData().m_128471_("AnvilForgeItem")) {
            // Cancelled before the position check, so an unbound stand is also protected.
            event.setCanceled(true); // No item damage / knockback on the item model
            long posLong = stand.getPersistentData().m_128454_("AnvilPos");
            if (posLong == 0) return;
            BlockPos anvilPos = BlockPos.m_122022_(posLong);
            AnvilForgeManager.handleLeftClick(event.getEntity().m_9236_(), anvilPos, event.getEntity());
        }
    }
}
