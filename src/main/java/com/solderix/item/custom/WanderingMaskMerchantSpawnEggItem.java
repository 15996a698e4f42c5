/*
 * Spawns a WanderingMaskMerchantEntity in a ServerLevel from either of two item callbacks:
 * m_6225_, driven by a UseOnContext for a clicked block, and m_7203_, which finds its target block
 * itself with m_41435_. Both paths centre the merchant in the chosen cell, pass 24000 to m_35891_,
 * add it to the level, play the same two sounds and change the held stack through m_41774_ unless
 * the player's f_35937_ flag is set. Only a ServerLevel gets an entity; other levels just get a
 * result back.
 */
package com.solderix.item.custom;

import com.solderix.entity.ModEntities;
import com.solderix.entity.custom.WanderingMaskMerchantEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Spawn Egg for the Wandering Mask Merchant.
 * Right-click the ground to summon Wandering Mask Merchant for 24000 ticks (1 MC day).
 */
public class WanderingMaskMerchantSpawnEggItem extends Item {

    public WanderingMaskMerchantSpawnEggItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext pContext) {
        Level level = pContext.m_43725_();
        // Non-server levels return at once, so the merchant is only ever built in a ServerLevel.
        if (!(level instanceof ServerLevel serverLevel))
            return InteractionResult.SUCCESS;

        ItemStack stack = pContext.m_43722_();
        BlockPos clickedPos = pContext.m_8083_();
        Direction direction = pContext.m_43719_();

        // Find a position to spawn (on top of the clicked block)
        BlockState state = level.m_8055_(clickedPos);
        // When the m_83281_ test on the clicked block's m_60812_ shape is true, the merchant goes
        // in the clicked cell itself; otherwise it goes one cell out along the clicked face, e.g.
        // the up face of a block at y 64 gives y 65.
        BlockPos spawnPos = state.m_60812_(level, clickedPos).m_83281_()
                ? clickedPos : clickedPos.m_121945_(direction);

        // Spawn the Wandering Mask Merchant
        WanderingMaskMerchantEntity merchant = new WanderingMaskMerchantEntity(
                ModEntities.WANDERING_MASK_MERCHANT.get(), serverLevel);
        // Adding 0.5 to x and z centres the entity in the cell, so a cell at x 10, z -3 gives 10.5
        // and -2.5, while y stays at the cell's floor.
        merchant.m_6034_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);
        merchant.m_35891_(24000); // Despawns after 1 MC day
        serverLevel.m_7967_(merchant);

        serverLevel.m_5594_(null, spawnPos, SoundEvents.f_144243_, SoundSource.NEUTRAL, 1.2f, 1.0f);
        serverLevel.m_5594_(null, spawnPos, SoundEvents.f_11852_, SoundSource.NEUTRAL, 1.0f, 1.2f);

        Player player = pContext.m_43723_();
        // A null player leaves the stack unchanged, as does a set f_35937_ flag.
        if (player != null && !player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }

        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level pLevel, Player pPlayer, InteractionHand pUsedHand) {
        ItemStack stack = pPlayer.m_21120_(pUsedHand);
        // SOURCE_ONLY lets fluid source blocks stop the trace, so a source block can be the hit
        // block.
        BlockHitResult hitResult = m_41435_(pLevel, pPlayer, ClipContext.Fluid.SOURCE_ONLY);

        if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
            if (pLevel instanceof ServerLevel serverLevel) {
                BlockPos clickedPos = hitResult.m_82425_();
                Direction direction = hitResult.m_82434_();
                // Unlike m_6225_, this path never tests the hit block's shape and always uses the
                // neighbour on the hit face.
                BlockPos spawnPos = clickedPos.m_121945_(direction);

                // Spawn the Wandering Mask Merchant
                WanderingMaskMerchantEntity merchant = new WanderingMaskMerchantEntity(
                        ModEntities.WANDERING_MASK_MERCHANT.get(), serverLevel);
                merchant.m_6034_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);
                merchant.m_35891_(24000); // Despawns after 1 MC day
                serverLevel.m_7967_(merchant);

                serverLevel.m_5594_(null, spawnPos, SoundEvents.f_144243_, SoundSource.NEUTRAL, 1.2f, 1.0f);
                serverLevel.m_5594_(null, spawnPos, SoundEvents.f_11852_, SoundSource.NEUTRAL, 1.0f, 1.2f);

                // The player is never null here, so only the f_35937_ flag decides whether the
                // stack changes.
                if (!pPlayer.m_150110_().f_35937_) {
                    stack.m_41774_(1);
                }
                
                return InteractionResultHolder.m_19096_(stack);
            }
            // A block was hit but the level is not a ServerLevel, so no entity is made and
            // m_19090_ is returned instead of m_19096_.
            return InteractionResultHolder.m_19090_(stack);
        }

        // Reached whenever the trace hits no block, on either kind of level.
        return InteractionResultHolder.m_19098_(stack);
    }
}
