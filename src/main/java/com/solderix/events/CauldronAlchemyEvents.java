/*
 * Handles right-clicks on cauldrons, plus a periodic server scan of dropped items, to run two
 * mechanics. The first brews a magic powder against a matching stored potion into a paint item.
 * The second is a three-stage alchemy sequence in a heated layered cauldron. The three static
 * helpers map a powder's color to its paint, its accepted potions and a hint translation key.
 * Per-position state lives in CauldronPotionManager, CauldronColorManager and
 * CauldronAlchemistManager, with tint changes mirrored to clients through SoldeRixNetwork. Alchemy
 * goes in order: submerge one item, dissolve it with a soul, then transmute block stacks; the
 * click and tick handlers each implement all three stages, so rule changes belong in both.
 */
package com.solderix.events;

import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.cauldron.CauldronAlchemistManager;
import com.solderix.cauldron.CauldronColorManager;
import com.solderix.cauldron.CauldronPotionManager;
import com.solderix.item.ModItems;
import com.solderix.item.custom.AlchemicalBlockItem;
import com.solderix.item.custom.EnchantedPaintItem;
import com.solderix.item.custom.MagicPowderItem;
import com.solderix.network.SoldeRixNetwork;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Brewing: powder + potion in a water cauldron → enchanted paint. Alchemy: submerge an item, dissolve it with a soul, then transmute blocks. */
@Mod.EventBusSubscriber(modid = "solderix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CauldronAlchemyEvents {

    /**
     * Maps the held powder's color to its paint item. It returns null for an empty stack, a
     * non-powder item or a colorless powder, and the click handler reads null as "not a brewing
     * attempt". This switch expression and the two in the next methods have no default, so the
     * Java compiler requires every color constant to be listed; adding a color means adding a case
     * to all three.
     */
    public static Item getBrewResult(ItemStack held) {
        if (held.m_41619_()) return null;
        if (!(held.m_41720_() instanceof MagicPowderItem powder)) return null;
        if (powder.getPowderColor() == null) return null;
        
        return switch (powder.getPowderColor()) {
            case RED -> ModItems.PAINT_RED.get();
            case BLUE -> ModItems.PAINT_BLUE.get();
            case YELLOW -> ModItems.PAINT_YELLOW.get();
            case GREEN -> ModItems.PAINT_GREEN.get();
            case WHITE -> ModItems.PAINT_WHITE.get();
            case BLACK -> ModItems.PAINT_BLACK.get();
            case PURPLE -> ModItems.PAINT_PURPLE.get();
            case CYAN -> ModItems.PAINT_CYAN.get();
            case ORANGE -> ModItems.PAINT_ORANGE.get();
            case BROWN -> ModItems.PAINT_BROWN.get();
        };
    }

    /** Check if potion matches required potion type for color. */
    public static boolean isMatchingPotion(ItemStack powderStack, Potion potion) {
        // Returns false for anything that is not a colored powder. Each color accepts a fixed set
        // of Potions constants compared by identity, and the sets overlap: f_43605_ is accepted by
        // GREEN, PURPLE and CYAN. f_43599_, which the click handler substitutes when no potion is
        // stored, appears only under BROWN, so in a plain water cauldron only brown powder passes.
        if (!(powderStack.m_41720_() instanceof MagicPowderItem powder)) return false;
        if (powder.getPowderColor() == null) return false;
        
        return switch (powder.getPowderColor()) {
            case RED -> potion == Potions.f_43590_ || potion == Potions.f_43591_ || potion == Potions.f_43592_;
            case BLUE -> potion == Potions.f_43621_ || potion == Potions.f_43622_;
            case YELLOW -> potion == Potions.f_43612_ || potion == Potions.f_43613_ || potion == Potions.f_43614_;
            case GREEN -> potion == Potions.f_43605_ || potion == Potions.f_43606_;
            case WHITE -> potion == Potions.f_43603_ || potion == Potions.f_43604_;
            case BLACK -> potion == Potions.f_43582_ || potion == Potions.f_43583_ || potion == Potions.f_43584_ || potion == Potions.f_43585_ || potion == Potions.f_43586_ || potion == Potions.f_43593_ || potion == Potions.f_43594_;
            case PURPLE -> potion == Potions.f_43623_ || potion == Potions.f_43581_ || potion == Potions.f_43587_ || potion == Potions.f_43588_ || potion == Potions.f_43589_ || potion == Potions.f_43605_ || potion == Potions.f_43606_ || potion == Potions.f_43618_ || potion == Potions.f_43619_ || potion == Potions.f_43620_ || potion == Potions.f_43582_ || potion == Potions.f_43583_;
            case CYAN -> potion == Potions.f_43605_ || potion == Potions.f_43606_ || potion == Potions.f_43612_ || potion == Potions.f_43613_ || potion == Potions.f_43614_ || potion == Potions.f_43603_ || potion == Potions.f_43604_ || potion == Potions.f_43621_ || potion == Potions.f_43622_;
            case ORANGE -> potion == Potions.f_43610_ || potion == Potions.f_43611_;
            case BROWN -> potion == Potions.f_43599_ || potion == Potions.f_43598_ || potion == Potions.f_43615_ || potion == Potions.f_43616_ || potion == Potions.f_43617_ || potion == Potions.f_43593_ || potion == Potions.f_43594_;
        };
    }

    /** Get translation key for specific potion requirement based on color. */
    public static String getRequiredPotionKey(ItemStack powderStack) {
        // Supplies the translation key passed as the argument of the wrong-potion message, so the
        // player learns what to pour in. Non-powder or colorless stacks get the req_unknown key.
        // These keys are kept by hand beside the lists in isMatchingPotion, so editing a list
        // calls for checking its key here.
        if (!(powderStack.m_41720_() instanceof MagicPowderItem powder)) return "potion.solderix.req_unknown";
        if (powder.getPowderColor() == null) return "potion.solderix.req_unknown";
        
        return switch (powder.getPowderColor()) {
            case RED -> "potion.solderix.req_strength";
            case BLUE -> "potion.solderix.req_water_breathing";
            case YELLOW -> "potion.solderix.req_speed";
            case GREEN -> "potion.solderix.req_invisibility";
            case WHITE -> "potion.solderix.req_night_vision";
            case BLACK -> "potion.solderix.req_harming_or_poison";
            case PURPLE -> "potion.solderix.req_healing";
            case CYAN -> "potion.solderix.req_invisibility_or_speed";
            case ORANGE -> "potion.solderix.req_fire_resistance";
            case BROWN -> "potion.solderix.req_water";
        };
    }

    /** Get RGB color from paint item. */
    public static int getPaintColor(Item paint) {
        // Only an EnchantedPaintItem that has a color yields its RGB. The value is stored per
        // position and sent to clients as a cauldron tint; elsewhere in this class -1 is the sync
        // value meaning the tint was cleared.
        if (paint instanceof EnchantedPaintItem epi && epi.getPaintColor() != null) {
            return epi.getPaintColor().getRgb();
        }
        // Fallback color if not found
        return 0x9955EE;
    }

    /**
     * Runs for each right-click on a block and returns at once unless the block is one of the two
     * cauldron blocks. The branches are tried in order: a colored powder brews, one of three
     * potion items is poured, the f_42447_ item resets the stored potion, and otherwise a heated
     * layered cauldron runs alchemy. A consumed click sets the SUCCESS result and cancels the
     * event outside the m_5776_ check, while inventory, block and manager changes happen only
     * inside it.
     */
    @SubscribeEvent
    public static void onCauldronRightClick(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        Player player = event.getEntity();
        ItemStack held = event.getItemStack();

        // Handle both cauldron types
        boolean isCauldron = state.m_60713_(Blocks.f_50256_) || state.m_60713_(Blocks.f_152476_);
        if (!isCauldron) return;

        // A non-null result selects the brewing branch before any item-type check below, so a
        // colored powder never reaches the potion, reset or alchemy branches.
        Item paintResult = getBrewResult(held);
        
        // CASE 1: Brewing Paint/Potion Recipe
        if (paintResult != null) {
            // Can only brew in Water or Potion cauldron
            if (!state.m_60713_(Blocks.f_152476_)) {
                // If empty cauldron, tell player they need potion
                if (state.m_60713_(Blocks.f_50256_)) {
                    if (!level.m_5776_()) {
                        player.m_5661_(Component.m_237115_("message.solderix.need_water_or_potion"), true);
                    }
                    // Cancelling stops the powder from being used in any other way on an empty
                    // cauldron; the message tells the player to fill it first.
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    event.setCanceled(true);
                }
                // Returning here keeps the powder from falling through to the alchemy branches
                // when the block is not the layered cauldron.
                return;
            }

            // Check potion type (if in Water Cauldron, treat as Water or use Snapshot)
            Potion currentPotion = CauldronPotionManager.getPotion(pos);
            // A missing record and the f_43598_ constant both count as water, f_43599_. For
            // example, a layered cauldron never given a potion through this class yields null
            // here, becomes f_43599_, and then only BROWN powder matches.
            if (currentPotion == null || currentPotion == Potions.f_43598_) {
                // If no snapshot or an empty one, treat as water
                currentPotion = Potions.f_43599_;
            }

            // Validate matching
            boolean match = isMatchingPotion(held, currentPotion);
            
            // A mismatch still consumes the click, so the powder is neither spent nor passed on to
            // vanilla handling; the player hears a sound and sees which potion is required.
            if (!match) {
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
                if (!level.m_5776_()) {
                    level.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.7f, 1.4f);
                    // Dynamic feedback message
                    player.m_5661_(Component.m_237110_("message.solderix.wrong_potion", Component.m_237115_(getRequiredPotionKey(held))), true);
                }
                return;
            }

            // From here brewing succeeds: one powder becomes one paint item, and the cauldron is
            // emptied whatever its fill level.
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);

            if (!level.m_5776_()) {
                // Consume powder (if not creative)
                if (!player.m_150110_().f_35937_) {
                    // The creative flag read through m_150110_ exempts the player from spending
                    // powder; the other branches skip consumption under the m_7500_ check instead.
                    held.m_41774_(1);
                }

                // Bubbling & visual feedback
                level.m_5594_(null, pos, SoundEvents.f_11772_, SoundSource.BLOCKS, 1.0f, 1.0f);
                level.m_5594_(null, pos, SoundEvents.f_11917_, SoundSource.BLOCKS, 0.7f, 1.2f);

                // Set cauldron color to the color of the paint we're brewing
                int paintColor = getPaintColor(paintResult);
                // The tint is set to the paint's color for the bubbling moment. The block reset
                // below then clears it, and a second sync with -1 follows.
                CauldronColorManager.setColor(pos, paintColor);
                SoldeRixNetwork.syncCauldronColor(level, pos, paintColor);

                // Particles
                if (level instanceof ServerLevel serverLevel) {
                    // Twenty-five passes each spawn two particles at one point. Each coordinate
                    // adds a fixed inset (0.2 on x and z, 0.5 on y) plus a random factor times 0.6
                    // or 0.5, which keeps the spawns over the cauldron's inner area.
                    for (int i = 0; i < 25; i++) {
                        double px = pos.m_123341_() + 0.2 + level.f_46441_.m_188500_() * 0.6;
                        double py = pos.m_123342_() + 0.5 + level.f_46441_.m_188500_() * 0.5;
                        double pz = pos.m_123343_() + 0.2 + level.f_46441_.m_188500_() * 0.6;

                        serverLevel.m_8767_(ParticleTypes.f_123809_, px, py, pz, 1, 0.0, 0.1, 0.0, 0.2);
                        serverLevel.m_8767_(ParticleTypes.f_123771_, px, py, pz, 1, 0.0, 0.05, 0.0, 0.05);
                    }
                }

                ItemStack resultStack = new ItemStack(paintResult, 1);
                // If the inventory cannot take the paint, it drops as an item entity centered one
                // block above the cauldron.
                if (!player.m_150109_().m_36054_(resultStack)) {
                    level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5, resultStack));
                }

                // Empty the cauldron
                level.m_46597_(pos, Blocks.f_50256_.m_49966_());
                // The potion and color records are dropped together with the block reset, and the
                // -1 sync tells clients the tint is gone.
                CauldronColorManager.clear(pos);
                CauldronPotionManager.clear(pos);
                SoldeRixNetwork.syncCauldronColor(level, pos, -1);

                player.m_5661_(Component.m_237115_("message.solderix.paint_brewed"), true);
            }
        }
        // CASE 2: Pouring a potion into the cauldron
        else if (held.m_150930_(Items.f_42589_) || held.m_150930_(Items.f_42736_) || held.m_150930_(Items.f_42739_)) {
            // Pouring works on either cauldron type and overwrites whatever potion was stored. The
            // potion and its color are read from the held stack's data before the stack is shrunk.
            Potion potion = PotionUtils.m_43579_(held);
            int potionColor = PotionUtils.m_43575_(held);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);

            if (!level.m_5776_()) {
                // Outside the m_7500_ exemption, one potion is spent and an f_42590_ item is added
                // to the inventory in exchange.
                if (!player.m_7500_()) {
                    held.m_41774_(1);
                    player.m_150109_().m_36054_(new ItemStack(Items.f_42590_));
                }
                // The block becomes the layered cauldron at level 3 whatever its previous state,
                // so any pour leaves it at that level.
                level.m_46597_(pos, Blocks.f_152476_.m_49966_().m_61124_(LayeredCauldronBlock.f_153514_, 3));
                level.m_5594_(null, pos, SoundEvents.f_11769_, SoundSource.BLOCKS, 1.0f, 1.0f);
                CauldronPotionManager.setPotion(pos, potion);
                CauldronColorManager.setColor(pos, potionColor);
                SoldeRixNetwork.syncCauldronColor(level, pos, potionColor);

                if (level instanceof ServerLevel serverLevel) {
                    for (int i = 0; i < 15; i++) {
                        double px = pos.m_123341_() + 0.2 + level.f_46441_.m_188500_() * 0.6;
                        double py = pos.m_123342_() + 0.6 + level.f_46441_.m_188500_() * 0.3;
                        double pz = pos.m_123343_() + 0.2 + level.f_46441_.m_188500_() * 0.6;
                        serverLevel.m_8767_(ParticleTypes.f_123769_, px, py, pz, 1, 0.0, 0.1, 0.0, 0.1);
                    }
                }
            }
        }
        // Reset the cauldron's stored potion to water
        else if (held.m_150930_(Items.f_42447_)) {
            // This branch changes only the stored records, not the block. It also does not cancel
            // the event, so the click continues to vanilla handling. It runs on both sides and
            // wipes any alchemy progress at this position as well.
            CauldronPotionManager.setPotion(pos, Potions.f_43599_);
            CauldronColorManager.clear(pos);
            CauldronAlchemistManager.clear(pos);
            SoldeRixNetwork.syncCauldronColor(level, pos, -1);
        }
        else if (state.m_60713_(Blocks.f_152476_)) {
            // Must be heated for alchemy
            if (!CauldronAlchemistManager.isHeated(level, pos)) return;

            // Alchemy needs the layered cauldron and a passing heat check, and without heat the
            // click is left uncancelled. The fields of the returned data object are written
            // directly below, so the current stage (pending or dissolved) is carried in that
            // object between clicks.
            CauldronAlchemistManager.AlchemicalCauldronData data = CauldronAlchemistManager.getData(pos);

            // CASE 2a: Block transmutation (dissolved item + regular block in hand)
            if (data.hasDissolved() && held.m_41720_() instanceof BlockItem bi && !(bi instanceof AlchemicalBlockItem)) {
                // Requires alchemist power
                if (!CauldronAlchemistManager.hasAlchemistPower(player)) {
                    // Without alchemist power nothing is consumed or transmuted, but the click is
                    // still cancelled, so vanilla does not process it.
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    event.setCanceled(true);
                    if (!level.m_5776_()) {
                        player.m_5661_(Component.m_237115_("message.solderix.alchemical_cauldron_need_rune"), true);
                        level.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.6f, 1.2f);
                    }
                    return;
                }
                // The whole held stack is transmuted at once. The count is captured here because
                // the stack is shrunk by that amount further down.
                int count = held.m_41613_();
                // Mask reacts to alchemy: costs Forge Heat
                int heatCost = Math.min(25, Math.max(5, (count + 1) / 2));
                // Heat cost is half the stack rounded up, clamped to 5..25. For example, 1 block
                // gives (1+1)/2 = 1, raised to 5; 20 blocks cost 10; 64 blocks give 32, lowered to
                // 25.
                LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
                // When the capability is absent, or under the m_7500_ exemption, no heat is
                // checked or charged and the transmutation goes ahead. Otherwise a shortfall
                // cancels the click with a message naming the cost and the current heat.
                if (capOpt.isPresent() && !player.m_7500_()) {
                    PlayerMaskCapability cap = capOpt.resolve().get();
                    if (cap.getForgeHeat() < heatCost) {
                        event.setCancellationResult(InteractionResult.SUCCESS);
                        event.setCanceled(true);
                        if (!level.m_5776_()) {
                            player.m_5661_(Component.m_237110_("message.solderix.forge_not_enough_heat_alchemy", heatCost, cap.getForgeHeat()), true);
                            level.m_5594_(null, pos, SoundEvents.f_12031_, SoundSource.BLOCKS, 0.8f, 0.9f);
                        }
                        return;
                    }
                    // Heat is deducted before the side check below, and the updated mask is sent
                    // to tracking clients only when the player is a ServerPlayer.
                    cap.consumeForgeHeat(heatCost);
                    if (player instanceof ServerPlayer sp) {
                        SoldeRixNetwork.syncMaskToTracking(sp, cap.getMask());
                    }
                }
                // Transmute block
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);

                if (!level.m_5776_()) {
                    // Removes the entire held stack, matching the count given to the result.
                    if (!player.m_7500_()) held.m_41774_(count);

                    // Original block from what was consumed (not display item)
                    BlockState orig = bi.m_40614_().m_49966_();
                    // Visual mimic: use resolved blockstate from essence snapshot
                    BlockState visual = CauldronAlchemistManager.resolveVisualState(data.dissolvedItem);
                    // The result records the block from the hand as its real state, a visual state
                    // resolved from the dissolved item, and the dissolved item itself.
                    ItemStack transmuted = AlchemicalBlockItem.create(orig, visual, data.dissolvedItem);
                    transmuted.m_41764_(count);

                    if (!player.m_150109_().m_36054_(transmuted)) {
                        level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5, transmuted));
                    }

                    // Drain water cauldron
                    int curLevel = state.m_61143_(LayeredCauldronBlock.f_153514_);
                    // Each transmutation costs one level no matter how many blocks it converts. At
                    // level 3 or 2 the level drops by one; at level 1 the cauldron is emptied and
                    // its tint and alchemy data are cleared, which ends the dissolved essence. A
                    // full cauldron therefore serves three transmutations per dissolution.
                    if (curLevel > 1) {
                        level.m_46597_(pos, state.m_61124_(LayeredCauldronBlock.f_153514_, curLevel - 1));
                    } else {
                        level.m_46597_(pos, Blocks.f_50256_.m_49966_());
                        CauldronColorManager.clear(pos);
                        CauldronAlchemistManager.clear(pos);
                        SoldeRixNetwork.syncCauldronColor(level, pos, -1);
                    }

                    // Feedback
                    level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 1.2f, 0.8f);
                    level.m_5594_(null, pos, SoundEvents.f_11917_, SoundSource.BLOCKS, 0.8f, 1.1f);
                    level.m_5594_(null, pos, SoundEvents.f_12513_, SoundSource.BLOCKS, 0.5f, 1.8f);

                    if (level instanceof ServerLevel sl) {
                        for (int i = 0; i < 20; i++) {
                            double px = pos.m_123341_() + 0.2 + level.f_46441_.m_188500_() * 0.6;
                            double py = pos.m_123342_() + 0.6 + level.f_46441_.m_188500_() * 0.4;
                            double pz = pos.m_123343_() + 0.2 + level.f_46441_.m_188500_() * 0.6;
                            sl.m_8767_(ParticleTypes.f_123760_, px, py, pz, 1, 0.0, 0.1, 0.0, 0.15);
                            sl.m_8767_(ParticleTypes.f_123810_, px, py, pz, 1, 0.0, 0.05, 0.0, 0.05);
                        }
                    }

                    player.m_5661_(Component.m_237115_("message.solderix.alchemical_transmuted"), true);
                }
                // Returning here stops a block item in a dissolved cauldron from reaching the
                // dissolve or submerge checks.
                return;
            }

            // Dissolution: pending item + soul
            if (data.hasPending() && (held.m_150930_(ModItems.SOUL.get()) || held.m_150930_(ModItems.BOSS_SOUL.get()))) {
                // Requires alchemist power
                if (!CauldronAlchemistManager.hasAlchemistPower(player)) {
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    event.setCanceled(true);
                    if (!level.m_5776_()) {
                        player.m_5661_(Component.m_237115_("message.solderix.alchemical_cauldron_need_rune"), true);
                        level.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.6f, 1.2f);
                    }
                    return;
                }
                // A boss soul costs 25 heat and a regular soul 15, with the same absent-capability
                // and m_7500_ exemptions as transmutation.
                boolean isBoss = held.m_150930_(ModItems.BOSS_SOUL.get());
                // Mask reacts to alchemy: costs Forge Heat
                int heatCost = isBoss ? 25 : 15;
                LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
                if (capOpt.isPresent() && !player.m_7500_()) {
                    PlayerMaskCapability cap = capOpt.resolve().get();
                    if (cap.getForgeHeat() < heatCost) {
                        event.setCancellationResult(InteractionResult.SUCCESS);
                        event.setCanceled(true);
                        if (!level.m_5776_()) {
                            player.m_5661_(Component.m_237110_("message.solderix.forge_not_enough_heat_alchemy", heatCost, cap.getForgeHeat()), true);
                            level.m_5594_(null, pos, SoundEvents.f_12031_, SoundSource.BLOCKS, 0.8f, 0.9f);
                        }
                        return;
                    }
                    cap.consumeForgeHeat(heatCost);
                    if (player instanceof ServerPlayer sp) {
                        SoldeRixNetwork.syncMaskToTracking(sp, cap.getMask());
                    }
                }
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);

                if (!level.m_5776_()) {
                    // One soul is spent per dissolution.
                    if (!player.m_7500_()) held.m_41774_(1);
                    // The pending item is copied into dissolvedItem before pendingItem is replaced
                    // with the empty stack, so the cauldron moves from pending to dissolved in one
                    // step, and a later click finds hasPending false.
                    data.dissolvedItem = data.pendingItem.m_41777_();
                    data.pendingItem = ItemStack.f_41583_;
                    data.isBossSoul = isBoss;

                    // Change color
                    int color = CauldronAlchemistManager.getEssenceColor(data.dissolvedItem, isBoss);
                    // The tint now comes from the dissolved item and the soul type, replacing the
                    // previous cauldron color.
                    CauldronColorManager.setColor(pos, color);
                    SoldeRixNetwork.syncCauldronColor(level, pos, color);

                    // Effects
                    level.m_5594_(null, pos, SoundEvents.f_12404_, SoundSource.BLOCKS, 1.2f, 1.1f);
                    level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.0f, 0.9f);
                    level.m_5594_(null, pos, SoundEvents.f_11917_, SoundSource.BLOCKS, 0.8f, 0.8f);
                    
                    if (level instanceof ServerLevel sl) {
                        for (int i = 0; i < 30; i++) {
                            double px = pos.m_123341_() + 0.2 + level.f_46441_.m_188500_() * 0.6;
                            double py = pos.m_123342_() + 0.6 + level.f_46441_.m_188500_() * 0.5;
                            double pz = pos.m_123343_() + 0.2 + level.f_46441_.m_188500_() * 0.6;
                            sl.m_8767_(ParticleTypes.f_123746_, px, py, pz, 1, 0.0, 0.1, 0.0, 0.1);
                            sl.m_8767_(ParticleTypes.f_123771_, px, py, pz, 1, 0.0, 0.05, 0.0, 0.05);
                            sl.m_8767_(ParticleTypes.f_123809_, px, py, pz, 1, 0.0, 0.1, 0.0, 0.2);
                        }
                    }
                    player.m_5661_(Component.m_237110_("message.solderix.alchemical_dissolved", data.dissolvedItem.m_41786_()), true);
                }
            }
            // Submerge an item
            else if (!data.hasPending() && !data.hasDissolved() && !held.m_41619_()) {
                // Reached only when nothing is pending or dissolved. A held soul is refused with a
                // hint, because dissolution needs an item submerged first. If something is pending
                // and a non-soul is held, or a non-block is held after dissolution, none of these
                // branches runs and the click is left to vanilla.
                if (held.m_150930_(ModItems.SOUL.get()) || held.m_150930_(ModItems.BOSS_SOUL.get())) {
                    // Nothing submerged yet -> need an item first
                    if (!level.m_5776_()) player.m_5661_(Component.m_237115_("message.solderix.alchemical_cauldron_need_submerged"), true);
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    event.setCanceled(true);
                    return;
                }

                // Requires alchemist power to submerge items
                if (!CauldronAlchemistManager.hasAlchemistPower(player)) {
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    event.setCanceled(true);
                    if (!level.m_5776_()) {
                        player.m_5661_(Component.m_237115_("message.solderix.alchemical_cauldron_need_rune"), true);
                        level.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.6f, 1.2f);
                    }
                    return;
                }

                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);

                if (!level.m_5776_()) {
                    // Exactly one item is taken. Without the m_7500_ exemption, m_41620_ splits it
                    // off and shrinks the held stack by one; with it, the held stack is left as it
                    // is and m_255036_ supplies the one-item stack.
                    ItemStack single = player.m_7500_() ? held.m_255036_(1) : held.m_41620_(1);
                    // Submerging charges no heat. The item stays pending until a soul is used on
                    // this cauldron or the alchemy data here is cleared.
                    data.pendingItem = single;
                    
                    level.m_5594_(null, pos, SoundEvents.f_11772_, SoundSource.BLOCKS, 1.0f, 1.2f);
                    level.m_5594_(null, pos, SoundEvents.f_11917_, SoundSource.BLOCKS, 0.6f, 1.4f);

                    if (level instanceof ServerLevel sl) {
                        for (int i = 0; i < 15; i++) {
                            double px = pos.m_123341_() + 0.2 + level.f_46441_.m_188500_() * 0.6;
                            double py = pos.m_123342_() + 0.6 + level.f_46441_.m_188500_() * 0.3;
                            double pz = pos.m_123343_() + 0.2 + level.f_46441_.m_188500_() * 0.6;
                            sl.m_8767_(ParticleTypes.f_123772_, px, py, pz, 1, 0.0, 0.05, 0.0, 0.05);
                            sl.m_8767_(ParticleTypes.f_123777_, px, py, pz, 1, 0.0, 0.05, 0.0, 0.02);
                        }
                    }
                    player.m_5661_(Component.m_237110_("message.solderix.alchemical_item_submerged", single.m_41786_()), true);
                }
            }
        }
    }

    // ═══════════════════════════════════════════════════════════════
    //  SERVER TICK — dropped-item alchemy inside heated cauldrons
    // ═══════════════════════════════════════════════════════════════

    private static int tickCounter = 0;

    /**
     * Repeats the three alchemy stages for item entities lying in heated layered cauldrons near a
     * player with alchemist power. Heat is charged to that nearby player, whoever dropped the
     * items. Each player gets at most one action per scan, through the break statements.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Counting only the END phase makes tickCounter advance once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        tickCounter++;
        // Scans run on ticks 5, 10, 15 and so on. The heat warnings further down also need
        // tickCounter % 20 == 0, so they appear on every fourth scan, about once a second at 20
        // ticks per second.
        if (tickCounter % 5 != 0) return; // check every 5 ticks (~0.25s)

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // Each qualifying player runs a separate query, so a cauldron near two such players may
        // advance twice in one scan.
        for (ServerLevel sl : server.m_129785_()) {
            for (ServerPlayer player : sl.m_6907_()) {
                // Must have alchemist power for dropped-item interaction
                if (!CauldronAlchemistManager.hasAlchemistPower(player)) continue;

                // Scan for ItemEntities near the player that could be inside cauldrons
                AABB checkArea = player.m_20191_().m_82400_(8.0);
                // Gathers item entities within 8 blocks of the player's bounding box that pass the
                // Entity::m_6084_ filter.
                List<ItemEntity> items = sl.m_6443_(ItemEntity.class, checkArea, Entity::m_6084_);

                for (ItemEntity itemEntity : items) {
                    // An item counts only when the block at its own position is the layered
                    // cauldron and that cauldron passes the heat check.
                    BlockPos pos = itemEntity.m_20183_();
                    BlockState state = sl.m_8055_(pos);
                    if (!state.m_60713_(Blocks.f_152476_)) continue;
                    if (!CauldronAlchemistManager.isHeated(sl, pos)) continue;

                    CauldronAlchemistManager.AlchemicalCauldronData data = CauldronAlchemistManager.getData(pos);
                    ItemStack stack = itemEntity.m_32055_();
                    if (stack.m_41619_()) continue;

                    // --- Block transmutation: dissolved + regular block in world ---
                    if (data.hasDissolved() && stack.m_41720_() instanceof BlockItem bi) {
                        // An alchemical block in a dissolved cauldron is skipped entirely, so it
                        // is neither transmuted again nor tested against the later stages.
                        if (bi instanceof AlchemicalBlockItem) continue;

                        // Uses the same heat formula as the click path for the whole entity stack:
                        // for example, 10 blocks give 11/2 = 5, so the cost is 5.
                        int count = stack.m_41613_();
                        int heatCost = Math.min(25, Math.max(5, (count + 1) / 2));
                        LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
                        if (capOpt.isPresent() && !player.m_7500_()) {
                            PlayerMaskCapability cap = capOpt.resolve().get();
                            if (cap.getForgeHeat() < heatCost) {
                                // On a shortfall the item stays where it is and is retried on
                                // later scans; the message and sound play only on scans where the
                                // counter is a multiple of 20.
                                if (tickCounter % 20 == 0) {
                                    player.m_5661_(Component.m_237110_("message.solderix.forge_not_enough_heat_alchemy", heatCost, cap.getForgeHeat()), true);
                                    sl.m_5594_(null, pos, SoundEvents.f_12031_, SoundSource.BLOCKS, 0.8f, 0.9f);
                                }
                                continue; // skip this item, not enough heat
                            }
                            cap.consumeForgeHeat(heatCost);
                            // The player here is already a ServerPlayer, so the mask is synced
                            // without the type check used in the click path.
                            SoldeRixNetwork.syncMaskToTracking(player, cap.getMask());
                        }

                        // Transmute the block in the world
                        itemEntity.m_146870_();

                        // The source entity has just been discarded. The result is then built as
                        // in the click path, with the dropped block as the real state and the
                        // dissolved item providing the visual state.
                        BlockState orig = bi.m_40614_().m_49966_();
                        BlockState visual = CauldronAlchemistManager.resolveVisualState(data.dissolvedItem);
                        ItemStack transmuted = AlchemicalBlockItem.create(orig, visual, data.dissolvedItem);
                        transmuted.m_41764_(count);

                        // The result spawns centered one block above the cauldron with an upward
                        // motion of 0.25, since there is no inventory to receive it.
                        ItemEntity resultEnt = new ItemEntity(sl, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5, transmuted);
                        resultEnt.m_20334_(0, 0.25, 0);
                        sl.m_7967_(resultEnt);

                        // Drain water cauldron
                        int level = state.m_61143_(LayeredCauldronBlock.f_153514_);
                        // Drains by the same rule as the click path: one level per transmutation,
                        // with the block emptied and all records cleared at level 1.
                        if (level > 1) {
                            sl.m_46597_(pos, state.m_61124_(LayeredCauldronBlock.f_153514_, level - 1));
                        } else {
                            sl.m_46597_(pos, Blocks.f_50256_.m_49966_());
                            CauldronColorManager.clear(pos);
                            CauldronAlchemistManager.clear(pos);
                            SoldeRixNetwork.syncCauldronColor(sl, pos, -1);
                        }

                        sl.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 1.2f, 0.8f);
                        sl.m_5594_(null, pos, SoundEvents.f_12513_, SoundSource.BLOCKS, 0.5f, 1.8f);
                        sl.m_5594_(null, pos, SoundEvents.f_11917_, SoundSource.BLOCKS, 0.8f, 1.1f);

                        for (int i = 0; i < 20; i++)
                            sl.m_8767_(ParticleTypes.f_123760_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.8, pos.m_123343_() + 0.5, 1, 0.2, 0.1, 0.2, 0.1);

                        player.m_5661_(Component.m_237115_("message.solderix.alchemical_transmuted"), true);
                        // Ends this player's item loop after one transmutation; the other items
                        // wait for the next scan.
                        break; // one transmutation per player per check
                    }

                    // --- Dissolution: pending item + soul ---
                    if (data.hasPending() && (stack.m_150930_(ModItems.SOUL.get()) || stack.m_150930_(ModItems.BOSS_SOUL.get()))) {
                        // A dropped soul dissolves the pending item for 25 heat if it is a boss
                        // soul, or 15 otherwise.
                        boolean isBoss = stack.m_150930_(ModItems.BOSS_SOUL.get());
                        int heatCost = isBoss ? 25 : 15;
                        LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
                        if (capOpt.isPresent() && !player.m_7500_()) {
                            PlayerMaskCapability cap = capOpt.resolve().get();
                            if (cap.getForgeHeat() < heatCost) {
                                if (tickCounter % 20 == 0) {
                                    player.m_5661_(Component.m_237110_("message.solderix.forge_not_enough_heat_alchemy", heatCost, cap.getForgeHeat()), true);
                                    sl.m_5594_(null, pos, SoundEvents.f_12031_, SoundSource.BLOCKS, 0.8f, 0.9f);
                                }
                                continue;
                            }
                            cap.consumeForgeHeat(heatCost);
                            SoldeRixNetwork.syncMaskToTracking(player, cap.getMask());
                        }

                        // Consume soul from the world
                        stack.m_41774_(1);
                        // Only one soul is taken from the dropped stack, and the entity is
                        // discarded only once its stack is empty, so extra souls stay in the
                        // cauldron.
                        if (stack.m_41619_()) itemEntity.m_146870_();

                        // The same pending-to-dissolved hand-off as the click path, copying before
                        // the pending slot is emptied.
                        data.dissolvedItem = data.pendingItem.m_41777_();
                        data.pendingItem = ItemStack.f_41583_;
                        data.isBossSoul = isBoss;

                        int color = CauldronAlchemistManager.getEssenceColor(data.dissolvedItem, isBoss);
                        CauldronColorManager.setColor(pos, color);
                        SoldeRixNetwork.syncCauldronColor(sl, pos, color);

                        sl.m_5594_(null, pos, SoundEvents.f_12404_, SoundSource.BLOCKS, 1.2f, 1.1f);
                        sl.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.0f, 0.9f);

                        for (int i = 0; i < 25; i++)
                            sl.m_8767_(ParticleTypes.f_123746_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.8, pos.m_123343_() + 0.5, 1, 0.2, 0.2, 0.2, 0.1);

                        player.m_5661_(Component.m_237110_("message.solderix.alchemical_dissolved", data.dissolvedItem.m_41786_()), true);
                        break;
                    }

                    // --- Submerge item: no pending, no dissolved, but an item in world ---
                    if (!data.hasPending() && !data.hasDissolved() && !stack.m_150930_(ModItems.SOUL.get()) && !stack.m_150930_(ModItems.BOSS_SOUL.get())) {
                        // Any non-soul item entity, blocks included, is submerged when the
                        // cauldron holds nothing. A dropped soul in such a cauldron matches no
                        // stage and is ignored.
                        ItemStack single = stack.m_41620_(1);
                        // Splitting one item off shrinks the entity's stack, and the entity is
                        // removed once it is empty; otherwise the rest of the stack stays in the
                        // cauldron.
                        if (stack.m_41619_()) itemEntity.m_146870_();
                        data.pendingItem = single;

                        sl.m_5594_(null, pos, SoundEvents.f_11772_, SoundSource.BLOCKS, 1.0f, 1.2f);
                        sl.m_5594_(null, pos, SoundEvents.f_11917_, SoundSource.BLOCKS, 0.6f, 1.4f);

                        for (int i = 0; i < 15; i++)
                            sl.m_8767_(ParticleTypes.f_123772_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.8, pos.m_123343_() + 0.5, 1, 0.2, 0.1, 0.2, 0.05);

                        player.m_5661_(Component.m_237110_("message.solderix.alchemical_item_submerged", single.m_41786_()), true);
                        // The next scan sees the cauldron as pending. For example, dropping 64
                        // stone blocks submerges one; once a soul dissolves it, the remaining 63
                        // blocks are transmuted on a later scan, consuming one level.
                        break;
                    }
                }
            }
        }
    }
}
