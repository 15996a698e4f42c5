// Stand-in for Minecraft 1.20.1's BlockBehaviour: only the members this mod calls.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The overridable behaviour of a block; the hooks take the state they are asked about. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    public BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** Plumbing: the properties the block was made with. */
    public Properties properties() {
        return properties;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? state.m_60651_(level, pos, context) : Shapes.m_83040_();
    }

    public VoxelShape m_5909_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return m_5939_(state, level, pos, context);
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** Called when the block at pos is replaced; drops the block entity when the block itself changes. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.hasBlockEntity() && !state.m_60713_(newState.m_60734_())) {
            level.removeBlockEntity(pos);
        }
    }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
    }

    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
    }

    public void m_7892_(BlockState state, Level level, BlockPos pos, net.minecraft.world.entity.Entity entity) {
    }

    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    public boolean m_7899_(BlockState state) {
        return false;
    }

    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        return 0;
    }

    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        return 0;
    }

    public boolean m_7278_(BlockState state) {
        return false;
    }

    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        return 0;
    }

    public FluidState m_5888_(BlockState state) {
        return Fluids.f_76191_.m_76145_();
    }

    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }

    /** The share of the block broken per tick by the player: its dig speed there / (destroy time * 30), or 0 when unbreakable. */
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float time = state.m_60800_(level, pos);
        if (time < 0.0F) return 0.0F;
        float speed = player.digSpeed(state, pos);
        return time == 0.0F ? speed : speed / time / 30.0F;
    }

    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return !properties.canOcclude;
    }

    /** What the block drops: its own item, when it has one. */
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        List<ItemStack> drops = new ArrayList<>();
        ItemStack own = new ItemStack(state.m_60734_());
        if (!own.m_41619_()) drops.add(own);
        return drops;
    }

    /** The settings a block is made with. */
    public static class Properties {
        float destroyTime;
        float explosionResistance;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean requiresCorrectTool;
        boolean replaceable;
        SoundType soundType = SoundType.STONE;
        ToIntFunction<BlockState> lightEmission = s -> 0;

        /** Plumbing: fresh settings. */
        public static Properties of() {
            return new Properties();
        }

        /** The settings of another block. */
        public static Properties m_60926_(BlockBehaviour block) {
            Properties src = block.properties;
            Properties p = new Properties();
            p.destroyTime = src.destroyTime;
            p.explosionResistance = src.explosionResistance;
            p.hasCollision = src.hasCollision;
            p.canOcclude = src.canOcclude;
            p.requiresCorrectTool = src.requiresCorrectTool;
            p.replaceable = src.replaceable;
            p.soundType = src.soundType;
            p.lightEmission = src.lightEmission;
            return p;
        }

        /** Plumbing: destroy time and explosion resistance. */
        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        /** Plumbing: the same destroy time and resistance. */
        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        /** Plumbing: entities pass through. */
        public Properties noCollision() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }


        /** Plumbing: the destroy time (-1 unbreakable). */
        public float destroyTime() {
            return destroyTime;
        }

        /** Plumbing: the explosion resistance. */
        public float explosionResistance() {
            return explosionResistance;
        }

        /** Plumbing: other blocks may be placed over it (fire, plants). */
        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        /** Plumbing: whether other blocks may be placed over it. */
        public boolean isReplaceable() {
            return replaceable;
        }

        /** Plumbing: whether it hides the blocks behind it. */
        public boolean canOcclude() {
            return canOcclude;
        }

        /** Plumbing: whether entities collide with the block. */
        public boolean hasCollision() {
            return hasCollision;
        }

        /** Plumbing: whether only the right tool gets drops. */
        public boolean requiresCorrectTool() {
            return requiresCorrectTool;
        }

        /** Plumbing: the sound type. */
        public SoundType soundType() {
            return soundType;
        }

        /** Plumbing: the light a state gives off. */
        public int lightEmission(BlockState state) {
            return lightEmission.applyAsInt(state);
        }
    }
}
