/*
 * Backs a transmuted block that remembers the block state it replaced (originalState), a state it
 * shows (visualState) and a dissolved item, and imitates the replaced block's behavior on the
 * server. serverTick picks hopper transfer, furnace smelting, brewing or sculk-style motion
 * sensing from the block type of originalState. The same type checks decide how many of the 27
 * backing slots are active, which vanilla menu opens and whether the Forge item-handler capability
 * is offered. All fields and the inventory go into one tag through m_183515_. That tag is read
 * back by m_142466_, which is also the path for the update tag and the client data packet.
 */
package com.solderix.block.entity;

import com.solderix.architect.AlchemicalBlockManager;
import com.solderix.block.custom.AlchemicalTransmutedBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BlastFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BrewingStandBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.DropperBlock;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.SmokerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.Nullable;

/**
 * One 27-entry list serves every imitated block type, so a slot index means something different
 * per type: furnace 0 input, 1 fuel, 2 output; brewing stand 0 to 2 bottles, 3 ingredient, 4 fuel.
 */
public class AlchemicalBlockEntity extends net.minecraft.world.level.block.entity.BlockEntity
        implements Container, MenuProvider {

    /**
     * Starts as the default state of Blocks.f_50069_, the same fallback that setStates and
     * getOriginalState use, so the type checks have a non-null state before setStates runs.
     */
    private BlockState originalState = net.minecraft.world.level.block.Blocks.f_50069_.m_49966_();
    /**
     * Stored for display only; no behavior in this class branches on it.
     */
    private BlockState visualState = net.minecraft.world.level.block.Blocks.f_50069_.m_49966_();
    /**
     * setStates stores a copy of the dissolved stack; m_183515_ writes it only when it is not
     * empty.
     */
    private ItemStack dissolvedItem = ItemStack.f_41583_;

    // Backing inventory sized for the largest supported container; m_6643_ exposes only the slots of the current block type.
    private net.minecraft.core.NonNullList<ItemStack> items = net.minecraft.core.NonNullList.m_122780_(27, ItemStack.f_41583_);
    /**
     * setNote keeps this below 25 in magnitude; m_142466_ restores the saved value without
     * applying the modulo.
     */
    private int note = 0;
    /**
     * Counts players whose m_5833_() is false that have the container open; not written to the
     * tag, so it starts at 0 after a load.
     */
    private int openCount = 0;

    // Hopper sub-state
    private int transferCooldown = 0;

    // Furnace/Smoker/BlastFurnace sub-state
    private int litTime = 0;           // fuel remaining ticks
    /**
     * Set equal to litTime whenever a new fuel item is burned, giving the menu the total to
     * compare litTime against.
     */
    private int litDuration = 0;       // total burn time of current fuel
    /**
     * Rises by one per lit tick while a recipe can run and falls by two per tick when none can.
     */
    private int cookingProgress = 0;   // progress towards current smelt
    /**
     * Replaced by the matching recipe's time on each furnace tick that finds a recipe.
     */
    private int cookingTotalTime = 200;

    // Brewing Stand sub-state
    private int brewTime = 0;
    /**
     * Brew charges: one f_42593_ item from slot 4 adds 20, and each finished brew uses one.
     */
    private int brewingFuel = 0;

    /**
     * Wraps this container lazily; getCapability hands it out and invalidateCaps invalidates it.
     */
    private final net.minecraftforge.common.util.LazyOptional<net.minecraftforge.items.IItemHandler> itemHandler = net.minecraftforge.common.util.LazyOptional.of(() -> new net.minecraftforge.items.wrapper.InvWrapper(this));

    // ContainerData syncing Furnace stats
    private final net.minecraft.world.inventory.ContainerData furnaceData = new net.minecraft.world.inventory.ContainerData() {
        // Index order is the contract the furnace menus read: 0 litTime, 1 litDuration, 2
        // cookingProgress, 3 cookingTotalTime; any other index reads as 0.
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> litTime;
                case 1 -> litDuration;
                case 2 -> cookingProgress;
                case 3 -> cookingTotalTime;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            // Writes to unknown indices are ignored, so a stray index cannot change any field.
            switch (index) {
                case 0 -> litTime = value;
                case 1 -> litDuration = value;
                case 2 -> cookingProgress = value;
                case 3 -> cookingTotalTime = value;
            }
        }

        @Override
        public int m_6499_() {
            // Must equal the number of cases handled above; a larger count would expose indices
            // that only ever read 0.
            return 4;
        }
    };

    // ContainerData syncing Brewing Stand stats
    private final net.minecraft.world.inventory.ContainerData brewingData = new net.minecraft.world.inventory.ContainerData() {
        @Override
        public int m_6413_(int index) {
            // Index 0 is brewTime and index 1 is brewingFuel, in the order BrewingStandMenu reads
            // them.
            return switch (index) {
                case 0 -> brewTime;
                case 1 -> brewingFuel;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            switch (index) {
                case 0 -> brewTime = value;
                case 1 -> brewingFuel = value;
            }
        }

        @Override
        public int m_6499_() {
            // Matches the two cases handled by the getter and setter above.
            return 2;
        }
    };

    /**
     * The entity type comes from the ModBlockEntities registry object, so it is resolved only when
     * the entity is constructed.
     */
    public AlchemicalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ALCHEMICAL_BLOCK_ENTITY.get(), pos, state);
    }

    public void setStates(BlockState original, BlockState visual) {
        // Same as the three-argument form with an empty dissolved item.
        setStates(original, visual, ItemStack.f_41583_);
    }

    /**
     * Normalizes both states to something usable, stores a copy of the dissolved stack, then on
     * the server updates the block's LIGHT_LEVEL to match the original block and sends a block
     * update.
     */
    public void setStates(BlockState original, BlockState visual, ItemStack dissolved) {
        // A transmuted block is never stored as the original or visual state; it is swapped for
        // the default state so the type checks never see this block's own class.
        if (original != null && original.m_60734_() instanceof AlchemicalTransmutedBlock) {
            original = net.minecraft.world.level.block.Blocks.f_50069_.m_49966_();
        }
        if (visual != null && visual.m_60734_() instanceof AlchemicalTransmutedBlock) {
            visual = net.minecraft.world.level.block.Blocks.f_50069_.m_49966_();
        }
        // Null states and states for which m_60795_() is true also fall back to the default state.
        this.originalState = original != null && !original.m_60795_() ? original : net.minecraft.world.level.block.Blocks.f_50069_.m_49966_();
        this.visualState = visual != null && !visual.m_60795_() ? visual : net.minecraft.world.level.block.Blocks.f_50069_.m_49966_();
        this.dissolvedItem = dissolved != null ? dissolved.m_41777_() : ItemStack.f_41583_;
        this.m_6596_();

        // The light and block update steps run only when f_58857_ is non-null and
        // f_58857_.m_5776_() is false.
        if (this.f_58857_ != null && !this.f_58857_.m_5776_()) {
            // The original block's light value is clamped into 0 to 15: 20 would become 15 and -1
            // would become 0.
            int light = Math.min(15, Math.max(0, this.originalState.m_60791_()));
            BlockState cur = this.m_58900_();
            // The block state is written only when it has the LIGHT_LEVEL property and the value
            // differs, which avoids a redundant state change each call.
            if (cur.m_61138_(AlchemicalTransmutedBlock.LIGHT_LEVEL)
                    && cur.m_61143_(AlchemicalTransmutedBlock.LIGHT_LEVEL) != light) {
                this.f_58857_.m_7731_(this.f_58858_, cur.m_61124_(AlchemicalTransmutedBlock.LIGHT_LEVEL, light), 3);
            }

            // Old and new state are both the current state here; the call only pushes the update
            // for this position.
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    /**
     * Unlike setStates, unusable input is ignored instead of replaced, and the light level is left
     * as it is.
     */
    public void setOriginalState(BlockState state) {
        if (state != null && !state.m_60795_() && !(state.m_60734_() instanceof AlchemicalTransmutedBlock)) {
            this.originalState = state;
            this.m_6596_();
        }
    }

    /**
     * When the stored state is unusable and f_58857_ and f_58858_ are set, asks
     * AlchemicalBlockManager for the state and caches it only if that answer passes the same
     * checks. The is* methods read the field directly, so this lookup happens only through callers
     * of this getter.
     */
    public BlockState getOriginalState() {
        if ((this.originalState == null || this.originalState.m_60795_() || this.originalState.m_60734_() instanceof AlchemicalTransmutedBlock)
                && this.f_58857_ != null && this.f_58858_ != null) {
            BlockState fromManager = AlchemicalBlockManager.getOriginalState(this.f_58857_, this.f_58858_);
            if (fromManager != null && !fromManager.m_60795_()
                    && !(fromManager.m_60734_() instanceof AlchemicalTransmutedBlock)) {
                this.originalState = fromManager;
            }
        }
        // If neither the field nor the manager gives a usable state, the default state is returned
        // without being stored.
        return this.originalState != null && !this.originalState.m_60795_()
                && !(this.originalState.m_60734_() instanceof AlchemicalTransmutedBlock)
                ? this.originalState
                : net.minecraft.world.level.block.Blocks.f_50069_.m_49966_();
    }

    public BlockState getVisualState() {
        // Null-guarded fallback to the default state, matching the other getters.
        return this.visualState != null ? this.visualState : net.minecraft.world.level.block.Blocks.f_50069_.m_49966_();
    }

    public ItemStack getDissolvedItem() {
        // Never returns null; callers always get at least the empty stack.
        return this.dissolvedItem != null ? this.dissolvedItem : ItemStack.f_41583_;
    }

    public int getNote() {
        return note;
    }

    public void setNote(int note) {
        // Java's remainder keeps the sign: 25 becomes 0, 27 becomes 2, and -1 stays -1.
        this.note = note % 25;
        this.m_6596_();
    }

    public int getOpenCount() {
        return openCount;
    }

    // ── Getter for menu data ─────────────────────────────────────────────

    public ContainerData getFurnaceData() {
        // The same instance is returned each time, so an open menu reads the live fields rather
        // than a snapshot.
        return this.furnaceData;
    }

    public ContainerData getBrewingData() {
        // Shared instance backed by brewTime and brewingFuel.
        return this.brewingData;
    }

    // ── Container & Workstation Checks ──────────────────────────────────

    public boolean isHopper() {
        return this.originalState != null && (this.originalState.m_60734_() instanceof HopperBlock);
    }

    public boolean isFurnace() {
        // BlastFurnaceBlock and SmokerBlock both extend AbstractFurnaceBlock, so this is also true
        // for them. Code that must tell them apart checks isBlastFurnace and isSmoker first.
        return this.originalState != null && (this.originalState.m_60734_() instanceof AbstractFurnaceBlock);
    }

    public boolean isBlastFurnace() {
        return this.originalState != null && (this.originalState.m_60734_() instanceof BlastFurnaceBlock);
    }

    public boolean isSmoker() {
        return this.originalState != null && (this.originalState.m_60734_() instanceof SmokerBlock);
    }

    public boolean isBrewingStand() {
        return this.originalState != null && (this.originalState.m_60734_() instanceof BrewingStandBlock);
    }

    public boolean isDispenserOrDropper() {
        return this.originalState != null && (
                this.originalState.m_60734_() instanceof DispenserBlock
                || this.originalState.m_60734_() instanceof DropperBlock
        );
    }

    public boolean isJukebox() {
        return this.originalState != null && (this.originalState.m_60734_() instanceof JukeboxBlock);
    }

    /**
     * A jukebox has one slot but is not listed here, so it gets no item-handler capability.
     */
    public boolean isContainerBlock() {
        if (this.originalState == null) return false;
        Block b = this.originalState.m_60734_();
        return isHopper() || isFurnace() || isBrewingStand() || isDispenserOrDropper()
                || b instanceof ChestBlock
                || b instanceof BarrelBlock
                || b instanceof ShulkerBoxBlock;
    }

    public net.minecraft.core.Direction getHopperFacing() {
        // Returns the f_61372_ property of the original state, or DOWN when that property is
        // absent.
        if (this.originalState != null && this.originalState.m_61138_(BlockStateProperties.f_61372_)) {
            return this.originalState.m_61143_(BlockStateProperties.f_61372_);
        }
        return net.minecraft.core.Direction.DOWN;
    }

    // ── Server Tick ──────────────────────────────────────────────────────

    public static void serverTick(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state, AlchemicalBlockEntity be) {
        // The first matching type wins, so a block is ticked as at most one kind per call.
        if (be.isHopper()) {
            be.tickHopper(level, pos, state);
        } else if (be.isFurnace()) {
            be.tickFurnace(level, pos, state);
        } else if (be.isBrewingStand()) {
            be.tickBrewingStand(level, pos, state);
        } else if (be.originalState.m_60734_() instanceof net.minecraft.world.level.block.SculkSensorBlock) {
            // Sculk Sensor ticking: only look for movement while unpowered
            if (!state.m_61143_(AlchemicalTransmutedBlock.POWERED)) {
                // Search for movement every 4 ticks
                if (level.m_46467_() % 4 == 0) {
                    // The level is cast to ServerLevel here because the vibration scan needs one.
                    be.checkSculkVibrations((ServerLevel) level, pos, state);
                }
            }
        }
    }

    /**
     * Makes at most one transfer per tick. Tries push, then pull from above, then pick-up; the
     * first success stops the chain.
     */
    private void tickHopper(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        // While the cooldown is positive, the tick only counts it down. After a transfer sets it
        // to 8, the next 8 ticks do nothing and the 9th tries again.
        if (this.transferCooldown > 0) {
            this.transferCooldown--;
            return;
        }

        // When m_276867_(pos) is true, no transfer is tried, and the cooldown is not reset.
        if (level.m_276867_(pos)) return;

        boolean moved = false;
        net.minecraft.core.Direction facing = getHopperFacing();
        // The target is the neighbor one step toward the facing; facing.m_122424_() is passed as
        // the side of the target that receives the item.
        net.minecraft.core.BlockPos targetPos = pos.m_121945_(facing);

        // 1. push items to target
        moved = tryPushItem(level, targetPos, facing.m_122424_());

        // 2. pull items from above
        if (!moved) {
            moved = tryPullItem(level, pos.m_7494_());
        }

        // 3. suck nearby ItemEntities
        if (!moved) {
            moved = trySuckEntities(level, pos);
        }

        if (moved) {
            // The cooldown is set only after a successful move, so a hopper with nothing to move
            // tries again on every tick.
            this.transferCooldown = 8;
            this.m_6596_();
        }
    }

    /**
     * Walks the active slots in order and sends a single item from the first stack the target
     * fully accepts. Stacks the target rejects are skipped, and the next slot is tried.
     */
    private boolean tryPushItem(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos targetPos, net.minecraft.core.Direction targetSide) {
        net.minecraft.world.Container targetContainer = getContainerAt(level, targetPos);
        if (targetContainer == null) return false;

        for (int i = 0; i < this.m_6643_(); i++) {
            net.minecraft.world.item.ItemStack stack = this.m_8020_(i);
            if (!stack.m_41619_()) {
                // A one-item copy is offered, so the real stack is shrunk only after insertion
                // succeeds completely and nothing is lost on a failed attempt.
                net.minecraft.world.item.ItemStack toInsert = stack.m_41777_();
                toInsert.m_41764_(1);
                net.minecraft.world.item.ItemStack remainder = net.minecraft.world.level.block.entity.HopperBlockEntity.m_59326_(this, targetContainer, toInsert, targetSide);
                if (remainder.m_41619_()) {
                    stack.m_41774_(1);
                    this.m_6596_();
                    // Both sides call m_6596_() because both inventories changed.
                    targetContainer.m_6596_();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes a single item from the container directly above; returns false when no Container block
     * entity is there.
     */
    private boolean tryPullItem(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos sourcePos) {
        net.minecraft.world.Container sourceContainer = getContainerAt(level, sourcePos);
        if (sourceContainer == null) return false;

        // Sided containers only expose the slots they report for DOWN, and each slot must also
        // pass m_7157_ for that direction before anything is taken.
        if (sourceContainer instanceof net.minecraft.world.WorldlyContainer worldly) {
            int[] slots = worldly.m_7071_(net.minecraft.core.Direction.DOWN);
            for (int slot : slots) {
                net.minecraft.world.item.ItemStack stack = worldly.m_8020_(slot);
                if (!stack.m_41619_() && worldly.m_7157_(slot, stack, net.minecraft.core.Direction.DOWN)) {
                    net.minecraft.world.item.ItemStack toInsert = stack.m_41777_();
                    toInsert.m_41764_(1);
                    // A one-item copy is inserted first; the source stack shrinks only when
                    // nothing remains from that copy.
                    net.minecraft.world.item.ItemStack remainder = net.minecraft.world.level.block.entity.HopperBlockEntity.m_59326_(sourceContainer, this, toInsert, null);
                    if (remainder.m_41619_()) {
                        stack.m_41774_(1);
                        worldly.m_6596_();
                        this.m_6596_();
                        return true;
                    }
                }
            }
        } else {
            // Containers without sides are scanned over all of their slots.
            for (int i = 0; i < sourceContainer.m_6643_(); i++) {
                net.minecraft.world.item.ItemStack stack = sourceContainer.m_8020_(i);
                if (!stack.m_41619_()) {
                    net.minecraft.world.item.ItemStack toInsert = stack.m_41777_();
                    toInsert.m_41764_(1);
                    net.minecraft.world.item.ItemStack remainder = net.minecraft.world.level.block.entity.HopperBlockEntity.m_59326_(sourceContainer, this, toInsert, null);
                    if (remainder.m_41619_()) {
                        stack.m_41774_(1);
                        sourceContainer.m_6596_();
                        this.m_6596_();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Picks up from the first item entity whose stack this container accepts at least partly;
     * stops after that one entity.
     */
    private boolean trySuckEntities(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos) {
        // The box spans this block's x and z footprint from y+0.5 to y+1.5, covering the upper
        // half of the block and the half block above it.
        net.minecraft.world.phys.AABB aabb = new net.minecraft.world.phys.AABB(pos.m_123341_(), pos.m_123342_() + 0.5, pos.m_123343_(), pos.m_123341_() + 1.0, pos.m_123342_() + 1.5, pos.m_123343_() + 1.0);
        java.util.List<net.minecraft.world.entity.item.ItemEntity> items = level.m_6443_(net.minecraft.world.entity.item.ItemEntity.class, aabb, net.minecraft.world.entity.EntitySelector.f_20402_);
        for (net.minecraft.world.entity.item.ItemEntity itemEntity : items) {
            net.minecraft.world.item.ItemStack entityStack = itemEntity.m_32055_();
            if (entityStack.m_41619_()) continue;
            // A copy of the entity's stack is passed in. A partial insert is detected by comparing
            // counts, and the remainder is then written back to the entity.
            net.minecraft.world.item.ItemStack remainder = net.minecraft.world.level.block.entity.HopperBlockEntity.m_59326_(null, this, entityStack.m_41777_(), null);
            // A full insert calls m_146870_() on the entity instead of leaving it with an empty
            // stack.
            if (remainder.m_41619_()) {
                itemEntity.m_146870_();
                this.m_6596_();
                return true;
            } else if (remainder.m_41613_() != entityStack.m_41613_()) {
                itemEntity.m_32045_(remainder);
                this.m_6596_();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns only block entities that implement Container; for any other position it returns
     * null, and callers treat that as nothing to move.
     */
    public static net.minecraft.world.Container getContainerAt(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos) {
        net.minecraft.world.level.block.entity.BlockEntity be = level.m_7702_(pos);
        if (be instanceof net.minecraft.world.Container container) {
            return container;
        }
        return null;
    }

    /**
     * Runs one furnace tick: burn down fuel, find a recipe for slot 0, refuel from slot 1 if
     * needed, advance or decay progress, and update the block's light when the lit status changes.
     */
    private void tickFurnace(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        // wasLit is read before the decrement, so the light change below is seen on the tick the
        // last burn tick is used.
        boolean wasLit = this.litTime > 0;
        // Fuel burns down even when nothing can be smelted.
        if (this.litTime > 0) this.litTime--;

        // Blast furnace and smoker are tested before the plain furnace type because isFurnace also
        // matches them.
        net.minecraft.world.item.crafting.RecipeType<? extends net.minecraft.world.item.crafting.AbstractCookingRecipe> recipeType = this.isBlastFurnace() ? net.minecraft.world.item.crafting.RecipeType.f_44109_ :
                this.isSmoker() ? net.minecraft.world.item.crafting.RecipeType.f_44110_ :
                        net.minecraft.world.item.crafting.RecipeType.f_44108_;

        net.minecraft.world.item.ItemStack input = this.m_8020_(0);
        java.util.Optional<? extends net.minecraft.world.item.crafting.AbstractCookingRecipe> recipeOpt = java.util.Optional.empty();
        if (!input.m_41619_()) {
            // The recipe is looked up again every tick from a SimpleContainer holding only the
            // input stack.
            recipeOpt = level.m_7465_().m_44015_(recipeType, new net.minecraft.world.SimpleContainer(input), level);
        }

        boolean canSmelt = false;
        net.minecraft.world.item.ItemStack resultStack = net.minecraft.world.item.ItemStack.f_41583_;
        if (recipeOpt.isPresent()) {
            net.minecraft.world.item.crafting.AbstractCookingRecipe recipe = recipeOpt.get();
            // The total time follows the current recipe, so changing the input mid-cook changes
            // the target that cookingProgress is measured against.
            this.cookingTotalTime = recipe.m_43753_();
            resultStack = recipe.m_8043_(level.m_9598_());
            canSmelt = canSmeltIntoResult(resultStack);
        }

        if (canSmelt) {
            // Burn fuel if needed
            if (this.litTime <= 0) {
                net.minecraft.world.item.ItemStack fuel = this.m_8020_(1);
                int burn = net.minecraftforge.common.ForgeHooks.getBurnTime(fuel, recipeType);
                if (burn > 0) {
                    this.litTime = burn;
                    this.litDuration = burn;
                    // The remaining item is read before the shrink because the stack may be empty
                    // afterwards. It is placed in slot 1 only when the fuel stack runs out.
                    net.minecraft.world.item.ItemStack remainder = fuel.getCraftingRemainingItem();
                    fuel.m_41774_(1);
                    if (fuel.m_41619_()) {
                        this.m_6836_(1, remainder);
                    }
                    this.m_6596_();
                }
            }

            if (this.litTime > 0) {
                // With a total of 200, the item finishes on the 200th lit tick, and progress
                // restarts from 0.
                this.cookingProgress++;
                if (this.cookingProgress >= this.cookingTotalTime) {
                    this.cookingProgress = 0;
                    smeltItem(resultStack);
                    this.m_6596_();
                }
            }
        } else {
            // Decay cooking progress when cannot cook
            this.cookingProgress = Math.max(0, this.cookingProgress - 2);
        }

        boolean isLit = this.litTime > 0;
        if (wasLit != isLit) {
            // While lit, the level is 13; when not lit, it is the original block's light value
            // clamped into 0 to 15.
            int light = isLit ? 13 : Math.min(15, Math.max(0, this.originalState.m_60791_()));
            if (state.m_61138_(AlchemicalTransmutedBlock.LIGHT_LEVEL) && state.m_61143_(AlchemicalTransmutedBlock.LIGHT_LEVEL) != light) {
                level.m_7731_(pos, state.m_61124_(AlchemicalTransmutedBlock.LIGHT_LEVEL, light), 3);
            }
            this.m_6596_();
        }
    }

    /**
     * True only when the output slot can take the whole result.
     */
    private boolean canSmeltIntoResult(net.minecraft.world.item.ItemStack result) {
        if (result.m_41619_()) return false;
        net.minecraft.world.item.ItemStack currentOut = this.m_8020_(2);
        if (currentOut.m_41619_()) return true;
        // A non-empty output must match the result according to ItemStack.m_150942_.
        if (!net.minecraft.world.item.ItemStack.m_150942_(currentOut, result)) return false;
        // The combined count must fit both limits: an output of 63 plus a result of 1 gives 64,
        // which passes if both limits are at least 64; an output of 64 gives 65 and fails.
        int combined = currentOut.m_41613_() + result.m_41613_();
        return combined <= this.m_6893_() && combined <= currentOut.m_41741_();
    }

    /**
     * Relies on canSmeltIntoResult having passed on the same tick; puts a copy of the result into
     * an empty output or grows the matching output, then consumes one input item.
     */
    private void smeltItem(net.minecraft.world.item.ItemStack result) {
        net.minecraft.world.item.ItemStack currentOut = this.m_8020_(2);
        if (currentOut.m_41619_()) {
            this.m_6836_(2, result.m_41777_());
        } else if (net.minecraft.world.item.ItemStack.m_150942_(currentOut, result)) {
            currentOut.m_41769_(result.m_41613_());
        }
        this.m_8020_(0).m_41774_(1);
    }

    /**
     * Refuels first, then runs a 400-tick countdown that brews when it reaches 0.
     */
    private void tickBrewingStand(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        net.minecraft.world.item.ItemStack fuelStack = this.m_8020_(4);
        // One f_42593_ item is turned into 20 charges only when charges are used up, so charges do
        // not pile up.
        if (this.brewingFuel <= 0 && fuelStack.m_150930_(net.minecraft.world.item.Items.f_42593_)) {
            this.brewingFuel = 20;
            fuelStack.m_41774_(1);
            this.m_6596_();
        }

        boolean canBrew = canBrewPotions();
        // If the inputs become unbrewable partway through, the countdown is cancelled rather than
        // paused.
        if (this.brewTime > 0) {
            this.brewTime--;
            if (this.brewTime == 0) {
                if (canBrew) {
                    doBrewPotions();
                    // One charge is used per finished brew, so 20 charges cover 20 brews.
                    this.brewingFuel--;
                    this.m_6596_();
                }
            } else if (!canBrew) {
                this.brewTime = 0;
                this.m_6596_();
            }
        } else if (canBrew && this.brewingFuel > 0) {
            this.brewTime = 400;
            this.m_6596_();
        }
    }

    /**
     * Needs an ingredient in slot 3 and at least one non-empty bottle in slots 0 to 2 that
     * PotionBrewing.m_43508_ accepts with it.
     */
    private boolean canBrewPotions() {
        net.minecraft.world.item.ItemStack ingredient = this.m_8020_(3);
        if (ingredient.m_41619_()) return false;

        for (int i = 0; i < 3; i++) {
            net.minecraft.world.item.ItemStack bottle = this.m_8020_(i);
            if (!bottle.m_41619_()) {
                if (net.minecraft.world.item.alchemy.PotionBrewing.m_43508_(bottle, ingredient)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces each accepted bottle with the result from PotionBrewing.m_43529_. The ingredient
     * shrinks by one whether one or three bottles were converted.
     */
    private void doBrewPotions() {
        net.minecraft.world.item.ItemStack ingredient = this.m_8020_(3);
        for (int i = 0; i < 3; i++) {
            net.minecraft.world.item.ItemStack bottle = this.m_8020_(i);
            if (!bottle.m_41619_()) {
                if (net.minecraft.world.item.alchemy.PotionBrewing.m_43508_(bottle, ingredient)) {
                    this.m_6836_(i, net.minecraft.world.item.alchemy.PotionBrewing.m_43529_(ingredient, bottle));
                }
            }
        }
        ingredient.m_41774_(1);
    }

    // ── Sculk Sensor logic ───────────────────────────────────────────────
    public void checkSculkVibrations(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        // Scans entities inside this block's box grown by 8 in every direction, keeping only those
        // for which m_5833_() is false.
        java.util.List<net.minecraft.world.entity.Entity> entities = level.m_6443_(net.minecraft.world.entity.Entity.class,
                new net.minecraft.world.phys.AABB(pos).m_82400_(8.0), entity -> !entity.m_5833_());

        for (net.minecraft.world.entity.Entity e : entities) {
            // An entity counts as moving when m_165925_() of m_20184_() exceeds 0.001 or f_19789_
            // exceeds 0.2; entities for which m_20161_() or m_6144_() is true are ignored.
            boolean moving = e.m_20184_().m_165925_() > 0.001 || e.f_19789_ > 0.2F;
            boolean sneaking = e.m_20161_() || e.m_6144_();
            if (moving && !sneaking) {
                // Triggered
                triggerSculkSensor(level, pos, state);
                // Stops at the first qualifying entity, so one scan triggers at most once.
                break;
            }
        }
    }

    public void triggerSculkSensor(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        // Returns early when POWERED is already set, so repeated calls do not replay the sound and
        // particles.
        if (state.m_61143_(AlchemicalTransmutedBlock.POWERED)) return; // Already triggered
        // Setting POWERED also stops serverTick from scanning until POWERED is false again.
        level.m_7731_(pos, state.m_61124_(AlchemicalTransmutedBlock.POWERED, true), 3);
        level.m_5594_(null, pos, net.minecraft.sounds.SoundEvents.f_144243_, net.minecraft.sounds.SoundSource.BLOCKS, 1.2f, 0.8f);
        // Spawns 6 particles centered over the block, 0.8 above its base.
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_235900_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.8, pos.m_123343_() + 0.5, 6, 0.2, 0.2, 0.2, 0.05);
        
        // Update neighbours and schedule the reset tick
        level.m_46672_(pos, state.m_60734_());
        // The block is scheduled for a tick 30 ticks later.
        level.m_186460_(pos, state.m_60734_(), 30); // 1.5s timer
    }

    // ── Container Interface implementation ────────────────────────────────

    @Override
    public int m_6643_() {
        // The checks run in this order: hopper 5, furnace 3, brewing stand 5, dispenser or dropper
        // 9, jukebox 1; anything else, such as a chest or barrel, uses all 27 entries.
        if (isHopper()) return 5;
        if (isFurnace()) return 3; // Input, Fuel, Output
        if (isBrewingStand()) return 5; // 3 Bottles, 1 Ingredient, 1 Fuel
        if (isDispenserOrDropper()) return 9;
        if (isJukebox()) return 1; // Record slot
        return this.items.size();
    }

    @Override
    public boolean m_7983_() {
        // Only active slots are checked, so items left in higher slots of the 27 do not make the
        // container count as non-empty.
        int size = m_6643_();
        for (int i = 0; i < size; i++) {
            if (!this.items.get(i).m_41619_()) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        // An out-of-range slot returns the empty stack rather than throwing, which the hopper and
        // furnace code depend on when reading fixed indices.
        return slot >= 0 && slot < m_6643_() ? this.items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        // ContainerHelper.m_18969_ takes up to amount from the slot; m_6596_() is called only when
        // something was actually taken.
        if (slot >= 0 && slot < m_6643_()) {
            ItemStack res = ContainerHelper.m_18969_(this.items, slot, amount);
            if (!res.m_41619_()) {
                this.m_6596_();
            }
            return res;
        }
        return ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        // Out-of-range slots give back the empty stack.
        if (slot >= 0 && slot < m_6643_()) {
            return ContainerHelper.m_18966_(this.items, slot);
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // Writes to inactive or negative slots are ignored. The given stack instance itself is
        // stored, and its count is then cut to m_6893_().
        if (slot >= 0 && slot < m_6643_()) {
            this.items.set(slot, stack);
            if (stack.m_41613_() > this.m_6893_()) {
                stack.m_41764_(this.m_6893_());
            }
            this.m_6596_();
        }
    }

    @Override
    public boolean m_6542_(Player player) {
        // Delegates to Container.m_272074_ with this container.
        return Container.m_272074_(this, player);
    }

    @Override
    public void m_6211_() {
        // Clears the whole backing list, including slots beyond m_6643_().
        this.items.clear();
        this.m_6596_();
    }

    @Override
    public void m_5856_(Player player) {
        // Opens are counted only for players whose m_5833_() is false; on the server the current
        // block is then passed to m_46672_.
        if (!player.m_5833_()) {
            this.openCount++;
            if (this.f_58857_ != null && !this.f_58857_.m_5776_()) {
                this.f_58857_.m_46672_(this.f_58858_, this.m_58900_().m_60734_());
            }
        }
    }

    @Override
    public void m_5785_(Player player) {
        if (!player.m_5833_()) {
            // Floored at 0, so an extra close cannot drive the count negative.
            this.openCount = Math.max(0, this.openCount - 1);
            if (this.f_58857_ != null && !this.f_58857_.m_5776_()) {
                this.f_58857_.m_46672_(this.f_58858_, this.m_58900_().m_60734_());
            }
        }
    }

    // ── MenuProvider implementation ───────────────────────────────────────

    @Override
    public net.minecraft.network.chat.Component m_5446_() {
        // Uses the original block's name when a usable state is stored, otherwise the translatable
        // key "container.chest".
        if (this.originalState != null && !this.originalState.m_60795_()) {
            return this.originalState.m_60734_().m_49954_();
        }
        return net.minecraft.network.chat.Component.m_237115_("container.chest");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, net.minecraft.world.entity.player.Inventory inv, Player player) {
        // Blast furnace and smoker come before the generic furnace check because isFurnace matches
        // both. The final branch builds a ChestMenu for every other type, including chests,
        // barrels and a jukebox.
        if (this.isHopper()) {
            return new net.minecraft.world.inventory.HopperMenu(id, inv, this);
        } else if (this.isBlastFurnace()) {
            return new net.minecraft.world.inventory.BlastFurnaceMenu(id, inv, this, this.getFurnaceData());
        } else if (this.isSmoker()) {
            return new net.minecraft.world.inventory.SmokerMenu(id, inv, this, this.getFurnaceData());
        } else if (this.isFurnace()) {
            return new net.minecraft.world.inventory.FurnaceMenu(id, inv, this, this.getFurnaceData());
        } else if (this.isBrewingStand()) {
            return new net.minecraft.world.inventory.BrewingStandMenu(id, inv, this, this.getBrewingData());
        } else if (this.isDispenserOrDropper()) {
            return new net.minecraft.world.inventory.DispenserMenu(id, inv, this);
        } else if (this.originalState.m_60734_() instanceof ShulkerBoxBlock) {
            return new net.minecraft.world.inventory.ShulkerBoxMenu(id, inv, this);
        } else {
            // Chests, Barrels (Generic 3 rows)
            return net.minecraft.world.inventory.ChestMenu.m_39237_(id, inv, this);
        }
    }

    // ── Capabilities ──────────────────────────────────────────────────────

    @Override
    public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> cap, @Nullable net.minecraft.core.Direction side) {
        // Only container-type blocks offer the item handler, and only while f_58859_ is false. The
        // same handler serves every side.
        if (!this.f_58859_ && cap == net.minecraftforge.common.capabilities.ForgeCapabilities.ITEM_HANDLER && this.isContainerBlock()) {
            return this.itemHandler.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // The handler is invalidated after the parent capabilities.
        this.itemHandler.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
    }

    @Override
    protected void m_183515_(net.minecraft.nbt.CompoundTag tag) {
        // Block states are saved as numeric ids from Block.m_49956_, and all 27 inventory entries
        // are written by ContainerHelper.m_18973_.
        super.m_183515_(tag);
        tag.m_128405_("OriginalStateId", net.minecraft.world.level.block.Block.m_49956_(this.originalState));
        tag.m_128405_("VisualStateId", net.minecraft.world.level.block.Block.m_49956_(this.visualState));
        tag.m_128405_("NotePitch", this.note);
        tag.m_128405_("TransferCooldown", this.transferCooldown);
        tag.m_128405_("BurnTime", this.litTime);
        tag.m_128405_("LitDuration", this.litDuration);
        tag.m_128405_("CookTime", this.cookingProgress);
        tag.m_128405_("CookTimeTotal", this.cookingTotalTime);
        tag.m_128405_("BrewTime", this.brewTime);
        tag.m_128405_("BrewFuel", this.brewingFuel);
        // An empty dissolved item is left out of the tag.
        if (!this.dissolvedItem.m_41619_()) {
            tag.m_128365_("DissolvedItem", this.dissolvedItem.m_41739_(new net.minecraft.nbt.CompoundTag()));
        }
        ContainerHelper.m_18973_(tag, this.items);
    }

    @Override
    public void m_142466_(net.minecraft.nbt.CompoundTag tag) {
        super.m_142466_(tag);
        // Each key is read only when present, so a tag lacking a key leaves that field unchanged.
        if (tag.m_128441_("OriginalStateId")) {
            this.originalState = net.minecraft.world.level.block.Block.m_49803_(tag.m_128451_("OriginalStateId"));
        }
        if (tag.m_128441_("VisualStateId")) {
            this.visualState = net.minecraft.world.level.block.Block.m_49803_(tag.m_128451_("VisualStateId"));
        }
        if (tag.m_128441_("NotePitch")) {
            this.note = tag.m_128451_("NotePitch");
        }
        if (tag.m_128441_("TransferCooldown")) {
            this.transferCooldown = tag.m_128451_("TransferCooldown");
        }
        if (tag.m_128441_("BurnTime")) {
            this.litTime = tag.m_128451_("BurnTime");
        }
        if (tag.m_128441_("LitDuration")) {
            this.litDuration = tag.m_128451_("LitDuration");
        }
        if (tag.m_128441_("CookTime")) {
            this.cookingProgress = tag.m_128451_("CookTime");
        }
        if (tag.m_128441_("CookTimeTotal")) {
            this.cookingTotalTime = tag.m_128451_("CookTimeTotal");
        }
        if (tag.m_128441_("BrewTime")) {
            this.brewTime = tag.m_128451_("BrewTime");
        }
        if (tag.m_128441_("BrewFuel")) {
            this.brewingFuel = tag.m_128451_("BrewFuel");
        }
        if (tag.m_128441_("DissolvedItem")) {
            this.dissolvedItem = ItemStack.m_41712_(tag.m_128469_("DissolvedItem"));
        }
        // The list is rebuilt with 27 empty entries before reading, so slots absent from the tag
        // end up empty instead of keeping old contents.
        this.items = net.minecraft.core.NonNullList.m_122780_(27, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, this.items);
    }

    @Override
    public net.minecraft.nbt.CompoundTag m_5995_() {
        // The update tag is the full save tag, so inventory and progress fields reach the client
        // along with the states.
        net.minecraft.nbt.CompoundTag tag = super.m_5995_();
        this.m_183515_(tag);
        return tag;
    }

    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_58483_() {
        // The packet is built from this entity by ClientboundBlockEntityDataPacket.m_195640_.
        return net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(net.minecraft.network.Connection connection, net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket packet) {
        // A packet without a tag is ignored; otherwise the tag goes through the same m_142466_
        // load as a saved tag.
        net.minecraft.nbt.CompoundTag tag = packet.m_131708_();
        if (tag != null) {
            this.m_142466_(tag);
        }
    }

    @Override
    public void handleUpdateTag(net.minecraft.nbt.CompoundTag tag) {
        // Initial update tags load through m_142466_ as well, so both sync paths fill the fields
        // in the same way.
        this.m_142466_(tag);
    }
}
