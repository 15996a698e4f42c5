/*
 * An altar block whose TombAltarBlockEntity holds at most one displayed mask. Clicking an empty
 * altar while holding a mask item puts one mask on it. Clicking an occupied altar, or hitting it,
 * gives the mask back to the player, and it drops on the ground if the inventory is full.
 * Replacing the altar with a different block drops the stored mask into the world. The server does
 * the real item moves and sounds, while client branches only change the displayed mask locally so
 * the change shows at once. The random particles appear only while a mask is displayed.
 */
package com.solderix.block.custom;

import com.solderix.block.entity.TombAltarBlockEntity;
import com.solderix.item.ModItems;
import com.solderix.item.custom.MaskItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class TombAltarBlock extends BaseEntityBlock {

    /**
     * Uses the shared horizontal facing property, so only the four horizontal directions can be
     * stored.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    /**
     * Sizes are in sixteenths of a block: a full-width base 4 high, a narrower pillar from 4 to
     * 11, and a slab from 11 to 14. The altar is therefore 14/16 of a block tall.
     */
    private static final VoxelShape BASE   = Block.m_49796_(0, 0, 0, 16, 4, 16);
    private static final VoxelShape PILLAR = Block.m_49796_(2, 4, 2, 14, 11, 14);
    private static final VoxelShape SLAB   = Block.m_49796_(1, 11, 1, 15, 14, 15);
    private static final VoxelShape SHAPE  = Shapes.m_83124_(BASE,
            new VoxelShape[] { PILLAR, SLAB });

    public TombAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The same combined shape is returned for every state, so the facing does not change the
        // outline.
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        // Faces opposite the placer's horizontal direction, so the front points at the player. A
        // player looking north places it facing south.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new TombAltarBlockEntity(pos, state);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        BlockEntity be = level.m_7702_(pos);
        if (!(be instanceof TombAltarBlockEntity altarBe)) return;
        // An empty altar gives no particles.
        if (altarBe.getDisplayedMask().m_41619_()) return;

        // There is a 45% chance per display tick. x and z stay within ±0.175 of the centre, and y
        // = 0.92 puts the particle just above the slab top at 14/16 = 0.875.
        if (random.m_188501_() < 0.45f) {
            double px = pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.35;
            double py = pos.m_123342_() + 0.92;
            double pz = pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.35;
            // A coin flip picks one of two particle types, both drifting slowly upward.
            if (random.m_188499_()) {
                level.m_7106_(ParticleTypes.f_235898_, px, py, pz, 0, 0.015, 0);
            } else {
                level.m_7106_(ParticleTypes.f_123746_, px, py, pz, 0, 0.01, 0);
            }
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                       Player player, InteractionHand hand, BlockHitResult hit) {
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;

        BlockEntity be = level.m_7702_(pos);
        if (!(be instanceof TombAltarBlockEntity altarBe)) return InteractionResult.PASS;

        ItemStack held     = player.m_21120_(hand);
        ItemStack displayed = altarBe.getDisplayedMask();

        // An occupied altar takes priority whatever the player holds, so a held mask is never
        // swapped in on the same click.
        if (!displayed.m_41619_()) {
            // ── Take the mask off the altar ──
            if (!level.f_46443_) {
                // The mask is copied before clearing, so the player gets a stack separate from the
                // one the block entity held.
                ItemStack taken = displayed.m_41777_();
                altarBe.setDisplayedMask(ItemStack.f_41583_);

                // If the inventory cannot take the mask, it drops as an item entity at the centre
                // of the block's top face.
                if (!player.m_150109_().m_36054_(taken)) {
                    Containers.m_18992_(level, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0,
                            pos.m_123343_() + 0.5, taken);
                }
                level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 1.0f, 1.2f);
                level.m_5594_(null, pos,
                        SoundEvents.f_12377_.m_203334_(), SoundSource.BLOCKS, 0.8f, 1.4f);
            } else {
                // The client clears its own copy so the mask disappears at once, without waiting
                // for the server's update.
                altarBe.setDisplayedMask(ItemStack.f_41583_);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // displayed is always empty here, because the branch above returned. Only stacks accepted
        // by isMaskItem can be placed.
        if (displayed.m_41619_() && isMaskItem(held)) {
            // ── Place a mask onto the altar ──
            if (!level.f_46443_) {
                // split(1) takes one item off the held stack and returns it, so a stack of masks
                // loses exactly one.
                ItemStack toPlace = held.m_41620_(1);
                altarBe.setDisplayedMask(toPlace);
                level.m_5594_(null, pos, SoundEvents.f_12376_, SoundSource.BLOCKS, 0.9f, 0.75f);
                level.m_5594_(null, pos, SoundEvents.f_12447_, SoundSource.BLOCKS, 1.0f, 0.8f);
            } else {
                // The client shows a copy of the held stack and leaves the hand unchanged; the
                // server's split handles the real count.
                altarBe.setDisplayedMask(held.m_41777_());
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // Any other case falls through, for example an empty altar clicked with a non-mask item.
        return InteractionResult.PASS;
    }

    @Override
    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {
        // Hitting the altar also removes the mask, with the same fallback drop but only one sound.
        // After that the normal attack handling in super runs.
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof TombAltarBlockEntity altarBe) {
            ItemStack displayed = altarBe.getDisplayedMask();
            if (!displayed.m_41619_()) {
                if (!level.f_46443_) {
                    ItemStack taken = displayed.m_41777_();
                    altarBe.setDisplayedMask(ItemStack.f_41583_);
                    if (!player.m_150109_().m_36054_(taken)) {
                        Containers.m_18992_(level, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0,
                                pos.m_123343_() + 0.5, taken);
                    }
                    level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 1.0f, 1.2f);
                } else {
                    altarBe.setDisplayedMask(ItemStack.f_41583_);
                }
            }
        }
        super.m_6256_(state, level, pos, player);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos,
                        BlockState newState, boolean isMoving) {
        // Runs only when a different block replaces this one. A state change such as a new facing
        // keeps the block entity and its mask, and super is skipped.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof TombAltarBlockEntity altarBe) {
                ItemStack displayed = altarBe.getDisplayedMask();
                if (!displayed.m_41619_()) {
                    // The mask drops at the block's centre. This covers breaking the block, where
                    // the click and attack handlers did not run.
                    Containers.m_18992_(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                            pos.m_123343_() + 0.5, displayed);
                }
            }
            super.m_6810_(state, level, pos, newState, isMoving);
        }
    }

    /**
     * Accepts any MaskItem and the two blank mask items. An empty stack is rejected before its
     * item is checked.
     */
    public static boolean isMaskItem(ItemStack stack) {
        if (stack.m_41619_()) return false;
        return stack.m_41720_() instanceof MaskItem
                || stack.m_150930_(ModItems.BLANK_MASK.get())
                || stack.m_150930_(ModItems.ENHANCED_BLANK_MASK.get());
    }
}
