/*
 * Spawns a WrathShadowEntity from either m_6225_, which uses the clicked block from a
 * UseOnContext, or m_7203_, which traces for a block with m_41435_. Both centre the shadow in the
 * chosen cell, add it to a ServerLevel, play one sound on the HOSTILE source at volume 1.0 and
 * pitch 0.6, and change the stack through m_41774_ unless the f_35937_ flag is set. Other levels
 * get a result back and no entity, and no lifetime is set on the shadow.
 */
package com.solderix.item.custom;

import com.solderix.entity.ModEntities;
import com.solderix.entity.custom.WrathShadowEntity;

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

public class WrathShadowSpawnEggItem extends Item {
    public WrathShadowSpawnEggItem(Properties p) { super(p); }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        // Non-server levels stop here with SUCCESS, so the shadow is built only in a ServerLevel.
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.SUCCESS;
        ItemStack stack = ctx.m_43722_();
        BlockPos pos = ctx.m_8083_();
        Direction face = ctx.m_43719_();
        BlockState state = level.m_8055_(pos);
        // The clicked cell is used when its m_60812_ shape passes m_83281_, otherwise the cell
        // beyond the clicked face.
        BlockPos spawn = state.m_60812_(level, pos).m_83281_() ? pos : pos.m_121945_(face);
        WrathShadowEntity shadow = new WrathShadowEntity(ModEntities.WRATH_SHADOW.get(), serverLevel);
        // Centres on the cell: a cell at x 4, z 7 gives 4.5 and 7.5, with y at the cell's floor.
        shadow.m_6034_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
        serverLevel.m_7967_(shadow);
        serverLevel.m_5594_(null, spawn, SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0f, 0.6f);
        Player player = ctx.m_43723_();
        // With no player in the context the stack is left unchanged.
        if (player != null && !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        BlockHitResult hit = m_41435_(level, player, ClipContext.Fluid.SOURCE_ONLY);
        // A trace that hits no block returns m_19098_ before the level type is checked.
        if (hit.m_6662_() != HitResult.Type.BLOCK) return InteractionResultHolder.m_19098_(stack);
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResultHolder.m_19090_(stack);
        BlockPos pos = hit.m_82425_();
        Direction face = hit.m_82434_();
        // No shape test on this path; the neighbour on the hit face is always used.
        BlockPos spawn = pos.m_121945_(face);
        WrathShadowEntity shadow = new WrathShadowEntity(ModEntities.WRATH_SHADOW.get(), serverLevel);
        shadow.m_6034_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
        serverLevel.m_7967_(shadow);
        serverLevel.m_5594_(null, spawn, SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0f, 0.6f);
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResultHolder.m_19096_(stack);
    }
}
