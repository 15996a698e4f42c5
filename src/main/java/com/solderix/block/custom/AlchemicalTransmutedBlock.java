/*
 * Stands in for an original block: the block state holds only a fluid kind, an open flag, a
 * powered flag and a light level, while the AlchemicalBlockEntity at the position holds an
 * original state and a visual state. Shape, sound, friction, light and redstone queries prefer the
 * visual through getEffectiveState. Hardness, resistance, flammability and harvesting follow the
 * original through getOriginalState, which also asks AlchemicalBlockManager. Use, scheduled ticks
 * and neighbour updates dispatch on the original's class to emulate doors, workstations,
 * containers, redstone parts, pistons and dispensers, rewriting the entity through setStates.
 * Removal spills contents and clears the manager record.
 */
package com.solderix.block.custom;

import com.solderix.architect.AlchemicalBlockManager;
import com.solderix.block.entity.AlchemicalBlockEntity;
import com.solderix.block.entity.ModBlockEntities;
import com.solderix.item.custom.AlchemicalBlockItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.CakeBlock;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CartographyTableBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.CraftingTableBlock;
import net.minecraft.world.level.block.DaylightDetectorBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.DropperBlock;
import net.minecraft.world.level.block.EnchantmentTableBlock;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.GrindstoneBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.LoomBlock;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.SculkSensorBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.SmithingTableBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StonecutterBlock;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.TrappedChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.PistonType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Every method looks up the block entity again at the given position. When no
 * AlchemicalBlockEntity is there, each delegating method takes its fallback branch instead of
 * failing. Stored states that are themselves an AlchemicalTransmutedBlock are refused throughout,
 * because delegating to them would call back into this class for the same position.
 */
public class AlchemicalTransmutedBlock extends BaseEntityBlock implements BucketPickup {
    
    /**
     * The fluid this block imitates. NONE is the constructor default. WATER or LAVA switch
     * collision to Shapes.m_83040_ and the piston reaction to DESTROY, and they enable the bucket
     * and entity-inside handling. Each constant's lowercase string is its serialized property
     * value.
     */
    public enum FluidType implements StringRepresentable {
        NONE("none"),
        WATER("water"),
        LAVA("lava");
        
        private final String name;
        
        FluidType(String name) {
            this.name = name;
        }
        
        /**
         * StringRepresentable hook that returns the lowercase name given at construction; this is
         * how each constant is written in the fluid_type property.
         */
        @Override
        public String m_7912_() {
            return this.name;
        }
    }
    
    /**
     * Lives in the block state rather than the entity, so a fluid block still acts as a fluid for
     * collision, pistons and buckets when its entity is absent.
     */
    public static final EnumProperty<FluidType> FLUID_TYPE = EnumProperty.m_61587_("fluid_type", FluidType.class);
    /**
     * This is the same property object that the door code looks up on the stored original and
     * visual states through BlockStateProperties.f_61446_, so one boolean can be copied across all
     * three states.
     */
    public static final BooleanProperty OPEN = BlockStateProperties.f_61446_;
    /**
     * Has several roles depending on the original block: lever or button output, the dispenser
     * edge latch, the piston extended flag, the sculk reset flag and the door power memory. While
     * it is true, both m_6378_ and m_6376_ report 15.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;
    /**
     * The block's own light, from 0 to 15 inclusive. Only values above 0 override the effective
     * block's light in getLightEmission. The campfire, candle and lamp handling write either 0 or
     * 15.
     */
    public static final IntegerProperty LIGHT_LEVEL = IntegerProperty.m_61631_("light_level", 0, 15);
    
    /**
     * Registers the default state: no fluid, OPEN and POWERED false, and light 0. A freshly placed
     * instance starts from these values until a handler rewrites them.
     */
    public AlchemicalTransmutedBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_()
            .m_61124_(FLUID_TYPE, FluidType.NONE)
            .m_61124_(OPEN, false)
            .m_61124_(POWERED, false)
            .m_61124_(LIGHT_LEVEL, 0));
    }
    
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Declares the four properties that the constructor gives defaults to. Every state of this
        // block therefore has LIGHT_LEVEL, so the m_61138_ check in getLightEmission holds for all
        // of them.
        builder.m_61104_(FLUID_TYPE, OPEN, POWERED, LIGHT_LEVEL);
    }
    
    @Override
    public RenderShape m_7514_(BlockState state) {
        // The block itself renders as RenderShape.INVISIBLE for every state, whatever its fluid or
        // stored states are.
        return RenderShape.INVISIBLE;
    }
    
    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placement gets its own AlchemicalBlockEntity, and getOriginalState and
        // getVisualState read the stored states from it.
        return new AlchemicalBlockEntity(pos, state);
    }
    
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is returned when level.f_46443_ is true. Otherwise m_152132_ receives both the
        // requested type and ALCHEMICAL_BLOCK_ENTITY, and the lambda casts its entity to
        // AlchemicalBlockEntity before calling serverTick.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.ALCHEMICAL_BLOCK_ENTITY.get(), 
            (lvl, pos, st, be) -> AlchemicalBlockEntity.serverTick(lvl, pos, st, (AlchemicalBlockEntity)be));
    }
    
    @Override
    public FluidState m_5888_(BlockState state) {
        // Returns the same Fluids.f_76191_ state for every block state, WATER and LAVA included.
        // Fluid effects therefore come only from this class's bucket, collision and entity-inside
        // code.
        return Fluids.f_76191_.m_76145_();
    }
    
    @Override
    public PushReaction getPistonPushReaction(BlockState state) {
        // Fluids are destroyed by pistons
        if (state.m_61143_(FLUID_TYPE) != FluidType.NONE) {
            // Decided on FLUID_TYPE alone, without looking at the entity. WATER and LAVA give
            // DESTROY; NONE gives NORMAL whatever the original block is.
            return PushReaction.DESTROY;
        }
        return PushReaction.NORMAL;
    }
    
    @Override
    public ItemStack m_142598_(LevelAccessor level, BlockPos pos, BlockState state) {
        // BucketPickup entry. For WATER or LAVA the position is overwritten with Blocks.f_50016_
        // and one bucket item is returned: Items.f_42448_ for LAVA, Items.f_42447_ for WATER. For
        // NONE nothing changes and ItemStack.f_41583_ is returned.
        FluidType fluidType = state.m_61143_(FLUID_TYPE);
        
        // Remove the fluid and return the matching bucket
        if (fluidType == FluidType.LAVA) {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            return new ItemStack(Items.f_42448_);
        }
        if (fluidType == FluidType.WATER) {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            return new ItemStack(Items.f_42447_);
        }
        
        return ItemStack.f_41583_;
    }
    
    @Override
    public Optional<SoundEvent> m_142298_() {
        // Gives one fixed sound for every fluid kind, whereas the hand-bucket path in m_6227_
        // picks a separate sound for LAVA.
        return Optional.of(SoundEvents.f_11781_);
    }
    
    /**
     * Uses the first shape that applies. Shapes.m_83040_ for any fluid. Then Shapes.m_83040_ for
     * an OPEN block whose original is a door, trapdoor or fence gate. Then the visual state's
     * shape, then the original's, and finally Shapes.m_83144_. A door-like visual is skipped when
     * the original is not door-like, so a plain original disguised as a door takes the original's
     * shape. An exception from one candidate moves on to the next.
     */
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // No collision for fluids
        if (state.m_61143_(FLUID_TYPE) != FluidType.NONE) {
            return Shapes.m_83040_();
        }
        // If opened door/trapdoor/gate, no collision
        if (state.m_61143_(OPEN)) {
            // OPEN alone is not enough: a non-door original with OPEN set continues to the
            // delegated shapes below.
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof AlchemicalBlockEntity alchemicalBe) {
                BlockState originalState = alchemicalBe.getOriginalState();
                if (originalState != null && (originalState.m_60734_() instanceof DoorBlock || 
                                               originalState.m_60734_() instanceof TrapDoorBlock ||
                                               originalState.m_60734_() instanceof FenceGateBlock)) {
                    return Shapes.m_83040_();
                }
            }
        }
        // Delegate to transmuted or original block shape
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof AlchemicalBlockEntity alchemicalBe) {
            BlockState originalState = alchemicalBe.getOriginalState();
            BlockState visualState = alchemicalBe.getVisualState();
            // Door-likeness is worked out for both states, because the visual is refused only when
            // it alone is door-like.
            boolean originalIsDoor = originalState != null && (originalState.m_60734_() instanceof DoorBlock || 
                                                                originalState.m_60734_() instanceof TrapDoorBlock ||
                                                                originalState.m_60734_() instanceof FenceGateBlock);
            boolean visualIsDoor = visualState != null && (visualState.m_60734_() instanceof DoorBlock || 
                                                           visualState.m_60734_() instanceof TrapDoorBlock ||
                                                           visualState.m_60734_() instanceof FenceGateBlock);
            // DEPRIORITIZE: If visual is a door but original is NOT, use original instead
            
            // First priority: Visual state (if transmuted and not a deprioritized door)
            if (visualState != null && !visualState.m_60795_() && 
                !(visualState.m_60734_() instanceof AlchemicalTransmutedBlock) &&
                !(visualIsDoor && !originalIsDoor)) {
                try {
                    // A lookup that throws is swallowed and the original is tried next, so a
                    // failing visual shape never reaches the caller.
                    return visualState.m_60742_(level, pos, context);
                } catch (Exception e) {
                    // Visual failed, try original
                }
            }
            
            // Fallback: Original state (only if we have one)
            if (originalState != null && !originalState.m_60795_() && 
                !(originalState.m_60734_() instanceof AlchemicalTransmutedBlock)) {
                try {
                    return originalState.m_60742_(level, pos, context);
                } catch (Exception e) {
                    // Original failed too
                }
            }
        }
        
        // Reached when there is no entity, no usable state, or when both lookups threw.
        return Shapes.m_83144_();
    }
    
    /**
     * Makes the same visual-then-original choice, with the same door rule, as m_5939_, but calls
     * m_60651_ and falls back to Shapes.m_83144_. There is no fluid or OPEN short-circuit here, so
     * a fluid block or an open door still gets the delegated shape.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Delegate to transmuted or original block shape
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof AlchemicalBlockEntity alchemicalBe) {
            BlockState originalState = alchemicalBe.getOriginalState();
            BlockState visualState = alchemicalBe.getVisualState();
            boolean originalIsDoor = originalState != null && (originalState.m_60734_() instanceof DoorBlock || 
                                                                originalState.m_60734_() instanceof TrapDoorBlock ||
                                                                originalState.m_60734_() instanceof FenceGateBlock);
            boolean visualIsDoor = visualState != null && (visualState.m_60734_() instanceof DoorBlock || 
                                                           visualState.m_60734_() instanceof TrapDoorBlock ||
                                                           visualState.m_60734_() instanceof FenceGateBlock);
            
            if (visualState != null && !visualState.m_60795_() && 
                !(visualState.m_60734_() instanceof AlchemicalTransmutedBlock) &&
                !(visualIsDoor && !originalIsDoor)) {
                try {
                    return visualState.m_60651_(level, pos, context);
                } catch (Exception e) {}
            }
            
            if (originalState != null && !originalState.m_60795_() && 
                !(originalState.m_60734_() instanceof AlchemicalTransmutedBlock)) {
                try {
                    return originalState.m_60651_(level, pos, context);
                } catch (Exception e) {}
            }
        }
        
        return Shapes.m_83144_();
    }
    
    /**
     * Same selection again using m_60771_, but the last resort is the superclass result rather
     * than a fixed shape.
     */
    @Override
    public VoxelShape m_5909_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Delegate to transmuted or original block shape
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof AlchemicalBlockEntity alchemicalBe) {
            BlockState originalState = alchemicalBe.getOriginalState();
            BlockState visualState = alchemicalBe.getVisualState();
            boolean originalIsDoor = originalState != null && (originalState.m_60734_() instanceof DoorBlock || 
                                                                originalState.m_60734_() instanceof TrapDoorBlock ||
                                                                originalState.m_60734_() instanceof FenceGateBlock);
            boolean visualIsDoor = visualState != null && (visualState.m_60734_() instanceof DoorBlock || 
                                                           visualState.m_60734_() instanceof TrapDoorBlock ||
                                                           visualState.m_60734_() instanceof FenceGateBlock);
            
            if (visualState != null && !visualState.m_60795_() && 
                !(visualState.m_60734_() instanceof AlchemicalTransmutedBlock) &&
                !(visualIsDoor && !originalIsDoor)) {
                try {
                    return visualState.m_60771_(level, pos, context);
                } catch (Exception e) {}
            }
            
            if (originalState != null && !originalState.m_60795_() && 
                !(originalState.m_60734_() instanceof AlchemicalTransmutedBlock)) {
                try {
                    return originalState.m_60771_(level, pos, context);
                } catch (Exception e) {}
            }
        }
        
        return super.m_5909_(state, level, pos, context);
    }
    
    /**
     * Break speed is m_36281_ for the original divided by its hardness, then by 30 with the right
     * tool (m_36298_) or by 100 without. Example: m_36281_ of 4.0 on hardness 2.0 gives 4/2/30 ≈
     * 0.067 with the right tool and 0.02 without. Negative hardness returns 0. A hardness of
     * exactly 0 divides to positive infinity under float rules.
     */
    @Override
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Use original block's hardness for break speed
        BlockState originalState = getOriginalState(level, pos);
        // getOriginalState never returns null, so this branch is skipped only when its result is
        // m_60795_ or is this block type; the superclass value is then used.
        if (originalState != null && !originalState.m_60795_() && 
            !(originalState.m_60734_() instanceof AlchemicalTransmutedBlock)) {
            
            float hardness = originalState.m_60800_(level, pos);
            
            if (hardness < 0.0F) {
                return 0.0F;
            }
            
            boolean correctTool = player.m_36298_(originalState);
            int denominator = correctTool ? 30 : 100;
            
            return player.m_36281_(originalState) / hardness / denominator;
        }
        
        // Default if no original block
        return super.m_5880_(state, player, level, pos);
    }
    
    /**
     * Resolves the original in this order: the entity's stored state, then
     * AlchemicalBlockManager's record when level is a Level, then the default state of
     * Blocks.f_50069_. It never returns null. Callers asking about resistance, flammability or
     * harvesting therefore get that default block's values when no source has a usable state,
     * including when level or pos is null.
     */
    public static BlockState getOriginalState(BlockGetter level, BlockPos pos) {
        if (level == null || pos == null) return Blocks.f_50069_.m_49966_();
        
        // Priority 1: BlockEntity (works for both client and server)
        BlockEntity be = level.m_7702_(pos);
        // A stored state that is m_60795_ or this block type is passed over rather than returned,
        // so the manager record can still answer.
        if (be instanceof AlchemicalBlockEntity alchemicalBe) {
            BlockState state = alchemicalBe.getOriginalState();
            if (state != null && !state.m_60795_() && 
                !(state.m_60734_() instanceof AlchemicalTransmutedBlock)) {
                return state;
            }
        }
        
        // Priority 2: Fallback to the manager's record
        if (level instanceof Level lvl) {
            // Only reached when level is a Level; a plain BlockGetter goes straight to the fixed
            // default.
            BlockState state = AlchemicalBlockManager.getOriginalState(lvl, pos);
            if (state != null && !state.m_60795_() && 
                !(state.m_60734_() instanceof AlchemicalTransmutedBlock)) {
                return state;
            }
        }
        
        return Blocks.f_50069_.m_49966_();
    }
    
    /**
     * Unlike getOriginalState, returns null when nothing usable exists and never asks
     * AlchemicalBlockManager. Callers can therefore tell that case apart and defer to the
     * superclass. The visual wins over the original; an entity with a null visual and a usable
     * original yields the original.
     */
    public static BlockState getEffectiveState(BlockGetter level, BlockPos pos) {
        if (level == null || pos == null) return null;
        
        BlockEntity be = level.m_7702_(pos);
        if (!(be instanceof AlchemicalBlockEntity alchemicalBe)) return null;
        
        // Prefer the visual state
        BlockState visual = alchemicalBe.getVisualState();
        if (visual != null && !visual.m_60795_() && 
            !(visual.m_60734_() instanceof AlchemicalTransmutedBlock)) {
            return visual;
        }
        
        // Fallback to original
        BlockState original = alchemicalBe.getOriginalState();
        if (original != null && !original.m_60795_() && 
            !(original.m_60734_() instanceof AlchemicalTransmutedBlock)) {
            return original;
        }
        
        return null;
    }
    
    /**
     * Sounds follow the usable visual, else the original, else the superclass. The delegate is
     * given this position, where the world still holds this block.
     */
    @Override
    public SoundType getSoundType(BlockState state, LevelReader level, BlockPos pos, @Nullable Entity entity) {
        BlockState effective = getEffectiveState(level, pos);
        if (effective != null) {
            return effective.getSoundType(level, pos, entity);
        }
        return super.getSoundType(state, level, pos, entity);
    }
    
    /**
     * Dispatches a use action. Fluid bucketing comes first and needs no entity. After that, the
     * original block's class picks one handler, tested in a fixed order, and anything unmatched
     * goes to the original state's own use handler. The visual is read only to mirror OPEN, to
     * find a door half, and to detect chests, barrels and shulker boxes. Most branches return
     * m_19078_ of level.f_46443_.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Handle bucket interaction for any fluid
        FluidType fluidType = state.m_61143_(FLUID_TYPE);
        if (fluidType != FluidType.NONE) {
            // Only an item matching Items.f_42446_ starts collection. Any other held item
            // continues to the entity-based handlers, even on a fluid block.
            ItemStack heldItem = player.m_21120_(hand);
            if (heldItem.m_150930_(Items.f_42446_)) {
                // When m_7500_ is true the held stack is left as it is and no filled bucket is
                // given, but the sound and the clearing below still happen.
                if (!player.m_7500_()) {
                    heldItem.m_41774_(1);
                    // The filled item matches m_142598_: Items.f_42448_ for LAVA and
                    // Items.f_42447_ for WATER. It replaces the hand stack if that stack just
                    // emptied. Otherwise it is offered to m_150109_().m_36054_, and if that
                    // returns false it is passed to m_36176_.
                    ItemStack fluidBucket = new ItemStack(fluidType == FluidType.LAVA ? Items.f_42448_ : Items.f_42447_);
                    if (heldItem.m_41619_()) {
                        player.m_21008_(hand, fluidBucket);
                    } else if (!player.m_150109_().m_36054_(fluidBucket)) {
                        player.m_36176_(fluidBucket, false);
                    }
                }
                // Unlike the menu handlers, the sound and the clearing are not guarded by
                // f_46443_.
                level.m_5594_(null, pos, fluidType == FluidType.LAVA ? SoundEvents.f_11783_ : SoundEvents.f_11781_, SoundSource.BLOCKS, 1.0F, 1.0F);
                // Remove the fluid block
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                return InteractionResult.m_19078_(level.f_46443_);
            }
        }
        
        BlockEntity be = level.m_7702_(pos);
        // Everything past the bucket path needs the entity; without one the use is passed on.
        if (!(be instanceof AlchemicalBlockEntity alchemicalBe)) return InteractionResult.PASS;
        
        BlockState originalState = alchemicalBe.getOriginalState();
        // An unusable original (null, m_60795_, or this block type) ends the use with PASS, so no
        // handler below sees a null original.
        if (originalState == null || originalState.m_60795_() || 
            originalState.m_60734_() instanceof AlchemicalTransmutedBlock) return InteractionResult.PASS;
        
        Block originalBlock = originalState.m_60734_();
        BlockState visualState = alchemicalBe.getVisualState();
        // visualBlock is never null, so the instanceof tests on it below need no null check.
        Block visualBlock = visualState != null ? visualState.m_60734_() : Blocks.f_50016_;
        
        // Door-like handling keys only on the original block, so a visual door on a plain original
        // is not toggled here.
        boolean isDoor = originalBlock instanceof DoorBlock;
        boolean isTrapdoor = originalBlock instanceof TrapDoorBlock;
        boolean isFenceGate = originalBlock instanceof FenceGateBlock;
        
        // DOOR, TRAPDOOR, FENCE GATE
        if (isDoor || isTrapdoor || isFenceGate) {
            // Originals equal to Blocks.f_50166_ or Blocks.f_50376_ refuse hand use with PASS;
            // they change only through the power handling in m_6861_.
            boolean isIron = originalBlock == Blocks.f_50166_ || originalBlock == Blocks.f_50376_;
            if (isIron) {
                return InteractionResult.PASS;
            }
            
            // The new value is the inverse of this block's OPEN, not of the stored states, so all
            // three end up equal even if the stored open flags had drifted apart.
            boolean newOpen = !state.m_61143_(OPEN);
            // The changed OPEN feeds m_5939_, which removes collision for an open door-like
            // original.
            level.m_7731_(pos, state.m_61124_(OPEN, newOpen), 2);
            
            // A stored state is rewritten only if it has the open property. setStates keeps the
            // dissolved item unchanged.
            BlockState newVisual = visualState;
            if (newVisual != null && newVisual.m_61138_(BlockStateProperties.f_61446_)) {
                newVisual = newVisual.m_61124_(BlockStateProperties.f_61446_, newOpen);
            }
            
            BlockState newOriginal = originalState;
            if (newOriginal != null && newOriginal.m_61138_(BlockStateProperties.f_61446_)) {
                newOriginal = newOriginal.m_61124_(BlockStateProperties.f_61446_, newOpen);
            }
            
            alchemicalBe.setStates(newOriginal, newVisual, alchemicalBe.getDissolvedItem());
            
            // Double door logic
            if (isDoor) {
                // The half comes from the original, else from the visual. If neither has a half
                // property, no partner is looked for.
                DoubleBlockHalf half = null;
                if (originalState != null && originalState.m_61138_(BlockStateProperties.f_61401_)) {
                    half = originalState.m_61143_(BlockStateProperties.f_61401_);
                } else if (visualState != null && visualState.m_61138_(BlockStateProperties.f_61401_)) {
                    half = visualState.m_61143_(BlockStateProperties.f_61401_);
                }
                
                if (half != null) {
                    // For a LOWER half the partner is one block up; for an UPPER half it is one
                    // block down.
                    BlockPos otherPos = (half == DoubleBlockHalf.LOWER) ? pos.m_7494_() : pos.m_7495_();
                    BlockState otherState = level.m_8055_(otherPos);
                    
                    // The partner is updated only if it is this block with an
                    // AlchemicalBlockEntity. It gets the same newOpen rather than its own inverse,
                    // which keeps the pair in agreement.
                    if (otherState.m_60713_(this)) {
                        BlockEntity otherBeEntity = level.m_7702_(otherPos);
                        if (otherBeEntity instanceof AlchemicalBlockEntity otherAlchemicalBe) {
                            level.m_7731_(otherPos, otherState.m_61124_(OPEN, newOpen), 2);
                            
                            BlockState otherVisualState = otherAlchemicalBe.getVisualState();
                            if (otherVisualState != null && otherVisualState.m_61138_(BlockStateProperties.f_61446_)) {
                                otherVisualState = otherVisualState.m_61124_(BlockStateProperties.f_61446_, newOpen);
                            }
                            
                            BlockState otherOriginalState = otherAlchemicalBe.getOriginalState();
                            if (otherOriginalState != null && otherOriginalState.m_61138_(BlockStateProperties.f_61446_)) {
                                otherOriginalState = otherOriginalState.m_61124_(BlockStateProperties.f_61446_, newOpen);
                            }
                            
                            otherAlchemicalBe.setStates(otherOriginalState, otherVisualState, otherAlchemicalBe.getDissolvedItem());
                        }
                    }
                }
            }
            
            // Trapdoors and fence gates get their own sound pairs; every other door-like original
            // takes the last branch.
            SoundEvent soundEvent;
            if (isTrapdoor) {
                soundEvent = newOpen ? SoundEvents.f_12629_ : SoundEvents.f_12628_;
            } else if (isFenceGate) {
                soundEvent = newOpen ? SoundEvents.f_11873_ : SoundEvents.f_11872_;
            } else {
                soundEvent = newOpen ? SoundEvents.f_12627_ : SoundEvents.f_12626_;
            }
            
            level.m_5594_(null, pos, soundEvent, SoundSource.BLOCKS, 1.0F, 1.0F);
            // Hand toggling changes OPEN but not POWERED, and m_6861_ compares power against
            // POWERED. A door opened by hand therefore stays open until a power change sets both
            // flags together.
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        // CRAFTING TABLE
        if (originalBlock instanceof CraftingTableBlock) {
            // The menu opens only when f_46443_ is false; in the other case the branch just
            // returns the m_19078_ result. Every workstation below uses the same split.
            if (!level.f_46443_) {
                player.m_5893_(new SimpleMenuProvider((containerId, inv, p) -> {
                    // Access is tied to this position through ContainerLevelAccess.m_39289_. The
                    // anonymous subclass makes m_6875_ return true for any player, so this menu's
                    // check never depends on the block at pos. The same pattern repeats for each
                    // workstation.
                    return new CraftingMenu(containerId, inv, ContainerLevelAccess.m_39289_(level, pos)) {
                        @Override
                        public boolean m_6875_(Player player) {
                            return true;
                        }
                    };
                }, originalBlock.m_49954_()));
                // Each workstation records its own Stats entry after opening; the enchantment
                // table branch records none.
                player.m_36220_(Stats.f_12967_);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        // ANVIL
        if (originalBlock instanceof AnvilBlock) {
            if (!level.f_46443_) {
                player.m_5893_(new SimpleMenuProvider((containerId, inv, p) -> {
                    return new AnvilMenu(containerId, inv, ContainerLevelAccess.m_39289_(level, pos)) {
                        @Override
                        public boolean m_6875_(Player player) {
                            return true;
                        }
                    };
                }, originalBlock.m_49954_()));
                player.m_36220_(Stats.f_12951_);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        // SMITHING TABLE
        if (originalBlock instanceof SmithingTableBlock) {
            if (!level.f_46443_) {
                player.m_5893_(new SimpleMenuProvider((containerId, inv, p) -> {
                    return new SmithingMenu(containerId, inv, ContainerLevelAccess.m_39289_(level, pos)) {
                        @Override
                        public boolean m_6875_(Player player) {
                            return true;
                        }
                    };
                }, originalBlock.m_49954_()));
                player.m_36220_(Stats.f_12954_);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        // GRINDSTONE
        if (originalBlock instanceof GrindstoneBlock) {
            if (!level.f_46443_) {
                player.m_5893_(new SimpleMenuProvider((containerId, inv, p) -> {
                    return new GrindstoneMenu(containerId, inv, ContainerLevelAccess.m_39289_(level, pos)) {
                        @Override
                        public boolean m_6875_(Player player) {
                            return true;
                        }
                    };
                }, originalBlock.m_49954_()));
                player.m_36220_(Stats.f_12952_);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        // LOOM
        if (originalBlock instanceof LoomBlock) {
            if (!level.f_46443_) {
                player.m_5893_(new SimpleMenuProvider((containerId, inv, p) -> {
                    return new LoomMenu(containerId, inv, ContainerLevelAccess.m_39289_(level, pos)) {
                        @Override
                        public boolean m_6875_(Player player) {
                            return true;
                        }
                    };
                }, originalBlock.m_49954_()));
                player.m_36220_(Stats.f_12977_);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        // STONECUTTER
        if (originalBlock instanceof StonecutterBlock) {
            if (!level.f_46443_) {
                player.m_5893_(new SimpleMenuProvider((containerId, inv, p) -> {
                    return new StonecutterMenu(containerId, inv, ContainerLevelAccess.m_39289_(level, pos)) {
                        @Override
                        public boolean m_6875_(Player player) {
                            return true;
                        }
                    };
                }, originalBlock.m_49954_()));
                player.m_36220_(Stats.f_12978_);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        // CARTOGRAPHY TABLE
        if (originalBlock instanceof CartographyTableBlock) {
            if (!level.f_46443_) {
                player.m_5893_(new SimpleMenuProvider((containerId, inv, p) -> {
                    return new CartographyTableMenu(containerId, inv, ContainerLevelAccess.m_39289_(level, pos)) {
                        @Override
                        public boolean m_6875_(Player player) {
                            return true;
                        }
                    };
                }, originalBlock.m_49954_()));
                player.m_36220_(Stats.f_12976_);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        // ENCHANTMENT TABLE
        if (originalBlock instanceof EnchantmentTableBlock) {
            if (!level.f_46443_) {
                player.m_5893_(new SimpleMenuProvider((containerId, inv, p) -> {
                    return new EnchantmentMenu(containerId, inv, ContainerLevelAccess.m_39289_(level, pos)) {
                        @Override
                        public boolean m_6875_(Player player) {
                            return true;
                        }
                    };
                }, originalBlock.m_49954_()));
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        // ENDER CHEST
        if (originalBlock instanceof EnderChestBlock) {
            // The menu is built from a container taken from the opening player p, not from the
            // entity, so its contents follow the player rather than this position.
            if (!level.f_46443_) {
                player.m_5893_(new SimpleMenuProvider((id, inv, p) -> {
                    return ChestMenu.m_39237_(id, inv, p.m_36327_());
                }, Component.m_237115_("container.enderchest")));
                level.m_5594_(null, pos, SoundEvents.f_11889_, SoundSource.BLOCKS, 0.5F, 1.0F);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        // HOPPER, DROPPER, FURNACE, CHEST, BARREL, SHULKER BOX, BREWING STAND 
        boolean isOriginalChest = originalBlock instanceof ChestBlock;
        // Chests, barrels and shulker boxes are recognised on either state, so a plain original
        // disguised as a chest still opens the entity as a menu. Hopper, furnace, brewing stand
        // and dispenser kinds come from the entity's own flags.
        boolean isVisualChest = visualBlock instanceof ChestBlock;
        boolean isOriginalBarrel = originalBlock instanceof BarrelBlock;
        boolean isVisualBarrel = visualBlock instanceof BarrelBlock;
        boolean isOriginalShulker = originalBlock instanceof ShulkerBoxBlock;
        boolean isVisualShulker = visualBlock instanceof ShulkerBoxBlock;
        
        if (alchemicalBe.isHopper() || alchemicalBe.isFurnace() || alchemicalBe.isBrewingStand() || 
            alchemicalBe.isDispenserOrDropper() || 
            isOriginalChest || isVisualChest ||
            isOriginalBarrel || isVisualBarrel ||
            isOriginalShulker || isVisualShulker) {
            if (!level.f_46443_) {
                if (isOriginalChest || isVisualChest) {
                    // When both states are chests, the original's type property decides the
                    // pairing.
                    BlockState chestState = isOriginalChest ? originalState : visualState;
                    if (chestState != null && chestState.m_61138_(ChestBlock.f_51479_)) {
                        ChestType chestType = chestState.m_61143_(ChestBlock.f_51479_);
                        // A LEFT or RIGHT chest looks for its partner in the direction
                        // ChestBlock.m_51584_ gives. Any Container there is accepted, whether
                        // vanilla or alchemical.
                        if (chestType != ChestType.SINGLE) {
                            Direction partnerDir = ChestBlock.m_51584_(chestState);
                            BlockPos partnerPos = pos.m_121945_(partnerDir);
                            BlockEntity partnerBeEntity = level.m_7702_(partnerPos);
                            
                            Container partnerContainer = null;
                            if (partnerBeEntity instanceof Container p) {
                                partnerContainer = p;
                            }
                            
                            if (partnerContainer != null) {
                                // LEFT puts this entity first in the CompoundContainer and the
                                // partner second; RIGHT reverses them. Opening either alchemical
                                // half therefore gives the same slot order.
                                boolean isLeft = chestState.m_61143_(ChestBlock.f_51479_) == ChestType.LEFT;
                                Container first = isLeft ? alchemicalBe : partnerContainer;
                                Container second = isLeft ? partnerContainer : alchemicalBe;
                                CompoundContainer doubleChest = new CompoundContainer(first, second);
                                
                                player.m_5893_(new SimpleMenuProvider((id, inv, p) -> {
                                    return ChestMenu.m_39246_(id, inv, doubleChest);
                                }, Component.m_237115_("container.chestDouble")));
                                
                                level.m_5594_(null, pos, SoundEvents.f_11749_, SoundSource.BLOCKS, 0.5F, 1.0F);
                                // Returns CONSUME directly. If there is no partner container, the
                                // code falls through to the single-inventory menu below instead.
                                return InteractionResult.CONSUME;
                            }
                        }
                    }
                }
                // Open the block entity's own menu
                player.m_5893_(alchemicalBe);
                
                // The sound is chosen by checking barrel, then shulker, then chest. Hopper,
                // furnace, brewing stand and dispenser kinds open without a sound.
                if (isOriginalBarrel || isVisualBarrel) {
                    level.m_5594_(null, pos, SoundEvents.f_11725_, SoundSource.BLOCKS, 0.5F, 1.0F);
                } else if (isOriginalShulker || isVisualShulker) {
                    level.m_5594_(null, pos, SoundEvents.f_12409_, SoundSource.BLOCKS, 0.5F, 1.0F);
                } else if (isOriginalChest || isVisualChest) {
                    level.m_5594_(null, pos, SoundEvents.f_11749_, SoundSource.BLOCKS, 0.5F, 1.0F);
                }
            }
            // Every kind in this group ends here on either value of f_46443_, so none of them
            // reaches the jukebox or original-use handling.
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        // Works only on slot 0. A record goes in when the slot is empty. Any non-record hand
        // ejects a filled slot. Holding a record while the slot is full matches neither case and
        // falls through to the handlers below.
        if (alchemicalBe.isJukebox()) {
            ItemStack heldStack = player.m_21120_(hand);
            if (heldStack.m_41720_() instanceof RecordItem recordItem) {
                if (alchemicalBe.m_8020_(0).m_41619_()) {
                    if (!level.f_46443_) {
                        alchemicalBe.m_6836_(0, heldStack.m_41620_(1));
                        level.m_5898_(null, 1010, pos, Item.m_41393_(recordItem));
                    }
                    return InteractionResult.m_19078_(level.f_46443_);
                }
            } else if (!alchemicalBe.m_8020_(0).m_41619_()) {
                if (!level.f_46443_) {
                    // The ejected stack is popped one block above through Block.m_49840_, and
                    // level event 1011 fires at this position.
                    Block.m_49840_(level, pos.m_7494_(), alchemicalBe.m_8016_(0));
                    level.m_46796_(1011, pos, 0);
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }
        }
        
        // LEVER
        if (originalBlock instanceof LeverBlock) {
            // Flips POWERED and writes it, then calls m_46672_ on this position and on each of the
            // six neighbours, so blocks reading the 15-strength output are told of the change.
            // Pitch 0.6 goes with switching on and 0.5 with switching off.
            boolean newPowered = !state.m_61143_(POWERED);
            level.m_7731_(pos, state.m_61124_(POWERED, newPowered), 3);
            level.m_5594_(null, pos, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.3F, newPowered ? 0.6F : 0.5F);
            level.m_46672_(pos, this);
            for (Direction dir : Direction.values()) level.m_46672_(pos.m_121945_(dir), this);
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        // STONE BUTTON / WOODEN BUTTON
        if (originalBlock instanceof ButtonBlock) {
            // A button that is already POWERED ignores the press but still returns the m_19078_
            // result.
            if (!state.m_61143_(POWERED)) {
                level.m_7731_(pos, state.m_61124_(POWERED, true), 3);
                level.m_5594_(null, pos, SoundEvents.f_12444_, SoundSource.BLOCKS, 0.3F, 0.6F);
                level.m_46672_(pos, this);
                for (Direction dir : Direction.values()) level.m_46672_(pos.m_121945_(dir), this);
                // The 20-tick scheduled tick arrives in m_213897_, whose default branch clears
                // POWERED and notifies the neighbours again.
                level.m_186460_(pos, this, 20); // Auto-release after 1 second
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        // NOTE BLOCK
        if (originalBlock instanceof NoteBlock) {
            // The note steps through 0 to 24 and wraps: 24 + 1 = 25, and 25 % 25 = 0. It is stored
            // on the entity, not in the block state.
            int newNote = (alchemicalBe.getNote() + 1) % 25;
            alchemicalBe.setNote(newNote);
            
            // Play the note sound
            float pitch = (float)Math.pow(2.0D, (double)(newNote - 12) / 12.0D);
            // Pitch is 2^((note - 12) / 12): note 0 gives 0.5, note 12 gives 1.0 and note 24 gives
            // 2.0.
            level.m_5594_(null, pos, SoundEvents.f_12214_.get(), SoundSource.RECORDS, 3.0F, pitch);
            
            // Spawn note particles
            if (level instanceof ServerLevel sl) {
                // The particle spawns only when level is a ServerLevel. Its first offset argument
                // carries newNote / 24.0, which runs from 0.0 at note 0 to 1.0 at note 24.
                sl.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5D, pos.m_123342_() + 1.2D, pos.m_123343_() + 0.5D, 1, newNote / 24.0D, 0.0D, 0.0D, 1.0D);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        // TNT - ignite
        if (originalBlock instanceof TntBlock) {
            ItemStack heldItem = player.m_21120_(hand);
            // Only Items.f_42409_ or Items.f_42613_ ignite. Any other held item falls through, and
            // in the end reaches the original's own use handler.
            if (heldItem.m_150930_(Items.f_42409_) || heldItem.m_150930_(Items.f_42613_)) {
                if (!player.m_7500_()) {
                    if (heldItem.m_150930_(Items.f_42409_)) {
                        // Items.f_42409_ is damaged by one through m_41622_, with a callback that
                        // calls m_21190_ for the hand. Items.f_42613_ goes through m_41774_
                        // instead. When m_7500_ is true, neither is touched.
                        heldItem.m_41622_(1, player, p -> p.m_21190_(hand));
                    } else {
                        heldItem.m_41774_(1);
                    }
                }
                
                // Priming removes this block, so nothing after this point may touch the position.
                primeAlchemicalTnt(level, pos, alchemicalBe, player);
                
                return InteractionResult.m_19078_(level.f_46443_);
            }
        }
        
        // BELL 
        if (originalBlock instanceof BellBlock) {
            // Play the bell ring sound
            level.m_5594_(null, pos, SoundEvents.f_11699_, SoundSource.BLOCKS, 2.0F, 1.0F);
            // Only plays a sound; no block state, entity or neighbour changes.
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        // CAKE - eating
        if (originalBlock instanceof CakeBlock) {
            // Gated by m_36391_(false). No bite count is kept, so every successful use passes the
            // same 2 and 0.1F to m_38707_.
            if (player.m_36391_(false)) {
                player.m_36324_().m_38707_(2, 0.1F);
                // Play the cake eat sound
                level.m_5594_(null, pos, SoundEvents.f_11912_, SoundSource.PLAYERS, 0.5F, 1.0F);
                return InteractionResult.m_19078_(level.f_46443_);
            }
            // A player failing the m_36391_ check gets PASS here and never reaches the
            // original-use fallback.
            return InteractionResult.PASS;
        }
        
        // BED - explodes where beds don't work
        if (originalBlock instanceof BedBlock) {
            // When level.m_6042_().f_63862_() is false, the use creates an explosion of power 5.0
            // at the block centre instead of sleeping. The explosion is only created when f_46443_
            // is false.
            if (!level.m_6042_().f_63862_()) {
                if (!level.f_46443_) {
                    level.m_254849_(null, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, 5.0F, Level.ExplosionInteraction.BLOCK);
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }
            
            // Sleep is tried only for a player that is not m_5803_ and is m_6084_. When m_46461_
            // is true, the bed.no_sleep message is shown instead of calling m_7720_.
            if (!player.m_5803_() && player.m_6084_()) {
                if (!level.m_46461_()) {
                    player.m_7720_(pos);
                } else {
                    player.m_5661_(Component.m_237115_("block.minecraft.bed.no_sleep"), true);
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }
            return InteractionResult.FAIL;
        }
        
        // RESPAWN ANCHOR - explodes where anchors don't work
        if (originalBlock instanceof RespawnAnchorBlock) {
            // Uses the same explosion power and centre as the bed, decided by
            // RespawnAnchorBlock.m_55850_ for this level.
            if (!RespawnAnchorBlock.m_55850_(level)) {
                if (!level.f_46443_) {
                    level.m_254849_(null, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, 5.0F, Level.ExplosionInteraction.BLOCK);
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }
            
            ItemStack heldItem = player.m_21120_(hand);
            // Items.f_42054_ goes through m_41774_ (unless m_7500_ is true) and a sound plays, but
            // no charge is stored anywhere, so repeated uses never add up. Any other item
            // continues to the campfire, composter and original-use handlers.
            if (heldItem.m_150930_(Items.f_42054_)) {
                if (!player.m_7500_()) {
                    heldItem.m_41774_(1);
                }
                level.m_5594_(null, pos, SoundEvents.f_12376_, SoundSource.BLOCKS, 1.0F, 1.0F);
                return InteractionResult.m_19078_(level.f_46443_);
            }
        }
        
        // CAMPFIRE - light/extinguish
        if (originalBlock instanceof CampfireBlock || originalBlock instanceof CandleBlock) {
            // Campfire and candle originals share one switch. The two ignition items set
            // LIGHT_LEVEL to 15. Items.f_42447_ (the item m_142598_ returns for WATER) or any
            // ShovelItem sets it to 0. getLightEmission reads the value back. The held item is not
            // changed.
            ItemStack heldItem = player.m_21120_(hand);
            if (heldItem.m_150930_(Items.f_42409_) || heldItem.m_150930_(Items.f_42613_)) {
                level.m_7731_(pos, state.m_61124_(LIGHT_LEVEL, 15), 3);
                level.m_5594_(null, pos, SoundEvents.f_11942_, SoundSource.BLOCKS, 1.0F, 1.0F);
                return InteractionResult.m_19078_(level.f_46443_);
            } else if (heldItem.m_150930_(Items.f_42447_) || heldItem.m_41720_() instanceof ShovelItem) {
                level.m_7731_(pos, state.m_61124_(LIGHT_LEVEL, 0), 3);
                level.m_5594_(null, pos, SoundEvents.f_11914_, SoundSource.BLOCKS, 1.0F, 1.0F);
                return InteractionResult.m_19078_(level.f_46443_);
            }
        }
        
        // COMPOSTER - vanilla compostable items
        if (originalBlock instanceof ComposterBlock) {
            ItemStack heldItem = player.m_21120_(hand);
            // Accepted items are the keys of ComposterBlock.f_51914_. An empty hand or any other
            // item continues to the original-use handler.
            if (!heldItem.m_41619_() && ComposterBlock.f_51914_.containsKey(heldItem.m_41720_())) {
                if (!player.m_7500_()) {
                    heldItem.m_41774_(1);
                }
                
                // Play the fill sound
                level.m_5594_(null, pos, SoundEvents.f_11764_, SoundSource.BLOCKS, 1.0F, 1.0F);
                
                // 30% chance to generate bone meal
                if (level.f_46441_.m_188501_() < 0.3F) {
                    // No fill level is stored, so every accepted item has the same independent
                    // chance. The produced Items.f_42499_ is popped one block above.
                    level.m_5594_(null, pos, SoundEvents.f_11766_, SoundSource.BLOCKS, 1.0F, 1.0F);
                    Block.m_49840_(level, pos.m_7494_(), new ItemStack(Items.f_42499_));
                }
                
                return InteractionResult.m_19078_(level.f_46443_);
            }
        }
        
        // original interaction
        InteractionResult result = originalState.m_60664_(level, player, hand, hit);
        // The original's own use handler runs against this position. Only a result passing
        // m_19077_ is returned; anything else becomes PASS.
        if (result.m_19077_()) return result;
        
        return InteractionResult.PASS;
    }
    
    // Helper for TNT priming
    public static void primeAlchemicalTnt(Level level, BlockPos pos, AlchemicalBlockEntity alchemicalBe, @Nullable LivingEntity igniter) {
        // Clears the position and drops the manager record before anything else. The PrimedTnt is
        // spawned only when m_5776_ is false, centred on x and z but at the block's base y.
        // igniter may be null, as it is on the redstone path in m_6861_.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);

        // Remove transmutation data
        AlchemicalBlockManager.removeTransmutation(level, pos);

        level.m_5594_(null, pos, SoundEvents.f_12512_, SoundSource.BLOCKS, 1.0F, 1.0F);

        if (!level.m_5776_()) {
            PrimedTnt primedTnt = new PrimedTnt(level, pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, igniter);
            level.m_7967_(primedTnt);
        }
    }
    
    // Helper for Piston triggering
    public static void triggerPiston(ServerLevel level, BlockPos pos, BlockState state, AlchemicalBlockEntity alchemicalBe, Direction facing, boolean extend, boolean sticky) {
        // Extension scans outward from the block in front and stops at a position that is m_60795_
        // or replaceable. It refuses the whole push on a thirteenth block, on Blocks.f_50752_ or
        // Blocks.f_50080_, or on negative hardness. Worked case: 12 pushable blocks followed by an
        // open position push all 12. Thirteen pushable blocks in a row are refused, because the
        // size test sees 12 entries when it reaches the thirteenth. Retraction removes the head
        // and, for a sticky piston, pulls one block.
        if (extend) {
            // Simplified push logic for extension (up to 12 blocks)
            List<BlockPos> toPush = new ArrayList<>();
            BlockPos current = pos.m_121945_(facing);
            // Starts true and is cleared only by a refusal; a scan that stops on an open or
            // replaceable position keeps it true.
            boolean canPush = true;
            
            // Limit to 12 blocks standard piston force
            while (true) {
                BlockState target = level.m_8055_(current);
                if (target.m_60795_()) break; // air, can move into
                if (target.m_247087_() || target.m_278721_()) break; // replaceable, stop scanning
                
                // A row longer than the limit cannot be moved
                if (toPush.size() >= 12) {
                    canPush = false;
                    break;
                }
                
                // Check destroyable
                if (target.m_60713_(Blocks.f_50752_) || target.m_60713_(Blocks.f_50080_) ||
                    target.m_60800_(level, current) < 0.0F) { // hardness < 0 (unbreakable)
                    canPush = false;
                    break;
                }
                
                toPush.add(current);
                current = current.m_121945_(facing);
            }

            // A refused extension returns before anything moves or POWERED changes, so the base
            // stays retracted.
            if (!canPush) return; // Cannot extend

            // Move blocks in reverse order (from far to near)
            for (int i = toPush.size() - 1; i >= 0; i--) {
                // Moving from the far end backwards means each destination is already empty before
                // a block is written into it. Going from near to far would overwrite the next
                // block in the row.
                BlockPos from = toPush.get(i);
                BlockPos to = from.m_121945_(facing);
                BlockState stateToMove = level.m_8055_(from);
                // The source entity is read before the source is cleared below, which is the only
                // point where its states and dissolved item can still be copied.
                BlockEntity beToMove = level.m_7702_(from);
                
                // Set target position
                level.m_7731_(to, stateToMove, 3);
                
                // Update mapping if it was alchemical
                if (beToMove instanceof AlchemicalBlockEntity alchemicalToMove) {
                    // Update new BE's states
                    BlockEntity newBe = level.m_7702_(to);
                    // The destination's new AlchemicalBlockEntity receives the copied original
                    // state, visual state and dissolved item.
                    if (newBe instanceof AlchemicalBlockEntity newAlchemicalBe) {
                        newAlchemicalBe.setStates(alchemicalToMove.getOriginalState(), alchemicalToMove.getVisualState(), alchemicalToMove.getDissolvedItem());
                    }
                    
                    // Update manager
                    AlchemicalBlockManager.registerTransmutation(level, to, alchemicalToMove.getOriginalState());
                    // The manager record is registered at the destination before it is removed at
                    // the source; each is keyed by position.
                    AlchemicalBlockManager.removeTransmutation(level, from);
                }
                
                // Clear the original position
                level.m_7731_(from, Blocks.f_50016_.m_49966_(), 3);
            }

            // Place piston head
            BlockPos headPos = pos.m_121945_(facing);
            // The head goes on the block in front. That position was either just emptied by the
            // last moved block or was open or replaceable when the scan stopped.
            BlockState headState = Blocks.f_50040_.m_49966_()
                .m_61124_(BlockStateProperties.f_61372_, facing)
                .m_61124_(BlockStateProperties.f_61396_, sticky ? PistonType.STICKY : PistonType.DEFAULT);
            level.m_7731_(headPos, headState, 3);
            
            // Update base state (3 | 16: neighbours are notified, but the head does not re-check its shape
            // against this base, which is not a vanilla piston)
            level.m_7731_(pos, state.m_61124_(POWERED, true), 3 | 16);
            
            level.m_5594_(null, pos, SoundEvents.f_12312_, SoundSource.BLOCKS, 0.5F, 1.0F);
        } else {
            // Retract
            BlockPos headPos = pos.m_121945_(facing);
            // Only a Blocks.f_50040_ in front is removed. Any other block there is left in place,
            // but the pull and the POWERED reset still run.
            if (level.m_8055_(headPos).m_60713_(Blocks.f_50040_)) {
                level.m_7731_(headPos, Blocks.f_50016_.m_49966_(), 3);
            }
            
            // Sticky pull logic (simplified: pulls the block 2 steps away back to 1 step away)
            if (sticky) {
                // Looks exactly two blocks out and moves one block only. It applies the same
                // refusals as pushing, but has no length scan.
                BlockPos pullFrom = pos.m_5484_(facing, 2);
                BlockPos pullTo = headPos;
                BlockState pullState = level.m_8055_(pullFrom);
                // A position that is m_60795_, Blocks.f_50752_, Blocks.f_50080_ or has negative
                // hardness leaves the block where it is.
                if (!pullState.m_60795_() && !pullState.m_60713_(Blocks.f_50752_) && !pullState.m_60713_(Blocks.f_50080_) && pullState.m_60800_(level, pullFrom) >= 0.0F) {
                    BlockEntity beToMove = level.m_7702_(pullFrom);
                    // The target is the position just freed by removing the head.
                    level.m_7731_(pullTo, pullState, 3);
                    
                    if (beToMove instanceof AlchemicalBlockEntity alchemicalToMove) {
                        BlockEntity newBe = level.m_7702_(pullTo);
                        if (newBe instanceof AlchemicalBlockEntity newAlchemicalBe) {
                            newAlchemicalBe.setStates(alchemicalToMove.getOriginalState(), alchemicalToMove.getVisualState(), alchemicalToMove.getDissolvedItem());
                        }
                        AlchemicalBlockManager.registerTransmutation(level, pullTo, alchemicalToMove.getOriginalState());
                        AlchemicalBlockManager.removeTransmutation(level, pullFrom);
                    }
                    level.m_7731_(pullFrom, Blocks.f_50016_.m_49966_(), 3);
                }
            }
            
            // Update base state
            level.m_7731_(pos, state.m_61124_(POWERED, false), 3);
            level.m_5594_(null, pos, SoundEvents.f_12311_, SoundSource.BLOCKS, 0.5F, 1.0F);
        }
    }
    
    // Helper for Dispenser/Dropper dispensing
    public static void dispenseAlchemical(ServerLevel level, BlockPos pos, AlchemicalBlockEntity alchemicalBe, BlockState originalState) {
        // Facing comes from the original's f_61372_ property, or NORTH when the original has none.
        Direction facing = originalState.m_61138_(BlockStateProperties.f_61372_) ? originalState.m_61143_(BlockStateProperties.f_61372_) : Direction.NORTH;
        boolean isDropper = originalState.m_60734_() instanceof DropperBlock;
        
        // Collects the indexes of non-empty slots. One is then picked by m_188503_ over the list
        // size, so the pick ignores stack sizes.
        List<Integer> validSlots = new ArrayList<>();
        for (int i = 0; i < alchemicalBe.m_6643_(); i++) {
            if (!alchemicalBe.m_8020_(i).m_41619_()) {
                validSlots.add(i);
            }
        }
        
        if (validSlots.isEmpty()) {
            // With nothing to dispense, only a sound at pitch 1.2 plays and the entity is not
            // marked changed.
            level.m_5594_(null, pos, SoundEvents.f_11797_, SoundSource.BLOCKS, 1.0F, 1.2F);
            return;
        }

        int slotIndex = validSlots.get(level.f_46441_.m_188503_(validSlots.size()));
        ItemStack stackInSlot = alchemicalBe.m_8020_(slotIndex);
        BlockPos targetPos = pos.m_121945_(facing);
        
        if (isDropper) {
            // Dropper logic: place into a container if in front, otherwise drop item
            BlockEntity targetBe = level.m_7702_(targetPos);
            // A dropper facing a Container splits one item off and offers it through
            // HopperBlockEntity.m_59326_ from the side opposite facing. Any remainder's count is
            // handed to m_41769_ on the slot stack.
            if (targetBe instanceof Container targetContainer) {
                ItemStack toInsert = stackInSlot.m_41620_(1);
                ItemStack remaining = HopperBlockEntity.m_59326_(null, targetContainer, toInsert, facing.m_122424_());
                
                if (!remaining.m_41619_()) {
                    stackInSlot.m_41769_(remaining.m_41613_()); // Return back if not fully inserted
                }
                
                // Sound
                level.m_5594_(null, pos, SoundEvents.f_11796_, SoundSource.BLOCKS, 1.0F, 1.0F);
                // This path plays the sound and marks the entity changed whether or not anything
                // was inserted.
                alchemicalBe.m_6596_(); // Mark changed
            } else {
                // Eject as item with velocity
                double dX = pos.m_123341_() + 0.5 + 0.7 * facing.m_122429_();
                // The spawn point is the block centre pushed 0.7 along facing. Facing with an x
                // step of 1 from block x = 10 gives x = 10 + 0.5 + 0.7 = 11.2.
                double dY = pos.m_123342_() + 0.5 + 0.7 * facing.m_122430_();
                double dZ = pos.m_123343_() + 0.5 + 0.7 * facing.m_122431_();
                
                ItemStack eject = stackInSlot.m_41620_(1);
                ItemEntity itemEntity = new ItemEntity(level, dX, dY, dZ, eject);
                // Velocity is 0.3 along facing. x and z get a jitter of (m_188500_ - 0.5) * 0.1. y
                // gets facing's y step times 0.3, plus 0.1, so facing up gives 0.4 and a
                // horizontal facing gives 0.1.
                itemEntity.m_20334_(
                    facing.m_122429_() * 0.3 + (level.f_46441_.m_188500_() - 0.5) * 0.1,
                    facing.m_122430_() * 0.3 + 0.1,
                    facing.m_122431_() * 0.3 + (level.f_46441_.m_188500_() - 0.5) * 0.1
                );
                level.m_7967_(itemEntity);
                
                level.m_5594_(null, pos, SoundEvents.f_11796_, SoundSource.BLOCKS, 1.0F, 1.0F);
                alchemicalBe.m_6596_();
            }
            // Droppers return here, so they never reach the projectile branches or the puff
            // particles.
            return;
        }
        
        // Dispenser logic (based on item type)
        double dX = pos.m_123341_() + 0.5 + 0.7 * facing.m_122429_();
        double dY = pos.m_123342_() + 0.5 + 0.7 * facing.m_122430_();
        double dZ = pos.m_123343_() + 0.5 + 0.7 * facing.m_122431_();
        
        // Item kinds are tested in this order: arrow, Items.f_42613_, Items.f_42452_,
        // Items.f_42521_, either potion item, Items.f_41996_, and then the plain eject fallback.
        // Thrown projectiles are aimed along facing with 0.1 extra y, at speed 1.1 and inaccuracy
        // 6.0.
        if (stackInSlot.m_41720_() instanceof ArrowItem arrowItem) {
            // Create arrow projectile
            AbstractArrow arrow = arrowItem.m_6394_(level, stackInSlot, null);
            arrow.m_6034_(dX, dY, dZ);
            arrow.m_6686_(facing.m_122429_(), facing.m_122430_() + 0.1, facing.m_122431_(), 1.1F, 6.0F); // Speed 1.1
            level.m_7967_(arrow);
            level.m_5594_(null, pos, SoundEvents.f_11687_, SoundSource.BLOCKS, 1.0F, 1.2F);
            // The arrow is built from stackInSlot with a null owner argument, and m_41774_(1) runs
            // only after the arrow is spawned.
            stackInSlot.m_41774_(1);
        } else if (stackInSlot.m_150930_(Items.f_42613_)) {
            // Fire Charge
            SmallFireball fireball = new SmallFireball(level, dX, dY, dZ, facing.m_122429_(), facing.m_122430_(), facing.m_122431_());
            // The fireball takes facing's x, y and z steps directly as its direction, without the
            // 0.1 lift the thrown items get.
            level.m_7967_(fireball);
            level.m_5594_(null, pos, SoundEvents.f_11705_, SoundSource.BLOCKS, 1.0F, 1.2F);
            stackInSlot.m_41774_(1);
        } else if (stackInSlot.m_150930_(Items.f_42452_)) {
            // Snowball
            Snowball snowball = new Snowball(level, dX, dY, dZ);
            snowball.m_6686_(facing.m_122429_(), facing.m_122430_() + 0.1, facing.m_122431_(), 1.1F, 6.0F);
            level.m_7967_(snowball);
            level.m_5594_(null, pos, SoundEvents.f_12473_, SoundSource.BLOCKS, 1.0F, 1.2F);
            stackInSlot.m_41774_(1);
        } else if (stackInSlot.m_150930_(Items.f_42521_)) {
            // Egg
            ThrownEgg egg = new ThrownEgg(level, dX, dY, dZ);
            egg.m_6686_(facing.m_122429_(), facing.m_122430_() + 0.1, facing.m_122431_(), 1.1F, 6.0F);
            level.m_7967_(egg);
            level.m_5594_(null, pos, SoundEvents.f_11877_, SoundSource.BLOCKS, 1.0F, 1.2F);
            stackInSlot.m_41774_(1);
        } else if (stackInSlot.m_150930_(Items.f_42736_) || stackInSlot.m_150930_(Items.f_42739_)) {
            // Potion / Splash Potion
            ThrownPotion potion = new ThrownPotion(level, dX, dY, dZ);
            // This branch takes its item through m_41620_(1) for the thrown entity, so it has no
            // separate m_41774_ call like the other branches.
            potion.m_37446_(stackInSlot.m_41620_(1));
            potion.m_6686_(facing.m_122429_(), facing.m_122430_() + 0.1, facing.m_122431_(), 1.1F, 6.0F);
            level.m_7967_(potion);
            level.m_5594_(null, pos, SoundEvents.f_12437_, SoundSource.BLOCKS, 1.0F, 1.2F);
        } else if (stackInSlot.m_150930_(Items.f_41996_)) {
            // TNT
            PrimedTnt tnt = new PrimedTnt(level, dX, dY, dZ, null);
            // Created directly rather than through primeAlchemicalTnt, which would clear this
            // dispenser's own position. It has no igniter.
            level.m_7967_(tnt);
            level.m_5594_(null, pos, SoundEvents.f_12512_, SoundSource.BLOCKS, 1.0F, 1.0F);
            stackInSlot.m_41774_(1);
        } else {
            // Throw/Drop the item entity
            ItemStack eject = stackInSlot.m_41620_(1);
            ItemEntity itemEntity = new ItemEntity(level, dX, dY, dZ, eject);
            // Uses the same velocity formula as the dropper's ejection path.
            itemEntity.m_20334_(
                facing.m_122429_() * 0.3 + (level.f_46441_.m_188500_() - 0.5) * 0.1,
                facing.m_122430_() * 0.3 + 0.1,
                facing.m_122431_() * 0.3 + (level.f_46441_.m_188500_() - 0.5) * 0.1
            );
            level.m_7967_(itemEntity);
            level.m_5594_(null, pos, SoundEvents.f_11796_, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        
        // Puff particle
        level.m_8767_(ParticleTypes.f_123762_, dX, dY, dZ, 10, 0.1, 0.1, 0.1, 0.05);
        
        // Runs after every dispenser outcome, including the plain ejection.
        alchemicalBe.m_6596_();
    }
    
    /**
     * Scheduled-tick handler shared by several emulations. Dispenser or dropper originals
     * dispense; m_6861_ schedules this 4 ticks after a rising edge. Sculk sensor originals clear
     * POWERED with a single notification. Everything else, such as the 20-tick button release,
     * falls to the default reset. Dispensing leaves POWERED alone; the falling edge in m_6861_
     * clears it.
     */
    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof AlchemicalBlockEntity alchemicalBe) {
            BlockState originalState = alchemicalBe.getOriginalState();
            Block originalBlock = originalState.m_60734_();
            
            // Dispenser / Dropper active tick dispensing
            if (originalBlock instanceof DispenserBlock ||
                originalBlock instanceof DropperBlock) {
                dispenseAlchemical(level, pos, alchemicalBe, originalState);
                return;
            }
            
            // Sculk sensor resetting
            if (originalBlock instanceof SculkSensorBlock) {
                if (state.m_61143_(POWERED)) {
                    level.m_7731_(pos, state.m_61124_(POWERED, false), 3);
                    level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 1.0F, 0.8F);
                    // Notifies only this position, whereas the default branch also notifies all
                    // six neighbours.
                    level.m_46672_(pos, this);
                }
                return;
            }
        }
        
        // Default auto release
        if (state.m_61143_(POWERED)) {
            // Acts only when POWERED is set, so a scheduled tick on an unpowered block does
            // nothing.
            level.m_7731_(pos, state.m_61124_(POWERED, false), 3);
            level.m_5594_(null, pos, SoundEvents.f_12443_, SoundSource.BLOCKS, 0.3F, 0.5F);
            level.m_46672_(pos, this);
            for (Direction dir : Direction.values()) level.m_46672_(pos.m_121945_(dir), this);
        }
    }
    
    /**
     * Applies fluid effects to entities inside. LAVA burns, damages and halves all motion. WATER
     * slows horizontal motion, applies buoyancy and manages air. NONE hands the call to the
     * original state's own handler at this position.
     */
    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        FluidType fluidType = state.m_61143_(FLUID_TYPE);
        
        if (fluidType == FluidType.LAVA) {
            // Lava - ignite and burn the entity
            entity.m_20254_(15); // Set on fire for 15 seconds
            // Deals 4.0 damage from the m_269111_().m_269233_() source on each call.
            entity.m_6469_(level.m_269111_().m_269233_(), 4.0F); // Lava damage
            
            // Moves slower in lava
            Vec3 motion = entity.m_20184_();
            // All three components are halved, so vertical movement slows as much as horizontal;
            // (0.4, -0.2, 0) becomes (0.2, -0.1, 0).
            entity.m_20334_(motion.f_82479_ * 0.5D, motion.f_82480_ * 0.5D, motion.f_82481_ * 0.5D);
            entity.m_183634_();
        } else if (fluidType == FluidType.WATER) {
            // Water - slow entity and handle air
            entity.m_20095_(); // Extinguish fire
            entity.m_183634_(); // Reset fall distance
            
            // Slow movement
            Vec3 motion = entity.m_20184_();
            // Horizontal speed keeps 80%, so 0.5 becomes 0.4; y is worked out separately below.
            double dx = motion.f_82479_ * 0.8D;
            double dz = motion.f_82481_ * 0.8D;
            double dy = motion.f_82480_;
            
            // Buoyancy - rise slowly unless sneaking
            if (entity instanceof Player player) {
                // For players: sneaking subtracts 0.04, down to a floor of -0.25; rising adds
                // 0.04, up to 0.25; falling scales by 0.8 but never below -0.08. Examples: falling
                // at -0.5 gives max(-0.4, -0.08) = -0.08; rising at 0.1 gives 0.14; sneaking at
                // -0.23 gives -0.25.
                if (player.m_6144_()) {
                    // Sneaking - sink
                    dy = Math.max(dy - 0.04D, -0.25D);
                } else if (dy > 0) {
                    // Rising - slow down
                    dy = Math.min(dy + 0.04D, 0.25D);
                } else {
                    // Falling - float slowly
                    dy = Math.max(dy * 0.8D, -0.08D);
                }
            } else {
                // Non-player buoyancy
                dy = Math.min(dy + 0.04D, 0.2D);
            }
            
            // Non-players always get 0.04 added, capped at 0.2, so -0.3 becomes -0.26 and 0.19
            // becomes 0.2. The new motion replaces the old one in this single call.
            entity.m_20334_(dx, dy, dz);
            
            // Air handling
            if (entity instanceof LivingEntity living) {
                // Check if head is submerged
                double eyeY = living.m_20188_();
                // The entity counts as submerged when m_20188_ lies within this block's y range,
                // inclusive at both ends: 64.0 through 65.0 for a block at y = 64.
                if (eyeY >= pos.m_123342_() && eyeY <= pos.m_123342_() + 1.0D) {
                    // Head in water - deplete air
                    int air = living.m_20146_();
                    // Air drops by one per call but stops at -20: from -19 it goes to -20, and at
                    // -20 it is left unchanged.
                    if (air > -20) {
                        living.m_20301_(air - 1);
                    }
                    // Damage uses the air value read before the decrement. It fires only on calls
                    // where living.f_19797_ % 20 is 0 and air is 0 or less.
                    if (air <= 0 && living.f_19797_ % 20 == 0) {
                        living.m_6469_(level.m_269111_().m_269063_(), 2.0F); // Drowning damage
                    }
                } else {
                    // Head above water - recover air
                    int air = living.m_20146_();
                    // Air recovers by 4 per call, clamped to m_6062_: 298 with a limit of 300
                    // becomes 300, not 302.
                    if (air < living.m_6062_()) {
                        living.m_20301_(Math.min(air + 4, living.m_6062_()));
                    }
                }
            }
        } else {
            // No fluid - delegate to original block
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof AlchemicalBlockEntity alchemicalBe) {
                BlockState originalState = alchemicalBe.getOriginalState();
                // Only null and this block type are excluded here; unlike the other delegates,
                // there is no m_60795_ check.
                if (originalState != null && !(originalState.m_60734_() instanceof AlchemicalTransmutedBlock)) {
                    originalState.m_60682_(level, pos, entity); // Call original entity collision
                }
            }
        }
    }
    
    /**
     * Steps go to the effective state's block, which is given that state while the world still
     * holds this block at pos. Without a usable state, the superclass handles the step.
     */
    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        // Delegate to transmuted or original block's stepOn
        BlockState effectiveState = getEffectiveState(level, pos);
        if (effectiveState != null && !effectiveState.m_60795_() && !(effectiveState.m_60734_() instanceof AlchemicalTransmutedBlock)) {
            effectiveState.m_60734_().m_141947_(level, pos, effectiveState, entity);
            return;
        }
        super.m_141947_(level, pos, state, entity);
    }
    
    /**
     * Falls are routed the same way, with fallDistance passed on unchanged to the effective block.
     */
    @Override
    public void m_142072_(Level level, BlockState state, BlockPos pos, Entity entity, float fallDistance) {
        // Delegate to transmuted or original block's fallOn
        BlockState effectiveState = getEffectiveState(level, pos);
        if (effectiveState != null && !effectiveState.m_60795_() && !(effectiveState.m_60734_() instanceof AlchemicalTransmutedBlock)) {
            effectiveState.m_60734_().m_142072_(level, effectiveState, pos, entity, fallDistance);
            return;
        }
        super.m_142072_(level, state, pos, entity, fallDistance);
    }
    
    /**
     * Emulates the bounce only for an effective Blocks.f_50374_. The position comes from
     * entity.m_216999_(). If nothing usable is there, the block under m_20183_() is tried.
     */
    @Override
    public void m_5548_(BlockGetter level, Entity entity) {
        // Delegate to transmuted or slime block bounce
        BlockPos pos = entity.m_216999_();
        BlockState effectiveState = getEffectiveState(level, pos);
        
        if (effectiveState == null) {
            // If not found, check block below
            effectiveState = getEffectiveState(level, entity.m_20183_().m_7495_());
        }
        
        if (effectiveState != null && effectiveState.m_60713_(Blocks.f_50374_)) {
            // Slime block bounce logic
            if (entity.m_20162_()) {
                // When m_20162_ is true, the superclass handling is used even on the matched
                // block.
                super.m_5548_(level, entity);
            } else {
                Vec3 motion = entity.m_20184_();
                // Only downward motion is reflected. y of -0.6 becomes 0.6 for a LivingEntity, and
                // 0.48 for other entities, which use a factor of 0.8. Upward or zero motion is
                // left as it is, and the superclass is not called.
                if (motion.f_82480_ < 0.0D) {
                    double bounceFactor = entity instanceof LivingEntity ? 1.0D : 0.8D;
                    entity.m_20334_(motion.f_82479_, -motion.f_82480_ * bounceFactor, motion.f_82481_);
                }
            }
            return;
        }
        
        super.m_5548_(level, entity);
    }
    
    @Override
    public float getFriction(BlockState state, LevelReader level, BlockPos pos, @Nullable Entity entity) {
        // Delegate to transmuted or original block friction
        BlockState effectiveState = getEffectiveState(level, pos);
        if (effectiveState != null && !effectiveState.m_60795_() && !(effectiveState.m_60734_() instanceof AlchemicalTransmutedBlock)) {
            // Reads m_49958_ on the effective block with no arguments, so neither the effective
            // state's properties nor this position affect the result.
            return effectiveState.m_60734_().m_49958_();
        }
        return super.getFriction(state, level, pos, entity);
    }
    
    /**
     * Acts only in a ServerLevel with an entity and a usable original. Branches test the original
     * in this order: falling block, Blocks.f_50261_, dispenser or dropper, TNT, piston, sculk
     * sensor, door-like. Each returns after handling; other originals go to the superclass. A case
     * that did not return then gets its chest visual re-paired with its neighbours.
     */
    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        // Handle observer/neighbor changes
        if (level instanceof ServerLevel sl && sl.m_7702_(pos) instanceof AlchemicalBlockEntity alchemicalBe) {
            BlockState originalState = alchemicalBe.getOriginalState();
            if (originalState != null && !originalState.m_60795_() && 
                !(originalState.m_60734_() instanceof AlchemicalTransmutedBlock)) {
                
                Block originalBlock = originalState.m_60734_();
                
                // FALLING BLOCKS - trigger fall if unsupported
                if (AlchemicalBlockManager.isFallingBlock(originalState)) {
                    // Support checking is left to AlchemicalBlockManager.checkAndTriggerFall.
                    // Falling originals return here and skip the chest re-pairing below.
                    AlchemicalBlockManager.checkAndTriggerFall(sl, pos);
                    return;
                }
                
                // REDSTONE LAMP - light up when powered
                if (originalState.m_60713_(Blocks.f_50261_)) {
                    // LIGHT_LEVEL is written only on an edge. A signal with light 0 sets 15; no
                    // signal with light above 0 sets 0. Repeated updates in the same condition
                    // write nothing.
                    boolean hasSignal = level.m_276867_(pos);
                    int currentLight = state.m_61143_(LIGHT_LEVEL);
                    if (hasSignal && currentLight == 0) {
                        level.m_7731_(pos, state.m_61124_(LIGHT_LEVEL, 15), 3);
                    } else if (!hasSignal && currentLight > 0) {
                        level.m_7731_(pos, state.m_61124_(LIGHT_LEVEL, 0), 3);
                    }
                    return;
                }
                
                // Dispenser / Dropper
                if (originalBlock instanceof DispenserBlock || originalBlock instanceof DropperBlock) {
                    // A signal at this position or the one above counts. POWERED latches the
                    // rising edge, so a steady signal dispenses once and another dispense needs
                    // the signal to drop first.
                    boolean hasSignal = level.m_276867_(pos) || level.m_276867_(pos.m_7494_());
                    boolean isPowered = state.m_61143_(POWERED);
                    
                    if (hasSignal && !isPowered) {
                        // Rising edge - trigger dispense
                        level.m_7731_(pos, state.m_61124_(POWERED, true), 3);
                        // Dispense after 4 ticks
                        level.m_186460_(pos, this, 4);
                    } else if (!hasSignal && isPowered) {
                        // Falling edge - reset
                        level.m_7731_(pos, state.m_61124_(POWERED, false), 3);
                    }
                    return;
                }
                
                // TNT
                if (originalBlock instanceof TntBlock && level.m_276867_(pos)) {
                    // Any signal at pos primes it, with no igniter; no latch is needed because
                    // priming removes the block.
                    primeAlchemicalTnt(sl, pos, alchemicalBe, null);
                    return;
                }
                
                // Piston
                if (originalBlock instanceof PistonBaseBlock) {
                    // Facing defaults to UP when the original lacks f_61372_. Only an original
                    // matching Blocks.f_50032_ is sticky.
                    Direction facing = originalState.m_61138_(BlockStateProperties.f_61372_) ? originalState.m_61143_(BlockStateProperties.f_61372_) : Direction.UP;
                    boolean hasSignal = level.m_276867_(pos);
                    // POWERED also serves as the extended flag. Extension runs on a signal while
                    // POWERED is false, and retraction on no signal while it is true. A refused
                    // extension leaves POWERED false, so a later update tries again.
                    boolean isExtended = state.m_61143_(POWERED);
                    boolean isSticky = originalState.m_60713_(Blocks.f_50032_); // sticky piston equivalent
                    
                    if (hasSignal && !isExtended) {
                        // Extend
                        triggerPiston(sl, pos, state, alchemicalBe, facing, true, isSticky);
                    } else if (!hasSignal && isExtended) {
                        // Retract
                        triggerPiston(sl, pos, state, alchemicalBe, facing, false, isSticky);
                    }
                    return;
                }
                
                // Sculk Sensor - vibration based
                if (originalBlock instanceof SculkSensorBlock) {
                    // Sculk sensors respond to vibrations, not redstone
                    return;
                }
                
                // DOOR/TRAPDOOR/FENCE GATE - toggle based on powered neighbor
                // Visual state is kept in sync as well
                BlockState visualState = alchemicalBe.getVisualState();
                // Used only for the iron sound check; it is never null.
                Block visualBlock = (visualState != null) ? visualState.m_60734_() : Blocks.f_50016_;
                
                boolean isDoor = originalBlock instanceof DoorBlock;
                boolean isTrapdoor = originalBlock instanceof TrapDoorBlock;
                boolean isFenceGate = originalBlock instanceof FenceGateBlock;
                
                if (isDoor || isTrapdoor || isFenceGate) {
                    // For doors: get other half position if applicable
                    BlockPos otherHalfPos = null;
                    
                    // A LOWER half needs the block below to pass m_60783_ for its UP face;
                    // otherwise it goes through m_46961_(pos, true). An UPPER half needs this
                    // block type below; otherwise m_46961_(pos, false). With no half property,
                    // both checks and the partner lookup are skipped.
                    if (isDoor) {
                        DoubleBlockHalf half = null;
                        if (originalState.m_61138_(BlockStateProperties.f_61401_)) {
                            half = originalState.m_61143_(BlockStateProperties.f_61401_);
                        } else if (visualState != null && visualState.m_61138_(BlockStateProperties.f_61401_)) {
                            half = visualState.m_61143_(BlockStateProperties.f_61401_);
                        }
                        
                        if (half == DoubleBlockHalf.LOWER) {
                            if (!level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP)) {
                                level.m_46961_(pos, true); // drop as item and remove
                                return;
                            }
                            otherHalfPos = pos.m_7494_();
                        } else if (half == DoubleBlockHalf.UPPER) {
                            if (!level.m_8055_(pos.m_7495_()).m_60713_(this)) {
                                level.m_46961_(pos, false); // remove without drops
                                return;
                            }
                            otherHalfPos = pos.m_7495_();
                        }
                    }
                    
                    // Check power from any direction
                    boolean powered = level.m_276867_(pos);
                    // Power reaching either half counts for the pair, so a signal at the lower
                    // half also opens the upper half.
                    if (otherHalfPos != null && level.m_276867_(otherHalfPos)) {
                        powered = true;
                    }
                                    
                    // The power memory comes from POWERED, not OPEN. After a hand toggle the two
                    // differ, and the next power change sets both to the powered value.
                    boolean currentlyOpen = state.m_61143_(POWERED);
                    
                    // Only toggle if power state changed
                    if (powered != currentlyOpen) {
                        // Update this block's state first
                        BlockState newState = state.m_61124_(POWERED, powered).m_61124_(OPEN, powered);
                        // POWERED and OPEN are written together with the new power value, so a
                        // powered door is open and an unpowered one closed, whatever was done by
                        // hand before.
                        level.m_7731_(pos, newState, 2);
                        
                        // Update Visual and Original states in BlockEntity
                        BlockState newVisualState = visualState;
                        // Each stored state gets the new value for whichever of f_61446_ and
                        // f_61448_ it has. The original is known to be non-null here, so only the
                        // visual is null-checked.
                        if (newVisualState != null) {
                            if (newVisualState.m_61138_(BlockStateProperties.f_61446_)) {
                                newVisualState = newVisualState.m_61124_(BlockStateProperties.f_61446_, powered);
                            }
                            if (newVisualState.m_61138_(BlockStateProperties.f_61448_)) {
                                newVisualState = newVisualState.m_61124_(BlockStateProperties.f_61448_, powered);
                            }
                        }
                        
                        BlockState newOriginalState = originalState;
                        if (newOriginalState.m_61138_(BlockStateProperties.f_61446_)) {
                            newOriginalState = newOriginalState.m_61124_(BlockStateProperties.f_61446_, powered);
                        }
                        if (newOriginalState.m_61138_(BlockStateProperties.f_61448_)) {
                            newOriginalState = newOriginalState.m_61124_(BlockStateProperties.f_61448_, powered);
                        }
                        alchemicalBe.setStates(newOriginalState, newVisualState, alchemicalBe.getDissolvedItem());
                        
                        // For doors: update OTHER half too
                        if (otherHalfPos != null && level.m_8055_(otherHalfPos).m_60713_(this)) {
                            // The other half is updated only if it is this block with an
                            // AlchemicalBlockEntity, using the same powered value and the same
                            // property mirroring.
                            BlockEntity otherBeEntity = level.m_7702_(otherHalfPos);
                            if (otherBeEntity instanceof AlchemicalBlockEntity otherAlchemicalBe) {
                                BlockState otherState = level.m_8055_(otherHalfPos);
                                level.m_7731_(otherHalfPos, otherState.m_61124_(POWERED, powered).m_61124_(OPEN, powered), 2);
                                
                                // Update other half BE states too
                                BlockState otherVisual = otherAlchemicalBe.getVisualState();
                                if (otherVisual != null) {
                                    if (otherVisual.m_61138_(BlockStateProperties.f_61446_)) {
                                        otherVisual = otherVisual.m_61124_(BlockStateProperties.f_61446_, powered);
                                    }
                                    if (otherVisual.m_61138_(BlockStateProperties.f_61448_)) {
                                        otherVisual = otherVisual.m_61124_(BlockStateProperties.f_61448_, powered);
                                    }
                                }
                                
                                BlockState otherOriginal = otherAlchemicalBe.getOriginalState();
                                if (otherOriginal != null) {
                                    if (otherOriginal.m_61138_(BlockStateProperties.f_61446_)) {
                                        otherOriginal = otherOriginal.m_61124_(BlockStateProperties.f_61446_, powered);
                                    }
                                    if (otherOriginal.m_61138_(BlockStateProperties.f_61448_)) {
                                        otherOriginal = otherOriginal.m_61124_(BlockStateProperties.f_61448_, powered);
                                    }
                                }
                                otherAlchemicalBe.setStates(otherOriginal, otherVisual, otherAlchemicalBe.getDissolvedItem());
                            }
                        }
                        
                        // Play sound (using visual block to distinguish iron vs wood if needed, or original block)
                        boolean isIron = (originalBlock == Blocks.f_50166_ || visualBlock == Blocks.f_50166_ || 
                                         originalBlock == Blocks.f_50376_ || visualBlock == Blocks.f_50376_);
                        
                        // A block counts as iron if either the original or the visual is
                        // Blocks.f_50166_ or Blocks.f_50376_. That picks the iron sound pair for
                        // doors and trapdoors; fence gates have only one pair.
                        SoundEvent soundEvent;
                        if (isTrapdoor) {
                            if (isIron) {
                                soundEvent = powered ? SoundEvents.f_12012_ : SoundEvents.f_12011_;
                            } else {
                                soundEvent = powered ? SoundEvents.f_12629_ : SoundEvents.f_12628_;
                            }
                        } else if (isFenceGate) {
                            soundEvent = powered ? SoundEvents.f_11873_ : SoundEvents.f_11872_;
                        } else {
                            // Door
                            if (isIron) {
                                soundEvent = powered ? SoundEvents.f_12056_ : SoundEvents.f_12055_;
                            } else {
                                soundEvent = powered ? SoundEvents.f_12627_ : SoundEvents.f_12626_;
                            }
                        }
                        
                        level.m_5594_(null, pos, soundEvent, SoundSource.BLOCKS, 1.0F, 1.0F);
                    }
                    // Door-like originals return here even when nothing changed, so they never
                    // reach the chest re-pairing.
                    return;
                }
                
                // For other blocks:
                super.m_6861_(state, level, pos, block, fromPos, isMoving);
            }
        }
        
        // VISUAL UPDATE: Handle chest partner changes
        if (!level.m_5776_() && level.m_7702_(pos) instanceof AlchemicalBlockEntity abe) {
             // Runs only when m_5776_ is false and the visual is a ChestBlock with both f_51478_
             // and f_51479_. Only the visual's type changes; the original is untouched.
             BlockState vState = abe.getVisualState();
             if (vState != null && vState.m_60734_() instanceof ChestBlock && 
                 vState.m_61138_(ChestBlock.f_51478_) && vState.m_61138_(ChestBlock.f_51479_)) {
                 
                 ChestType type = vState.m_61143_(ChestBlock.f_51479_);
                 Direction facing = vState.m_61143_(ChestBlock.f_51478_);
                 
                 // If we are a single chest and the update came from likely partner positions
                 if (type == ChestType.SINGLE) {
                     // For a SINGLE visual, only updates from the two side positions matter. The
                     // position at m_122427_ makes the neighbour RIGHT and this chest LEFT. The
                     // position at m_122428_ makes the neighbour LEFT and this chest RIGHT. Each
                     // happens only when isCompatibleSingleChest accepts the neighbour.
                     Direction right = facing.m_122427_();
                     Direction left = facing.m_122428_();
                     
                     if (fromPos.equals(pos.m_121945_(right))) {
                         if (AlchemicalBlockItem.isCompatibleSingleChest(level, fromPos, facing)) {
                             // The partner is updated through
                             // AlchemicalBlockItem.updatePartnerChest before this entity, so both
                             // ends carry opposite types.
                             AlchemicalBlockItem.updatePartnerChest(level, fromPos, ChestType.RIGHT);
                             abe.setStates(abe.getOriginalState(), vState.m_61124_(ChestBlock.f_51479_, ChestType.LEFT), abe.getDissolvedItem());
                         }
                     } else if (fromPos.equals(pos.m_121945_(left))) {
                         if (AlchemicalBlockItem.isCompatibleSingleChest(level, fromPos, facing)) {
                             AlchemicalBlockItem.updatePartnerChest(level, fromPos, ChestType.LEFT);
                             abe.setStates(abe.getOriginalState(), vState.m_61124_(ChestBlock.f_51479_, ChestType.RIGHT), abe.getDissolvedItem());
                         }
                     }
                 } 
                 // If we are a double chest and lost a partner
                 else {
                     Direction partnerDir = ChestBlock.m_51584_(vState);
                     // For a paired visual, only an update from the partner position counts. It
                     // drops to SINGLE when that position holds neither a ChestBlock nor an
                     // AlchemicalBlockEntity whose visual is a ChestBlock.
                     if (fromPos.equals(pos.m_121945_(partnerDir))) {
                         // Partner changed. Check if still there
                         BlockState partnerState = level.m_8055_(fromPos);
                         boolean partnerStillChest = partnerState.m_60734_() instanceof ChestBlock ||
                                                     (level.m_7702_(fromPos) instanceof AlchemicalBlockEntity pAbe && 
                                                      pAbe.getVisualState() != null && pAbe.getVisualState().m_60734_() instanceof ChestBlock);
                         
                         if (!partnerStillChest) {
                             // Partner gone. Become single.
                             abe.setStates(abe.getOriginalState(), vState.m_61124_(ChestBlock.f_51479_, ChestType.SINGLE), abe.getDissolvedItem());
                         }
                     }
                 }
             }
        }
    }
    
    /**
     * Light is decided in this order: 15 for LAVA, then a positive LIGHT_LEVEL, then the effective
     * state's light at this position, then 0. A lit campfire disguise shines at 15 even if its
     * visual emits less, and a LIGHT_LEVEL of 0 never suppresses the effective block's light.
     */
    @Override
    public int getLightEmission(BlockState state, BlockGetter level, BlockPos pos) {
        // Lava always glows at full brightness
        if (state.m_61143_(FLUID_TYPE) == FluidType.LAVA) {
            return 15;
        }
        // Light set by lit campfires, candles and lamps
        if (state.m_61138_(LIGHT_LEVEL)) {
            int lightLevel = state.m_61143_(LIGHT_LEVEL);
            if (lightLevel > 0) {
                return lightLevel;
            }
        }
        // Otherwise use the effective block's light
        BlockState effectiveState = getEffectiveState(level, pos);
        if (effectiveState != null) {
            return effectiveState.getLightEmission(level, pos);
        }
        return 0;
    }
    
    /**
     * Returns true for every state; m_6782_ below supplies the value.
     */
    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }
    
    /**
     * Container entities report AbstractContainerMenu.m_38938_ on their own contents. Otherwise
     * the effective state's m_60674_ at this position is used, and any exception gives 0. Without
     * an entity the result is 0.
     */
    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        // Comparator output from stored items or the effective block
        if (level.m_7702_(pos) instanceof AlchemicalBlockEntity alchemicalBe) {
            if (alchemicalBe.isContainerBlock()) {
                return AbstractContainerMenu.m_38938_(alchemicalBe);
            }
            BlockState effectiveState = getEffectiveState(level, pos);
            if (effectiveState != null && !effectiveState.m_60795_()) {
                try {
                    return effectiveState.m_60674_(level, pos);
                } catch (Exception e) {
                    return 0;
                }
            }
        }
        return 0;
    }
    
    /**
     * Returns true for every state; m_6378_ and m_6376_ below decide the strengths.
     */
    @Override
    public boolean m_7899_(BlockState state) {
        return true;
    }
    
    /**
     * Decided in this order. POWERED gives 15 on every side. A TrappedChestBlock effective block
     * gives the entity's open count, capped at 15. Blocks.f_50330_ or Blocks.f_50174_ give 15. A
     * daylight detector gives sky light minus m_7445_, floored at 0. Anything else delegates.
     * Because the visual wins in getEffectiveState, a disguise emits what its visual block would.
     */
    @Override
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        // Powered levers and buttons emit full strength
        if (state.m_61143_(POWERED)) {
            return 15;
        }
        BlockState effectiveState = getEffectiveState(level, pos);
        if (effectiveState != null) {
            // Trapped chest strength follows the number of viewers
            if (effectiveState.m_60734_() instanceof TrappedChestBlock
                    && level.m_7702_(pos) instanceof AlchemicalBlockEntity alchemicalBe) {
                // Three viewers give 3; twenty give 15.
                return Math.min(15, alchemicalBe.getOpenCount());
            }
            // These blocks always emit full strength
            if (effectiveState.m_60713_(Blocks.f_50330_) || effectiveState.m_60713_(Blocks.f_50174_)) {
                return 15;
            }
            // Daylight detector reads the sky light at this position
            if (effectiveState.m_60734_() instanceof DaylightDetectorBlock && level instanceof Level lvl) {
                // Computed from light at this position. Sky light 15 with m_7445_ of 4 gives 11,
                // and sky light 3 gives max(0, -1) = 0. level must be a Level, or the delegate
                // answers instead.
                return Math.max(0, lvl.m_45517_(LightLayer.SKY, pos) - lvl.m_7445_());
            }
            return effectiveState.m_60746_(level, pos, side);
        }
        return 0;
    }
    
    /**
     * POWERED gives 15 on all sides, a trapped chest gives its value only toward Direction.UP,
     * Blocks.f_50174_ gives 15 only toward Direction.DOWN, and others delegate. Blocks.f_50330_
     * and the daylight detector are not special-cased here.
     */
    @Override
    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        if (state.m_61143_(POWERED)) {
            return 15;
        }
        BlockState effectiveState = getEffectiveState(level, pos);
        if (effectiveState != null) {
            // Trapped chest only powers the block above directly
            if (effectiveState.m_60734_() instanceof TrappedChestBlock
                    && level.m_7702_(pos) instanceof AlchemicalBlockEntity alchemicalBe) {
                return side == Direction.UP ? Math.min(15, alchemicalBe.getOpenCount()) : 0;
            }
            if (effectiveState.m_60713_(Blocks.f_50174_)) {
                return side == Direction.DOWN ? 15 : 0;
            }
            return effectiveState.m_60775_(level, pos, side);
        }
        return 0;
    }
    
    /**
     * Resistance follows the original, never the visual, so a disguise withstands explosions like
     * its original. With no record, getOriginalState's fixed default decides.
     */
    @Override
    public float getExplosionResistance(BlockState state, BlockGetter level, BlockPos pos, Explosion explosion) {
        // Delegate to original block
        BlockState originalState = getOriginalState(level, pos);
        if (originalState != null && !originalState.m_60795_() && !(originalState.m_60734_() instanceof AlchemicalTransmutedBlock)) {
            return originalState.getExplosionResistance(level, pos, explosion);
        }
        return super.getExplosionResistance(state, level, pos, explosion);
    }
    
    /**
     * Follows the original in the same way, as do getFlammability and getFireSpreadSpeed below.
     */
    @Override
    public boolean isFlammable(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Delegate to original block
        BlockState originalState = getOriginalState(level, pos);
        if (originalState != null && !originalState.m_60795_() && !(originalState.m_60734_() instanceof AlchemicalTransmutedBlock)) {
            return originalState.isFlammable(level, pos, direction);
        }
        return super.isFlammable(state, level, pos, direction);
    }
    
    @Override
    public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Delegate to original block
        BlockState originalState = getOriginalState(level, pos);
        if (originalState != null && !originalState.m_60795_() && !(originalState.m_60734_() instanceof AlchemicalTransmutedBlock)) {
            return originalState.getFlammability(level, pos, direction);
        }
        return super.getFlammability(state, level, pos, direction);
    }
    
    @Override
    public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Delegate to original block
        BlockState originalState = getOriginalState(level, pos);
        if (originalState != null && !originalState.m_60795_() && !(originalState.m_60734_() instanceof AlchemicalTransmutedBlock)) {
            return originalState.getFireSpreadSpeed(level, pos, direction);
        }
        return super.getFireSpreadSpeed(state, level, pos, direction);
    }
    
    /**
     * Follows the effective state, so a usable visual decides whether the block is climbable,
     * whatever the original is. Without an entity, the superclass answers.
     */
    @Override
    public boolean isLadder(BlockState state, LevelReader level, BlockPos pos, LivingEntity entity) {
        // Delegate to effective block
        BlockState effectiveState = getEffectiveState(level, pos);
        if (effectiveState != null) {
            return effectiveState.isLadder(level, pos, entity);
        }
        return super.isLadder(state, level, pos, entity);
    }
    
    /**
     * Like the break speed in m_5880_, follows the original, so the same tool rules apply as for
     * the original block.
     */
    @Override
    public boolean canHarvestBlock(BlockState state, BlockGetter level, BlockPos pos, Player player) {
        // Delegate to original block
        BlockState originalState = getOriginalState(level, pos);
        if (originalState != null && !originalState.m_60795_() && !(originalState.m_60734_() instanceof AlchemicalTransmutedBlock)) {
            return originalState.canHarvestBlock(level, pos, player);
        }
        return super.canHarvestBlock(state, level, pos, player);
    }
    
    /**
     * Portal frame checks follow the original; the conduit frame check below follows the effective
     * state.
     */
    @Override
    public boolean isPortalFrame(BlockState state, BlockGetter level, BlockPos pos) {
        // Delegate to original block
        BlockState originalState = getOriginalState(level, pos);
        if (originalState != null && !originalState.m_60795_() && !(originalState.m_60734_() instanceof AlchemicalTransmutedBlock)) {
            return originalState.isPortalFrame(level, pos);
        }
        return super.isPortalFrame(state, level, pos);
    }
    
    @Override
    public boolean isConduitFrame(BlockState state, LevelReader level, BlockPos pos, BlockPos conduit) {
        // Delegate to effective block
        BlockState effectiveState = getEffectiveState(level, pos);
        if (effectiveState != null) {
            return effectiveState.isConduitFrame(level, pos, conduit);
        }
        return super.isConduitFrame(state, level, pos, conduit);
    }
    
    /**
     * m_7420_ and m_7749_ delegate to the effective state's m_60631_ and m_60792_ at this
     * position.
     */
    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        // Delegate to effective block
        BlockState effectiveState = getEffectiveState(level, pos);
        if (effectiveState != null) return effectiveState.m_60631_(level, pos);
        return super.m_7420_(state, level, pos);
    }
    
    @Override
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        // Delegate to effective block
        BlockState effectiveState = getEffectiveState(level, pos);
        if (effectiveState != null) return effectiveState.m_60792_(level, pos);
        return super.m_7749_(state, level, pos);
    }
    
    /**
     * The usable visual, else the original, decides the multiplier; without one, the superclass
     * answers.
     */
    @Override
    public float[] getBeaconColorMultiplier(BlockState state, LevelReader level, BlockPos pos, BlockPos beaconPos) {
        // Delegate to effective block for custom beacon colors
        BlockState effectiveState = getEffectiveState(level, pos);
        if (effectiveState != null) {
            return effectiveState.getBeaconColorMultiplier(level, pos, beaconPos);
        }
        return super.getBeaconColorMultiplier(state, level, pos, beaconPos);
    }
    
    /**
     * Before the superclass runs, a door original also removes its partner half. The half from the
     * original or visual gives the direction up or down. Only a partner of this block type is
     * cleared, announced with level event 2001 and dropped from AlchemicalBlockManager. All of
     * this happens only when m_5776_ is false.
     */
    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.m_5776_() && level.m_7702_(pos) instanceof AlchemicalBlockEntity be) {
             BlockState original = be.getOriginalState();
             BlockState visual = be.getVisualState();
             
             boolean isDoor = original != null && original.m_60734_() instanceof DoorBlock;
             
             if (isDoor) {
                 // Determine which half this is
                 DoubleBlockHalf half = null;
                 if (original != null && original.m_61138_(BlockStateProperties.f_61401_)) {
                     half = original.m_61143_(BlockStateProperties.f_61401_);
                 } else if (visual != null && visual.m_61138_(BlockStateProperties.f_61401_)) {
                     half = visual.m_61143_(BlockStateProperties.f_61401_);
                 }
                 
                 if (half != null) {
                     BlockPos otherPos = (half == DoubleBlockHalf.LOWER) ? pos.m_7494_() : pos.m_7495_();
                     BlockState otherState = level.m_8055_(otherPos);
                     if (otherState.m_60713_(this)) {
                         // Remove the other half without drops (35 = update all | suppress drops)
                         level.m_7731_(otherPos, Blocks.f_50016_.m_49966_(), 35);
                         // The event data is Block.m_49956_ of the partner's state, which was read
                         // before the clear.
                         level.m_5898_(player, 2001, otherPos, Block.m_49956_(otherState));
                         // Cleanup manager data
                         AlchemicalBlockManager.removeTransmutation(level, otherPos);
                     }
                 }
             }
        }
        
        super.m_5707_(level, pos, state, player);
    }
    
    /**
     * Cleanup runs only when the block type changes, so rewriting OPEN, POWERED, LIGHT_LEVEL or
     * FLUID_TYPE on the same block never spills contents. When m_5776_ is false and the entity is
     * present, a paired chest visual resets its partner to SINGLE, the contents go to
     * Containers.m_19002_, and the manager record is removed, all before super runs.
     */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (!state.m_60713_(newState.m_60734_())) {
            // Removing the transmutation (server side only)
            if (level.m_7702_(pos) instanceof AlchemicalBlockEntity be && !level.m_5776_()) {
                // VISUAL UPDATE: Reset partner chest state if half broken
                BlockState vState = be.getVisualState();
                if (vState != null && vState.m_60734_() instanceof ChestBlock && 
                    vState.m_61138_(ChestBlock.f_51478_) && vState.m_61138_(ChestBlock.f_51479_)) {
                        
                    ChestType type = vState.m_61143_(ChestBlock.f_51479_);
                    if (type != ChestType.SINGLE) {
                        Direction partnerDir = ChestBlock.m_51584_(vState);
                        BlockPos partnerPos = pos.m_121945_(partnerDir);
                        BlockState partnerState = level.m_8055_(partnerPos);
                        
                        // A vanilla ChestBlock partner gets its block state rewritten. An
                        // alchemical partner has only its visual rewritten, and only if that
                        // visual is a chest with a type property.
                        if (partnerState.m_60734_() instanceof ChestBlock) {
                            level.m_7731_(partnerPos, partnerState.m_61124_(ChestBlock.f_51479_, ChestType.SINGLE), 3);
                        } else if (level.m_7702_(partnerPos) instanceof AlchemicalBlockEntity pabe) {
                            // Update partner AlchemicalBlockEntity
                            BlockState pv = pabe.getVisualState();
                            if (pv != null && pv.m_60734_() instanceof ChestBlock && pv.m_61138_(ChestBlock.f_51479_)) {
                                pabe.setStates(pabe.getOriginalState(), pv.m_61124_(ChestBlock.f_51479_, ChestType.SINGLE), pabe.getDissolvedItem());
                            }
                        }
                    }
                }

                // Contents are spilled while the entity still exists; the superclass call comes
                // after.
                Containers.m_19002_(level, pos, be);
                AlchemicalBlockManager.removeTransmutation(level, pos);
            }
            super.m_6810_(state, level, pos, newState, isMoving);
        }
    }
    
    /**
     * Loot tables are bypassed for every state; on removal, items leave only through the
     * Containers.m_19002_ spill in m_6810_.
     */
    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // Alchemical blocks never drop items directly
        return Collections.emptyList();
    }
}
