/*
 * A block with no rendered model that cycles through three simulation modes kept in its block
 * state. Each main-hand click on the server moves to the next mode, plays a sound for that mode
 * and shows the player a short message. The client uses the same mode value to pick the random
 * particles that appear just above or below the block. Each placed block gets a
 * SkySimulationBlockEntity created for it.
 */
package com.solderix.block.custom;

import com.solderix.block.entity.SkySimulationBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class SkySimulationBlock extends BaseEntityBlock {

    // 0 = Overworld, 1 = End, 2 = Nether
    public static final IntegerProperty SIM_MODE = IntegerProperty.m_61631_("mode", 0, 2);

    public SkySimulationBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A newly placed block starts in mode 0 and stays there until it is first clicked.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(SIM_MODE, 0));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // The block draws no model of its own, so without particles the block itself is not
        // visible.
        return RenderShape.INVISIBLE;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The property must be registered here; otherwise the default state in the constructor and
        // every later setValue call would fail, because the state would not contain it.
        builder.m_61104_(SIM_MODE);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SkySimulationBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // The off-hand call returns PASS, so a single click only changes the mode once.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;

        // Only the server changes the state, and flag 3 sends the new state to clients. The client
        // skips this block and only reports success.
        if (!level.f_46443_) {
            int currentMode = state.m_61143_(SIM_MODE);
            // Example: mode 2 gives (2 + 1) % 3 = 0, which wraps back to the first mode.
            int nextMode = (currentMode + 1) % 3;
            level.m_7731_(pos, state.m_61124_(SIM_MODE, nextMode), 3);

            Component msg;
            if (nextMode == 1) {
                msg = Component.m_237115_("message.solderix.simulation_end");
                level.m_5594_(null, pos, SoundEvents.f_11889_, SoundSource.BLOCKS, 0.8f, 1.2f);
            } else if (nextMode == 2) {
                msg = Component.m_237115_("message.solderix.simulation_nether");
                level.m_5594_(null, pos, SoundEvents.f_12286_, SoundSource.BLOCKS, 0.7f, 1.4f);
            } else {
                msg = Component.m_237115_("message.solderix.simulation_overworld");
                level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 1.0f, 1.3f);
            }
            // The true flag shows the message above the hotbar instead of in chat.
            player.m_5661_(msg, true);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        int mode = state.m_61143_(SIM_MODE);
        // About 8% of display ticks make one particle. Its x and z fall anywhere across the block,
        // and its y is either 0.05 below the bottom or 0.05 above the top.
        if (random.m_188501_() < 0.08f) {
            double px = pos.m_123341_() + random.m_188500_();
            double py = pos.m_123342_() + (random.m_188499_() ? -0.05 : 1.05);
            double pz = pos.m_123343_() + random.m_188500_();
            if (mode == 0) {
                // Overworld
                level.m_7106_(ParticleTypes.f_175827_, px, py, pz, 0, 0.01, 0);
            } else if (mode == 1) {
                // End
                level.m_7106_(ParticleTypes.f_123760_, px, py,
                        pz, (random.m_188500_() - 0.5) * 0.2, -0.1, (random.m_188500_() - 0.5) * 0.2);
            } else if (mode == 2) {
                // Nether
                level.m_7106_(ParticleTypes.f_123784_, px, py, pz, 0, -0.02, 0);
            }
        }
    }
}
