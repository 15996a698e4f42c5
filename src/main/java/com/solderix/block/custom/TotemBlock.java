/*
 * Places a stackable totem block whose columns are capped at three blocks, and lets players equip,
 * swap or remove a mask held by each block's TotemBlockEntity. TotemBlockEntity computes the
 * column's aura radius from column height and mask count. Every mask change is first checked
 * against other masked columns: the aura radius the change would give must not reach into theirs.
 * Positions join the shared TotemBlockEntity.TRACKED_TOTEMS collection in m_6807_ and leave it in
 * m_6810_, and checkTotemOverlap depends on that collection to find the other columns.
 */
package com.solderix.block.custom;

import com.solderix.block.entity.ModBlockEntities;
import com.solderix.block.entity.TotemBlockEntity;
import com.solderix.item.ModItems;
import com.solderix.item.custom.MaskItem;
import com.solderix.sound.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class TotemBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * Three variants, 0 to 2; m_5573_ picks one at random, so the modulo 3 there must match this
     * range.
     */
    public static final IntegerProperty VARIANT = IntegerProperty.m_61631_("variant", 0, 2);
    
    /**
     * Box bounds in sixteenths: 1 to 15 on x, full height, 4 to 12 on z; m_5940_ returns it for
     * every state, so it does not turn with FACING.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(1.0D, 0.0D, 4.0D, 15.0D, 16.0D, 12.0D);

    public TotemBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default state is FACING north, VARIANT 0; both properties must be registered in m_7926_
        // before these m_61124_ calls can succeed.
        this.m_49959_(
                this.f_49792_.m_61090_()
                        .m_61124_(FACING, Direction.NORTH)
                        .m_61124_(VARIANT, 0));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        Player player = context.m_43723_();
        
        // Counts the unbroken run of TotemBlocks on each side of pos; any non-totem block ends a
        // scan, so a gap splits a stack into separate columns.
        int countAbove = 0;
        BlockPos curUp = pos.m_7494_();
        while (level.m_8055_(curUp).m_60734_() instanceof TotemBlock) {
            countAbove++;
            curUp = curUp.m_7494_();
        }
        int countBelow = 0;
        BlockPos curDown = pos.m_7495_();
        while (level.m_8055_(curDown).m_60734_() instanceof TotemBlock) {
            countBelow++;
            curDown = curDown.m_7495_();
        }
        int newHeight = 1 + countAbove + countBelow;
        
        if (countAbove > 0 || countBelow > 0) {
            // Example: two totems below and one above give newHeight 4, over the cap of 3, so null
            // is returned instead of a state and nothing is placed; the message only goes out when
            // m_5776_ is false.
            if (newHeight > 3) {
                if (player != null && !level.m_5776_()) {
                    player.m_5661_(
                        Component.m_237115_("message.solderix.totem_max_height"), 
                        true
                    );
                }
                return null;
            }
        }
        
        int chosenVariant = level.f_46441_.m_188503_(3);

        // Stacked totems pick a variant different from the one below
        BlockState belowState = level.m_8055_(pos.m_7495_());
        if (belowState.m_60734_() instanceof TotemBlock && belowState.m_61138_(VARIANT)) {
            int belowVar = belowState.m_61143_(VARIANT);
            // The offset from belowVar is 1 plus a draw with bound 2, so for draws 0 or 1 the
            // result never equals belowVar: belowVar 2 gives (3 or 4) % 3, that is 0 or 1. Only
            // the block directly below counts, not the one above.
            chosenVariant = (belowVar + 1 + level.f_46441_.m_188503_(2)) % 3;
        }

        return this.m_49966_()
                .m_61124_(FACING, context.m_8125_().m_122424_())
                .m_61124_(VARIANT, chosenVariant);
    }

    /**
     * Returns true, and tells the player if one is given, as soon as any other masked column's
     * aura and the proposed radius would overlap. Centres are block centres on x and z and half
     * the column height above the base on y. Example: our base (0,64,0) with height 2 has centre
     * (0.5,65,0.5); another base (10,64,0) with height 3 has centre (10.5,65.5,0.5), dist about
     * 10.01; with radii 5 and 5, 10.01 is not below 10, so no overlap.
     */
    public static boolean checkTotemOverlap(Level level, BlockPos basePos, int columnHeight, int proposedRadius, @Nullable Player player) {
        double ourCenterX = basePos.m_123341_() + 0.5;
        double ourCenterY = basePos.m_123342_() + columnHeight * 0.5;
        double ourCenterZ = basePos.m_123343_() + 0.5;

        for (BlockPos otherPos : TotemBlockEntity.TRACKED_TOTEMS) {
            // Any tracked position with the same x and z as basePos is skipped, whatever its
            // height, so the caller's own column is never compared with itself.
            if (otherPos.m_123341_() == basePos.m_123341_() && otherPos.m_123343_() == basePos.m_123343_()) continue;
            
            // Tracked positions whose block is no longer a totem are ignored rather than removed
            // here.
            if (!(level.m_8055_(otherPos).m_60734_() instanceof TotemBlock)) continue;
            
            BlockPos otherBase = TotemBlockEntity.getColumnBase(level, otherPos);
            // Only column bases are measured, so a column of three tracked blocks is compared
            // once, using its base's centre.
            if (!otherPos.equals(otherBase)) continue;
            
            boolean otherHasMask = false;
            BlockPos scanPos = otherBase;
            // Scans upward from the base until the first non-totem block; a column whose blocks
            // hold no mask is passed over, since it projects nothing to overlap.
            while (level.m_8055_(scanPos).m_60734_() instanceof TotemBlock) {
                BlockEntity be = level.m_7702_(scanPos);
                if (be instanceof TotemBlockEntity otherTotem && otherTotem.hasMask()) {
                    otherHasMask = true;
                    break;
                }
                scanPos = scanPos.m_7494_();
            }
            
            if (!otherHasMask) continue;
            
            // Height is capped at 3 here and in every caller, so a taller column counts as height
            // 3 for its centre and radius.
            int otherHeight = Math.min(3, TotemBlockEntity.getColumnHeight(level, otherBase));
            int otherRadius = TotemBlockEntity.getAuraRadius(level, otherBase);
            
            double otherCenterX = otherBase.m_123341_() + 0.5;
            double otherCenterY = otherBase.m_123342_() + otherHeight * 0.5;
            double otherCenterZ = otherBase.m_123343_() + 0.5;
            
            double dx = ourCenterX - otherCenterX;
            double dy = ourCenterY - otherCenterY;
            double dz = ourCenterZ - otherCenterZ;
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            
            double required = proposedRadius + otherRadius;
            if (dist < required) {
                if (player != null && !level.m_5776_()) {
                    player.m_5661_(
                        Component.m_237110_("message.solderix.totem_cannot_equip_in_aura", String.format("%.1f", dist), otherRadius), 
                        true
                    );
                }
                return true;
            }
        }
        
        return false;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties are needed for the constructor's default state and for the state built
        // in m_5573_.
        builder.m_61104_(FACING, VARIANT);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new TotemBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // m_5776_ picks the ticker: when it is true TotemBlockEntity.clientTick runs, otherwise
        // serverTick. m_152132_ matches the given type against TOTEM_POLE_BLOCK_ENTITY.
        if (level.m_5776_()) {
            return m_152132_(type, ModBlockEntities.TOTEM_POLE_BLOCK_ENTITY.get(),
                    (tickLevel, tickPos, tickState, tickEntity) -> 
                            TotemBlockEntity.clientTick(tickLevel, tickPos, tickState, (TotemBlockEntity) tickEntity));
        }
        return m_152132_(type, ModBlockEntities.TOTEM_POLE_BLOCK_ENTITY.get(),
                (tickLevel, tickPos, tickState, tickEntity) -> 
                        TotemBlockEntity.serverTick(tickLevel, tickPos, tickState, (TotemBlockEntity) tickEntity));
    }

    public static boolean isMask(ItemStack stack) {
        // Accepts any MaskItem plus the two blank mask items, which are listed separately.
        if (stack.m_41619_()) return false;
        return stack.m_41720_() instanceof MaskItem 
                || stack.m_150930_(ModItems.BLANK_MASK.get())
                || stack.m_150930_(ModItems.ENHANCED_BLANK_MASK.get());
    }

    @Override
    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {
        BlockEntity be = level.m_7702_(pos);
        // Blocks without a mask ignore this handler entirely. Its removal steps repeat the
        // mask-removal branch of m_6227_.
        if (be instanceof TotemBlockEntity totem && totem.hasMask()) {
            int currentMaskCount = TotemBlockEntity.getColumnMaskCount(level, pos);
            int currentHeight = Math.min(3, TotemBlockEntity.getColumnHeight(level, pos));
            
            // With more than one mask in the column, taking one out changes the radius to
            // calculateRadius(height, count - 1), so that radius is checked against other columns
            // first. A lone mask skips the check, since removing it leaves the column unmasked.
            if (currentMaskCount > 1) {
                int expandedRadius = TotemBlockEntity.calculateRadius(currentHeight, currentMaskCount - 1);
                if (TotemBlockEntity.wouldColumnOverlapWithOtherTotems(level, pos, expandedRadius, null)) {
                    if (!level.m_5776_()) {
                        player.m_5661_(
                            Component.m_237115_("message.solderix.totem_cannot_remove_mask_overlap"), 
                            true
                        );
                    }
                    return;
                }
            }
            
            // Extraction happens on both sides; only the side where m_5776_ is true starts the
            // dome dismissal, while the other hands the stack to the player and reports the
            // radius.
            ItemStack extracted = totem.extractMask();
            
            if (level.m_5776_()) {
                totem.triggerDomeDismissal();
            } else {
                // The stack goes to m_36176_ when m_36356_ reports false or when the stack is
                // still not m_41619_ afterwards, so a mask the inventory does not take is not
                // lost.
                if (!player.m_36356_(extracted) || !extracted.m_41619_()) {
                    player.m_36176_(extracted, false);
                }
                
                level.m_5594_(null, pos, SoundEvents.f_12016_, SoundSource.BLOCKS, 1.0F, 1.0F);
                int newRadius = TotemBlockEntity.getAuraRadius(level, pos);
                player.m_5661_(
                    Component.m_237110_("message.solderix.totem_mask_restored_power", newRadius), 
                    true
                );
            }
        }
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only main-hand use is handled; off-hand use passes so it cannot act twice.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;

        BlockEntity be = level.m_7702_(pos);
        if (be instanceof TotemBlockEntity totem) {
            ItemStack held = player.m_21120_(hand);
            
            // Three cases follow. Mask present and a mask held: swap. Mask present and anything
            // else held: remove. No mask and a mask held: equip. Any other case returns PASS.
            if (totem.hasMask()) {
                if (isMask(held)) {
                    BlockPos ourBase = TotemBlockEntity.getColumnBase(level, pos);
                    int ourHeight = Math.min(3, TotemBlockEntity.getColumnHeight(level, ourBase));
                    int ourMaskCount = TotemBlockEntity.getColumnMaskCount(level, ourBase);
                    // A swap keeps the mask count unchanged, so the current count sets the
                    // proposed radius; it is still checked because other columns may have changed
                    // since.
                    int proposedRadius = TotemBlockEntity.calculateRadius(ourHeight, ourMaskCount);
                    
                    if (checkTotemOverlap(level, ourBase, ourHeight, proposedRadius, player)) {
                        level.m_5594_(null, pos, SoundEvents.f_11748_, SoundSource.BLOCKS, 1.0F, 0.8F);
                        // Refusals return the same m_19078_ result as successes, so the use counts
                        // as handled and no other interaction runs.
                        return InteractionResult.m_19078_(level.m_5776_());
                    }
                    
                    // The old mask is taken out only after the overlap check passes, so a refused
                    // swap leaves the totem untouched.
                    ItemStack oldMask = totem.extractMask();
                    
                    // m_41620_(1) takes one item out of the held stack, so a stack of masks equips
                    // one at a time.
                    ItemStack newMask = held.m_41620_(1);
                    totem.setMask(newMask);
                    
                    if (level.m_5776_()) {
                        totem.triggerDomeAppearance();
                    } else {
                        if (!player.m_36356_(oldMask) || !oldMask.m_41619_()) {
                            player.m_36176_(oldMask, false);
                        }
                        
                        level.m_5594_(null, pos, SoundEvents.f_12013_, SoundSource.BLOCKS, 1.0F, 1.2F);
                        level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 0.6F, 1.4F);
                        level.m_5594_(null, pos, ModSounds.TRIBAL_DRUMS.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
                    }
                    
                    return InteractionResult.m_19078_(level.m_5776_());
                }
                
                // Same removal rule as m_6256_: only columns with more than one mask are checked,
                // using the radius for one fewer mask.
                int currentMaskCount = TotemBlockEntity.getColumnMaskCount(level, pos);
                int currentHeight = Math.min(3, TotemBlockEntity.getColumnHeight(level, pos));
                
                if (currentMaskCount > 1) {
                    int expandedRadius = TotemBlockEntity.calculateRadius(currentHeight, currentMaskCount - 1);
                    if (TotemBlockEntity.wouldColumnOverlapWithOtherTotems(level, pos, expandedRadius, null)) {
                        if (!level.m_5776_()) {
                            player.m_5661_(
                                Component.m_237115_("message.solderix.totem_cannot_remove_mask_overlap"), 
                                true
                            );
                        }
                        return InteractionResult.m_19078_(level.m_5776_());
                    }
                }
                
                ItemStack extracted = totem.extractMask();
                
                if (level.m_5776_()) {
                    totem.triggerDomeDismissal();
                } else {
                    if (!player.m_36356_(extracted) || !extracted.m_41619_()) {
                        player.m_36176_(extracted, false);
                    }
                    
                    level.m_5594_(null, pos, SoundEvents.f_12016_, SoundSource.BLOCKS, 1.0F, 1.0F);
                    int newRadius = TotemBlockEntity.getAuraRadius(level, pos);
                    player.m_5661_(
                        Component.m_237110_("message.solderix.totem_mask_restored_power", newRadius), 
                        true
                    );
                }
                return InteractionResult.m_19078_(level.m_5776_());
            }

            if (isMask(held)) {
                BlockPos ourBase = TotemBlockEntity.getColumnBase(level, pos);
                int ourHeight = Math.min(3, TotemBlockEntity.getColumnHeight(level, ourBase));
                int ourMaskCount = TotemBlockEntity.getColumnMaskCount(level, ourBase);
                // Equipping adds a mask, so the radius for count + 1 is checked before the held
                // stack is touched.
                int nextMaskCount = ourMaskCount + 1;
                int proposedRadius = TotemBlockEntity.calculateRadius(ourHeight, nextMaskCount);
                
                if (checkTotemOverlap(level, ourBase, ourHeight, proposedRadius, player)) {
                    level.m_5594_(null, pos, SoundEvents.f_11748_, SoundSource.BLOCKS, 1.0F, 0.8F);
                    return InteractionResult.m_19078_(level.m_5776_());
                }
                
                ItemStack newMask = held.m_41620_(1);
                totem.setMask(newMask);
                
                if (level.m_5776_()) {
                    totem.triggerDomeAppearance();
                } else {
                    int newRadius = TotemBlockEntity.getAuraRadius(level, pos);
                    // The count is read after setMask, so it includes the new mask; a value above
                    // 1 means this column already had a mask, and the player gets the shared-power
                    // message.
                    int maskCount = TotemBlockEntity.getColumnMaskCount(level, pos);
                    if (maskCount > 1) {
                        player.m_5661_(
                            Component.m_237110_("message.solderix.totem_mask_shares_power", newRadius), 
                            true
                        );
                    }
                    
                    level.m_5594_(null, pos, SoundEvents.f_12635_, SoundSource.BLOCKS, 1.0F, 1.2F);
                    level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 0.7F, 1.3F);
                    level.m_5594_(null, pos, ModSounds.TRIBAL_DRUMS.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
                }
                return InteractionResult.m_19078_(level.m_5776_());
            }
        }

        return InteractionResult.PASS;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);
        // Every placed totem joins the shared tracking collection that checkTotemOverlap iterates.
        TotemBlockEntity.TRACKED_TOTEMS.add(pos);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only when the block changes to a different block; a change of FACING or VARIANT
        // alone keeps the position tracked and the mask in place.
        if (!state.m_60713_(newState.m_60734_())) {
            TotemBlockEntity.TRACKED_TOTEMS.remove(pos);
            
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof TotemBlockEntity totem) {
                // The mask is dropped as an item only when m_5776_ is false, so only the side that
                // runs serverTick spawns it.
                if (totem.hasMask() && !level.m_5776_()) {
                    Block.m_49840_(level, pos, totem.getMask());
                }
            }
            super.m_6810_(state, level, pos, newState, isMoving);
        }
    }
}
