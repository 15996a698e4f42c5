/*
 * Records the state each transmuted block had before transmutation and reacts to it. On the server
 * the record lives in AlchemicalSavedData and is pushed to clients as SyncAlchemicalBlockS2CPacket
 * messages, which handleClientSync writes into a static client cache; getOriginalState reads from
 * whichever store matches the level's side. When the recorded state counts as a falling block,
 * triggerFall swaps the block for a falling entity and tracks it by UUID. A later
 * serverTickFalling call, run for every tick, turns each finished entity back into an alchemical
 * block at its landing spot or drops an item. Entities standing on such blocks get movement,
 * damage or bounce effects chosen by the recorded state.
 */
package com.solderix.architect;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Handles entity interactions for transmuted blocks (physical effects and falling).
 */
public class AlchemicalBlockManager {

    /**
     * Client-side mirror of the server's records, keyed by the long that m_121878_ returns for a
     * position and filled only by registerTransmutation, removeTransmutation and handleClientSync
     * on the client path.
     */
    private static final Map<Long, BlockState> CLIENT_CACHE = new ConcurrentHashMap<>();

    public static void registerTransmutation(Level level, BlockPos pos, BlockState originalState) {
        // Null states and states for which m_60795_ is true are never recorded, so a block in
        // either case keeps no original state.
        if (originalState == null || originalState.m_60795_()) {
            return;
        }

        // The server path needs both m_5776_ to be false and a ServerLevel; anything else,
        // including a non-ServerLevel where m_5776_ is false, writes only to the local cache.
        if (!level.m_5776_() && level instanceof ServerLevel sl) {
            com.solderix.world.AlchemicalSavedData.get(sl).register(pos, originalState);
            
            // Players tracking the chunk at pos receive the numeric state id from Block.m_49956_,
            // which handleClientSync turns back into a state.
            com.solderix.network.SoldeRixNetwork.INSTANCE.send(
                    net.minecraftforge.network.PacketDistributor.TRACKING_CHUNK.with(
                            () -> sl.m_46745_(pos)
                    ),
                    new com.solderix.network.packet.SyncAlchemicalBlockS2CPacket(
                            pos,
                            Block.m_49956_(originalState)
                    )
            );
        } else {
            CLIENT_CACHE.put(pos.m_121878_(), originalState);
        }
    }

    /**
     * Undoes registerTransmutation on the same side, and is safe to call for a position that has
     * no record.
     */
    public static void removeTransmutation(Level level, BlockPos pos) {
        if (!level.m_5776_() && level instanceof ServerLevel sl) {
            com.solderix.world.AlchemicalSavedData.get(sl).remove(pos);
            
            com.solderix.network.SoldeRixNetwork.INSTANCE.send(
                    net.minecraftforge.network.PacketDistributor.TRACKING_CHUNK.with(
                            () -> sl.m_46745_(pos)
                    ),
                    new com.solderix.network.packet.SyncAlchemicalBlockS2CPacket(
                            pos,
                            0
                    )
            );
        } else {
            CLIENT_CACHE.remove(pos.m_121878_());
        }
    }

    /**
     * Gets the original state regardless of whether the block is still an alchemical block.
     */
    public static BlockState getOriginalState(Level level, BlockPos pos) {
        // The client cache is chosen whenever m_5776_ is true; a level that is neither client-side
        // nor a ServerLevel yields null.
        if (level == null || pos == null) return null;
        
        if (level.m_5776_()) {
            return CLIENT_CACHE.get(pos.m_121878_());
        } else if (level instanceof ServerLevel sl) {
            return com.solderix.world.AlchemicalSavedData.get(sl).getOriginalState(pos);
        }
        return null;
    }

    public static void handleClientSync(BlockPos pos, int originalStateId) {
        // Ids of 0 or below mean remove, matching the 0 that removeTransmutation sends.
        if (originalStateId <= 0) {
            CLIENT_CACHE.remove(pos.m_121878_());
        } else {
            BlockState state = Block.m_49803_(originalStateId);
            // A state that is null or has m_60795_ true is ignored rather than removed, so any
            // earlier entry for that position stays in the cache.
            if (state != null && !state.m_60795_()) {
                CLIENT_CACHE.put(pos.m_121878_(), state);
            }
        }
    }

    /**
     * Syncs an alchemical block's original state to a specific player.
     */
    public static void syncToPlayer(net.minecraft.server.level.ServerPlayer player, BlockPos pos, BlockState state) {
        // Unlike registerTransmutation, this writes nothing to saved data and reaches one player
        // only, so it suits re-sending an existing record.
        if (player == null || pos == null || state == null) return;
        
        com.solderix.network.SoldeRixNetwork.INSTANCE.send(
                net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player),
                new com.solderix.network.packet.SyncAlchemicalBlockS2CPacket(
                        pos,
                        Block.m_49956_(state)
                )
        );
    }

    /**
     * A state counts as falling if its block is a FallingBlock, ConcretePowderBlock or AnvilBlock,
     * or it is one of the five listed Blocks constants.
     */
    public static boolean isFallingBlock(BlockState state) {
        if (state == null) return false;
        Block b = state.m_60734_();
        return b instanceof FallingBlock ||
                state.m_60713_(Blocks.f_49992_) ||
                state.m_60713_(Blocks.f_49993_) ||
                state.m_60713_(Blocks.f_49994_) ||
                state.m_60713_(Blocks.f_271439_) ||
                state.m_60713_(Blocks.f_276445_) ||
                b instanceof net.minecraft.world.level.block.ConcretePowderBlock ||
                b instanceof net.minecraft.world.level.block.AnvilBlock;
    }

    /**
     * A position below is free when any one of the four checks on its state holds.
     */
    public static boolean isFree(net.minecraft.world.level.block.state.BlockState state) {
        return state.m_60795_() ||
               state.m_204336_(net.minecraft.tags.BlockTags.f_13076_) ||
               state.m_278721_() ||
               state.m_247087_();
    }

    /**
     * Checks only the recorded original state, not the block actually in the world, so a
     * transmuted block with a falling-type original can fall even though its current block does
     * not.
     */
    public static void checkAndTriggerFall(ServerLevel level, BlockPos pos) {
        BlockState original = getOriginalState(level, pos);
        if (original == null || !isFallingBlock(original)) return;

        BlockPos below = pos.m_7495_();
        BlockState belowState = level.m_8055_(below);
        // Both conditions must hold: the state below must be free, and pos must be at or above
        // m_141937_ of the level.
        if (isFree(belowState) && pos.m_123342_() >= level.m_141937_()) {
            triggerFall(level, pos, original);
        }
    }

    /**
     * The visual state is what the falling entity shows and later what the landed block is given
     * as its visual state.
     */
    public static void triggerFall(ServerLevel level, BlockPos pos, BlockState originalState) {
        BlockState visual = Blocks.f_50069_.m_49966_();
        if (level.m_7702_(pos) instanceof com.solderix.block.entity.AlchemicalBlockEntity abe) {
            visual = abe.getVisualState();
        } else {
            // No block entity: fall back to the current state, or stone
            visual = level.m_8055_(pos);
            // Falling back to the alchemical block itself would make the entity show that block,
            // so it is replaced with the default state of Blocks.f_50069_.
            if (visual.m_60713_(com.solderix.block.ModBlocks.ALCHEMICAL_BLOCK.get())) {
                visual = Blocks.f_50069_.m_49966_();
            }
        }
        
        // A visual state with m_60795_ true aborts before anything changes, leaving the block and
        // its record in place.
        if (visual.m_60795_()) return;

        // The block is replaced before the record is dropped and the entity is created from the
        // same pos, so the position no longer holds the alchemical block.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        removeTransmutation(level, pos);

        FallingBlockEntity fbe = FallingBlockEntity.m_201971_(level, pos, visual);
        fbe.f_31943_ = false;
        // Entries are keyed by the entity's UUID and stay until serverTickFalling sees the entity
        // gone.
        TRACKED_FALLING.put(fbe.m_20148_(), new FallingEntry(level, fbe, visual, originalState, pos));
    }

    /**
     * Starts one block above pos, so pos itself is not rechecked.
     */
    public static void checkColumnFalling(ServerLevel level, BlockPos pos) {
        BlockPos checkPos = pos.m_7494_();
        while (checkPos.m_123342_() < level.m_151558_()) {
            BlockState orig = getOriginalState(level, checkPos);
            // The walk stops at the first position above that has no record or whose original is
            // not a falling type, so a gap in the column stops the chain.
            if (orig == null || !isFallingBlock(orig)) break;
            checkAndTriggerFall(level, checkPos);
            checkPos = checkPos.m_7494_();
        }
    }

    private static final Map<java.util.UUID, FallingEntry> TRACKED_FALLING = new ConcurrentHashMap<>();

    /**
     * Entries for living entities only update their last position and tick count; each finished
     * entity is handled once and its entry removed through the iterator.
     */
    public static void serverTickFalling() {
        if (TRACKED_FALLING.isEmpty()) return;
        var it = TRACKED_FALLING.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            FallingEntry fe = entry.getValue();
            FallingBlockEntity entity = fe.entity;
            
            // An entity that is no longer m_6084_ or is m_213877_ is treated as finished, and its
            // entry is removed before its removal reason is examined.
            if (!entity.m_6084_() || entity.m_213877_()) {
                it.remove();
                net.minecraft.world.entity.Entity.RemovalReason reason = entity.m_146911_();
                // A non-null reason with m_146965_ false ends handling without placing a block or
                // dropping an item; a null reason or one with m_146965_ true goes on to the
                // landing search.
                if (reason != null && !reason.m_146965_()) {
                    // Unloaded or moved, not landed: the entity lives on elsewhere.
                    continue;
                }
                
                // Two candidates are tried in order: the entity's current block position, then
                // lastPos, which holds the position from the last tick the entity was still alive.
                BlockPos landedPos = entity.m_20183_();
                BlockPos finalPos = null;
                
                // Check candidates for where it might have landed
                BlockPos[] candidates = {
                    landedPos,                     // Current pos
                    fe.lastPos                     // Last pos before removal
                };
                
                for (BlockPos cand : candidates) {
                    if (cand == null) continue;
                    BlockState bs = fe.level.m_8055_(cand);
                    // A candidate matches if its block equals the visual state's block or is
                    // already the alchemical block; the first match wins.
                    if (bs.m_60713_(fe.visualState.m_60734_()) || bs.m_60713_(com.solderix.block.ModBlocks.ALCHEMICAL_BLOCK.get())) {
                        finalPos = cand;
                        break;
                    }
                }
                
                if (finalPos != null) {
                    // The fluid property comes from the original state: a match with
                    // Blocks.f_49991_ gives LAVA, a match with Blocks.f_49990_ gives WATER, and
                    // anything else gives NONE.
                    com.solderix.block.custom.AlchemicalTransmutedBlock.FluidType fluid = com.solderix.block.custom.AlchemicalTransmutedBlock.FluidType.NONE;
                    if (fe.originalState.m_60713_(Blocks.f_49991_)) {
                        fluid = com.solderix.block.custom.AlchemicalTransmutedBlock.FluidType.LAVA;
                    } else if (fe.originalState.m_60713_(Blocks.f_49990_)) {
                        fluid = com.solderix.block.custom.AlchemicalTransmutedBlock.FluidType.WATER;
                    }
                    
                    BlockState transmuted = com.solderix.block.ModBlocks.ALCHEMICAL_BLOCK.get()
                            .m_49966_()
                            .m_61124_(com.solderix.block.custom.AlchemicalTransmutedBlock.FLUID_TYPE, fluid);
                    
                    fe.level.m_7731_(finalPos, transmuted, 3);
                    // States are copied into the new block entity only when it is an
                    // AlchemicalBlockEntity; registerTransmutation then saves the record and syncs
                    // it to tracking clients.
                    if (fe.level.m_7702_(finalPos) instanceof com.solderix.block.entity.AlchemicalBlockEntity alchemicalBe) {
                        alchemicalBe.setStates(fe.originalState, fe.visualState);
                    }
                    registerTransmutation(fe.level, finalPos, fe.originalState);
                    
                    // Recursive check for new landing position
                    checkAndTriggerFall(fe.level, finalPos);
                    // Blocks above the landing spot may have lost their support, so the column
                    // above is rechecked as well as the landed block itself.
                    checkColumnFalling(fe.level, finalPos);
                } else {
                    // If we can't find where it landed, drop the original item
                    net.minecraft.world.item.ItemStack drop = new net.minecraft.world.item.ItemStack(fe.originalState.m_60734_().m_5456_());
                    // Nothing is dropped when the original block's item gives an empty stack.
                    if (!drop.m_41619_()) {
                        // The drop position prefers lastPos, then the entity's position, then
                        // BlockPos.f_121853_ as a last default.
                        BlockPos dropPos = fe.lastPos != null ? fe.lastPos : (landedPos != null ? landedPos : net.minecraft.core.BlockPos.f_121853_);
                        net.minecraft.world.level.block.Block.m_49840_(fe.level, dropPos, drop);
                    }
                }
            } else {
                // Updating lastPos on each living tick keeps it one tick behind the removal, which
                // lets the landing search try the last place the entity was alive.
                fe.lastPos = entity.m_20183_();
                fe.ticks++;
            }
        }
    }

    /**
     * Per-entity bookkeeping for a falling transmuted block; the level, entity and both states
     * stay fixed, while lastPos and ticks change each tick.
     */
    public static class FallingEntry {
        public final ServerLevel level;
        public final FallingBlockEntity entity;
        public final BlockState visualState;
        public final BlockState originalState;
        public BlockPos lastPos;
        public int ticks;

        public FallingEntry(ServerLevel level, FallingBlockEntity entity, BlockState visualState, BlockState originalState, BlockPos startPos) {
            this.level = level;
            this.entity = entity;
            this.visualState = visualState;
            this.originalState = originalState;
            this.lastPos = startPos;
            this.ticks = 0;
        }
    }

    /**
     * Individual block physics for an entity walking on a transmuted block.
     */
    public static void applyEntityPhysicalEffects(net.minecraft.world.entity.LivingEntity living) {
        // Only runs on the server side for a living entity that passes m_6084_.
        if (living == null || living.m_9236_().m_5776_() || !living.m_6084_()) return;

        // Tries the block under the entity from m_216999_ first, then the position from m_20097_
        // if the first has no record.
        BlockPos onPos = living.m_216999_();
        BlockState original = getOriginalState(living.m_9236_(), onPos);
        
        // Fall back to the block below that affects movement
        if (original == null) {
            onPos = living.m_20097_();
            original = getOriginalState(living.m_9236_(), onPos);
        }

        if (original == null) return;

        // Exactly one branch applies, chosen by the first matching original block in the order
        // written.
        if (original.m_60713_(Blocks.f_50450_)) {
            if (!living.m_20161_() && !living.m_5825_() && !net.minecraft.world.item.enchantment.EnchantmentHelper.m_44938_(living)) {
                living.m_6469_(living.m_269291_().m_269047_(), 1.0f);
            }
        } else if (original.m_60713_(Blocks.f_50126_) || original.m_60713_(Blocks.f_50354_) || original.m_60713_(Blocks.f_50568_) || original.m_60713_(Blocks.f_50449_)) {
            // Slight speed-up while moving on the ground
            if (living.m_20096_()) {
                Vec3 motion = living.m_20184_();
                double horiz = motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_;
                // Squared horizontal speed must exceed 0.0001, that is speed above 0.01; for
                // example x 0.2, z 0 gives 0.04, so x becomes 0.21.
                if (horiz > 0.0001) {
                    living.m_20334_(motion.f_82479_ * 1.05, motion.f_82480_, motion.f_82481_ * 1.05);
                }
            }
        } else if (original.m_60713_(Blocks.f_50135_)) {
            Vec3 motion = living.m_20184_();
            // Horizontal motion drops to 40 percent each call, so an x of 0.5 becomes 0.2, while
            // vertical motion is left unchanged.
            living.m_20334_(motion.f_82479_ * 0.4, motion.f_82480_, motion.f_82481_ * 0.4);
        } else if (original.m_60713_(Blocks.f_50719_)) {
            // Slows horizontal movement and halves falling speed
            Vec3 motion = living.m_20184_();
            // Only downward motion is halved: a y of -0.6 becomes -0.3, and a y of 0.3 is kept.
            living.m_20334_(motion.f_82479_ * 0.4, motion.f_82480_ < 0.0 ? motion.f_82480_ * 0.5 : motion.f_82480_, motion.f_82481_ * 0.4);
        } else if (original.m_60713_(Blocks.f_50128_)) {
            living.m_6469_(living.m_269291_().m_269325_(), 1.0f);
        } else if (original.m_60713_(Blocks.f_50070_)) {
            // The effect lasts 40 ticks and is reapplied on each call while the entity stands on
            // the block.
            living.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 40));
        } else if ((original.m_60713_(Blocks.f_50683_) || original.m_60713_(Blocks.f_50684_)) && !living.m_5825_()) {
            living.m_6469_(living.m_269291_().m_269387_(), 1.0f);
        }
    }

    /**
     * Bounce handler for slime blocks on entity fall.
     */
    public static boolean handleEntityBounce(net.minecraft.world.entity.LivingEntity living, net.minecraftforge.event.entity.living.LivingFallEvent event) {
        // Returns false without doing anything when living is null or m_20162_ is true.
        if (living == null || living.m_20162_()) return false;
        
        BlockPos pos = living.m_216999_();
        BlockState original = getOriginalState(living.m_9236_(), pos);

        if (original != null && original.m_60713_(Blocks.f_50374_)) {
            net.minecraft.world.phys.Vec3 motion = living.m_20184_();
            // Only downward motion is reflected, so a y of -0.8 becomes 0.8 and the horizontal
            // parts are kept.
            if (motion.f_82480_ < 0) {
                living.m_20334_(motion.f_82479_, -motion.f_82480_, motion.f_82481_);
                living.f_19812_ = true;
            }
            // The damage multiplier is zeroed and the event cancelled whenever the original is
            // Blocks.f_50374_, even if the entity was not moving down.
            event.setDamageMultiplier(0.0f);
            event.setCanceled(true);
            return true;
        }
        return false;
    }
}
