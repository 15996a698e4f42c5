/*
 * Places a JoyShadowEntity either at a block clicked through the use context or at the block the
 * player's trace hits. After spawning it plays a sound and calls m_41774_(1) on the stack unless
 * the player's m_150110_().f_35937_ flag is set. Both paths repeat the same steps in order: build
 * the entity, center it on the block's x and z, add it to the ServerLevel, then play the sound.
 */
package com.solderix.item.custom;

import com.solderix.entity.ModEntities;
import com.solderix.entity.custom.JoyShadowEntity;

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

public class JoyShadowSpawnEggItem extends Item {

    public JoyShadowSpawnEggItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // Only a ServerLevel spawns anything; any other level returns SUCCESS without touching the
        // stack.
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.SUCCESS;

        ItemStack stack = context.m_43722_();
        BlockPos click = context.m_8083_();
        Direction dir = context.m_43719_();
        BlockState state = level.m_8055_(click);

        // Spawn inside the clicked block if it has no collision, otherwise next to the clicked face.
        BlockPos spawnPos = state.m_60812_(level, click).m_83281_() ? click : click.m_121945_(dir);

        JoyShadowEntity joy = new JoyShadowEntity(ModEntities.JOY_SHADOW.get(), serverLevel);
        // Adding 0.5 to x and z centers the entity on the block while y stays at the block's
        // floor, e.g. spawnPos (10, 64, -3) gives (10.5, 64, -2.5).
        joy.m_6034_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);
        serverLevel.m_7967_(joy);
        serverLevel.m_5594_(null, spawnPos, SoundEvents.f_144243_, SoundSource.NEUTRAL, 1.2f, 1.2f);

        Player p = context.m_43723_();
        if (p != null && !p.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // With SOURCE_ONLY, fluid source blocks count as hits, so aiming at one gives a BLOCK
        // result.
        BlockHitResult hitResult = m_41435_(level, player, ClipContext.Fluid.SOURCE_ONLY);
        // Anything other than a block hit passes the stack back unchanged.
        if (hitResult.m_6662_() != HitResult.Type.BLOCK) {
            return InteractionResultHolder.m_19098_(stack);
        }

        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResultHolder.m_19090_(stack);
        }

        BlockPos click = hitResult.m_82425_();
        Direction dir = hitResult.m_82434_();
        // Unlike the block-click path, this always spawns next to the hit face, without checking
        // the hit block's collision shape.
        BlockPos spawnPos = click.m_121945_(dir);

        JoyShadowEntity joy = new JoyShadowEntity(ModEntities.JOY_SHADOW.get(), serverLevel);
        joy.m_6034_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);
        serverLevel.m_7967_(joy);
        serverLevel.m_5594_(null, spawnPos, SoundEvents.f_144243_, SoundSource.NEUTRAL, 1.2f, 1.2f);

        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResultHolder.m_19096_(stack);
    }
}
