/*
 * Lets an item carry a block's original state, a visual state and an optional dissolved item
 * stack, and places a block whose entity holds all three. create writes these values into the
 * stack's tag, and getOriginalState, getVisualState and getDissolvedItem read them back, with
 * defaults when they are missing. m_40576_ handles placement itself when the original state is a
 * door, filling both halves. Otherwise it stores the context in CURRENT_CONTEXT and delegates to
 * super; m_7274_ uses that context to resolve placement states, pair chests, set the fluid and
 * light properties, fill the entity and register the block with AlchemicalBlockManager.
 */
package com.solderix.item.custom;

import com.solderix.architect.AlchemicalBlockManager;
import com.solderix.block.custom.AlchemicalTransmutedBlock;
import com.solderix.block.entity.AlchemicalBlockEntity;
import com.solderix.client.renderer.AlchemicalItemRenderer;
import com.solderix.item.ModItems;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

public class AlchemicalBlockItem extends BlockItem {
    // Placement context of the ongoing regular placement, read back in m_7274_
    private static final ThreadLocal<BlockPlaceContext> CURRENT_CONTEXT = new ThreadLocal<>();

    public AlchemicalBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    /**
     * Robustly retrieves the correct placement state for any block.
     * Wraps the placement-state lookup in a try-catch to survive blocks that lack null-safety.
     */
    public static BlockState getPlacementStateFor(BlockState rawState, BlockPlaceContext context) {
        // A null state, or one for which m_60795_ holds, skips the lookup and yields the default
        // state of Blocks.f_50069_, the same fallback the tag getters use.
        if (rawState == null || rawState.m_60795_()) return Blocks.f_50069_.m_49966_();
        
        try {
            // A null result from the block's lookup falls back to rawState, like an exception
            // does, so a non-null rawState never produces a null result.
            BlockState st = rawState.m_60734_().m_5573_(context);
            return st != null ? st : rawState;
        } catch (Exception e) {
            // If the placement-state lookup crashes, fallback to the raw state
            return rawState;
        }
    }

    /**
     * Always builds a single item of ModItems.ALCHEMICAL_BLOCK. Null states are replaced by the
     * fallback state before being turned into numeric ids. DissolvedItem is written only for a
     * non-null stack for which m_41619_ is false, so getDissolvedItem returns ItemStack.f_41583_
     * for anything else.
     */
    public static ItemStack create(BlockState originalState, BlockState visualState, ItemStack dissolvedStack) {
        ItemStack stack = new ItemStack(ModItems.ALCHEMICAL_BLOCK.get(), 1);
        CompoundTag tag = stack.m_41784_();
        tag.m_128405_("OriginalStateId", Block.m_49956_(originalState != null ? originalState : Blocks.f_50069_.m_49966_()));
        tag.m_128405_("VisualStateId", Block.m_49956_(visualState != null ? visualState : Blocks.f_50069_.m_49966_()));
        if (dissolvedStack != null && !dissolvedStack.m_41619_()) {
            tag.m_128365_("DissolvedItem", dissolvedStack.m_41739_(new CompoundTag()));
        }
        return stack;
    }

    /**
     * A stack with no tag, or without the key, gets the fallback state, so items not made by
     * create still resolve to a usable state.
     */
    public static BlockState getOriginalState(ItemStack stack) {
        if (stack.m_41782_() && stack.m_41783_().m_128441_("OriginalStateId")) {
            return Block.m_49803_(stack.m_41783_().m_128451_("OriginalStateId"));
        }
        return Blocks.f_50069_.m_49966_();
    }

    public static BlockState getVisualState(ItemStack stack) {
        if (stack.m_41782_() && stack.m_41783_().m_128441_("VisualStateId")) {
            return Block.m_49803_(stack.m_41783_().m_128451_("VisualStateId"));
        }
        return Blocks.f_50069_.m_49966_();
    }

    public static ItemStack getDissolvedItem(ItemStack stack) {
        if (stack.m_41782_() && stack.m_41783_().m_128441_("DissolvedItem")) {
            return ItemStack.m_41712_(stack.m_41783_().m_128469_("DissolvedItem"));
        }
        return ItemStack.f_41583_;
    }

    /**
     * Door placement is done here directly, and every other block goes through super. Both paths
     * end with the same result: this item's own block in the world, and an AlchemicalBlockEntity
     * holding the real states, registered with AlchemicalBlockManager.
     */
    @Override
    public InteractionResult m_40576_(BlockPlaceContext context) {
        // Returns FAIL when m_7059_ is false for the context, before any state is read or the
        // world is touched.
        if (!context.m_7059_()) return InteractionResult.FAIL;

        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();

        BlockState rawOrig = getOriginalState(stack);
        BlockState rawVisual = getVisualState(stack);
        ItemStack dissolved = getDissolvedItem(stack);

        boolean isOrigDoor = rawOrig.m_60734_() instanceof DoorBlock;
        boolean isVisualDoor = rawVisual.m_60734_() instanceof DoorBlock;
        // Only the original state decides the door path. A door used purely as the visual over a
        // non-door original goes through the regular path, and so takes up one block.
        boolean isDoor = isOrigDoor;

        // --- SPECIAL HANDLING FOR DOORS ---
        if (isDoor) {
            BlockPos abovePos = pos.m_7494_();
            // The upper half needs room: abovePos must lie below the level's m_151558_ height, and
            // the state already there must pass m_60629_ for this context. Otherwise placement
            // fails without changing anything.
            if (abovePos.m_123342_() >= level.m_151558_() || !level.m_8055_(abovePos).m_60629_(context)) {
                return InteractionResult.FAIL;
            }

            // Support check
            if (!level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP)) {
                return InteractionResult.FAIL;
            }

            Direction playerFacing = context.m_8125_();

            // Robustly determine the placement states
            BlockState origLower;
            // The door's own lookup places it facing the way the context implies. If that lookup
            // gives null, the half property f_61401_ is forced to LOWER. f_61374_ is then
            // overwritten with the player's m_8125_ direction.
            if (isOrigDoor) {
                BlockState st = rawOrig.m_60734_().m_5573_(context);
                origLower = st != null ? st : rawOrig.m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.LOWER);
                if (origLower.m_61138_(BlockStateProperties.f_61374_)) {
                    origLower = origLower.m_61124_(BlockStateProperties.f_61374_, playerFacing);
                }
            } else {
                origLower = getPlacementStateFor(rawOrig, context);
            }

            BlockState visualLower;
            if (isVisualDoor) {
                BlockState st = rawVisual.m_60734_().m_5573_(context);
                visualLower = st != null ? st : rawVisual.m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.LOWER);
                if (visualLower.m_61138_(BlockStateProperties.f_61374_)) {
                    visualLower = visualLower.m_61124_(BlockStateProperties.f_61374_, playerFacing);
                }
            } else {
                visualLower = getPlacementStateFor(rawVisual, context);
            }

            // Sync door properties (hinges, etc) between visual and original
            if (isVisualDoor && isOrigDoor) {
                // When both states are doors, f_61394_ and f_61374_ are copied from the original
                // onto the visual, so the visible door and the real one always match.
                if (visualLower.m_61138_(BlockStateProperties.f_61394_) && origLower.m_61138_(BlockStateProperties.f_61394_)) {
                    visualLower = visualLower.m_61124_(BlockStateProperties.f_61394_, origLower.m_61143_(BlockStateProperties.f_61394_));
                }
                if (visualLower.m_61138_(BlockStateProperties.f_61374_) && origLower.m_61138_(BlockStateProperties.f_61374_)) {
                    visualLower = visualLower.m_61124_(BlockStateProperties.f_61374_, origLower.m_61143_(BlockStateProperties.f_61374_));
                }
            }

            // Each upper half is the lower state with f_61401_ switched to UPPER, so both halves
            // share every other property. States without that property are reused unchanged.
            BlockState origUpper = origLower;
            if (origUpper.m_61138_(BlockStateProperties.f_61401_)) {
                origUpper = origUpper.m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.UPPER);
            }
            BlockState visualUpper = visualLower;
            if (visualUpper.m_61138_(BlockStateProperties.f_61401_)) {
                visualUpper = visualUpper.m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.UPPER);
            }

            // The client returns here after all the checks and changes nothing. The server goes on
            // to change the world.
            if (level.m_5776_()) return InteractionResult.m_19078_(true);

            // Set Lower Half
            BlockState transmutedLower = this.m_40614_().m_49966_();
            // Flag 3 is used for both halves. The world holds only this item's block; the real and
            // visual states live in the entity.
            level.m_7731_(pos, transmutedLower, 3);
            if (level.m_7702_(pos) instanceof AlchemicalBlockEntity abeLower) {
                abeLower.setStates(origLower, visualLower, dissolved);
            }
            // Each half is registered separately with its own original state: origLower here,
            // origUpper for abovePos.
            AlchemicalBlockManager.registerTransmutation(level, pos, origLower);

            // Set Upper Half
            BlockState transmutedUpper = this.m_40614_().m_49966_();
            level.m_7731_(abovePos, transmutedUpper, 3);
            if (level.m_7702_(abovePos) instanceof AlchemicalBlockEntity abeUpper) {
                abeUpper.setStates(origUpper, visualUpper, dissolved);
            }
            AlchemicalBlockManager.registerTransmutation(level, abovePos, origUpper);

            SoundType sound = visualLower.m_60827_();
            // The sound comes from the visual state. Volume is (v + 1) / 2 and pitch is scaled by
            // 0.8; for example, volume 1.0 and pitch 1.0 become 1.0 and 0.8.
            level.m_5594_(null, pos, sound.m_56777_(), SoundSource.BLOCKS, (sound.m_56773_() + 1.0F) / 2.0F, sound.m_56774_() * 0.8F);
            // The stack shrinks only when a player is present and m_7500_ is false for that
            // player.
            if (player != null && !player.m_7500_()) stack.m_41774_(1);
            return InteractionResult.m_19078_(false);
        }

        // --- CHEST / OTHER HANDLING ---
        CURRENT_CONTEXT.set(context);
        // The finally block clears the context even if super throws. Any m_7274_ call outside this
        // path then sees null and uses the stored states unresolved.
        try {
            return super.m_40576_(context);
        } finally {
            CURRENT_CONTEXT.remove();
        }
    }

    @Override
    protected boolean m_7274_(BlockPos pos, Level level, @Nullable Player player, ItemStack stack, BlockState state) {
        // The result of super is returned unchanged. Everything below runs only when m_5776_ is
        // false for the level.
        boolean res = super.m_7274_(pos, level, player, stack, state);
        if (!level.m_5776_()) {
            BlockState orig = getOriginalState(stack);
            BlockState visual = getVisualState(stack);
            ItemStack dissolved = getDissolvedItem(stack);

            // Resolve the placement states for the clicked position
            BlockPlaceContext ctx = CURRENT_CONTEXT.get();
            // Without a context, the stored states are applied exactly as saved in the tag.
            if (ctx != null) {
                orig = getPlacementStateFor(orig, ctx);
                visual = getPlacementStateFor(visual, ctx);
            }

            // CHEST MULTI-BLOCK HANDLING
            if (visual.m_60734_() instanceof ChestBlock) {
                // Only a visual that is a chest with both f_51478_ and f_51479_ takes part in
                // pairing. The original state is never paired.
                if (visual.m_61138_(ChestBlock.f_51478_) && visual.m_61138_(ChestBlock.f_51479_)) {
                    visual = handleChestPlacement(level, pos, visual, ctx);
                }
            }

            // The fluid type comes from the original state: LAVA for Blocks.f_49991_ and WATER for
            // Blocks.f_49990_. The light level is clamped to 0..15, so 20 becomes 15 and -1
            // becomes 0, and LAVA always forces 15.
            AlchemicalTransmutedBlock.FluidType fluid = AlchemicalTransmutedBlock.FluidType.NONE;
            if (orig.m_60713_(Blocks.f_49991_)) fluid = AlchemicalTransmutedBlock.FluidType.LAVA;
            else if (orig.m_60713_(Blocks.f_49990_)) fluid = AlchemicalTransmutedBlock.FluidType.WATER;
            int light = Math.min(15, Math.max(0, orig.m_60791_()));
            if (fluid == AlchemicalTransmutedBlock.FluidType.LAVA) light = 15;

            BlockState cur = level.m_8055_(pos);
            // The properties are rewritten only if the block at pos is still this item's block, so
            // a block that super replaced or refused is left alone.
            if (cur.m_60713_(this.m_40614_())) {
                level.m_7731_(pos, cur.m_61124_(AlchemicalTransmutedBlock.FLUID_TYPE, fluid).m_61124_(AlchemicalTransmutedBlock.LIGHT_LEVEL, light), 3);
            }
            
            if (level.m_7702_(pos) instanceof AlchemicalBlockEntity abe) {
                abe.setStates(orig, visual, dissolved);
            }
            
            // Registration happens before the fall check, and the fall check runs only on a
            // ServerLevel.
            AlchemicalBlockManager.registerTransmutation(level, pos, orig);
            if (level instanceof ServerLevel sl) AlchemicalBlockManager.checkAndTriggerFall(sl, pos);
        }
        return res;
    }

    /**
     * Handles logic for matching state/position of double-wide blocks like Chests.
     */
    public static BlockState handleChestPlacement(Level level, BlockPos pos, BlockState visual, @Nullable BlockPlaceContext ctx) {
        // Forced SINGLE placement (sneaking)
        if (ctx != null && ctx.m_7078_()) {
            // A context for which m_7078_ holds forces SINGLE, and no neighbouring block is
            // touched.
            return visual.m_61124_(ChestBlock.f_51479_, ChestType.SINGLE);
        }

        Direction facing = visual.m_61143_(ChestBlock.f_51478_);
        ChestType type = visual.m_61143_(ChestBlock.f_51479_);

        // A LEFT or RIGHT type from the placement lookup is kept. The partner position found by
        // ChestBlock.m_51584_ is set to type.m_61486_(): directly for a real chest, or through the
        // entity's visual state for an alchemical chest.
        if (type != ChestType.SINGLE) {
            Direction partnerDir = ChestBlock.m_51584_(visual);
            BlockPos partnerPos = pos.m_121945_(partnerDir);
            BlockState partnerState = level.m_8055_(partnerPos);
            
            if (partnerState.m_60734_() instanceof ChestBlock) {
                level.m_7731_(partnerPos, partnerState.m_61124_(ChestBlock.f_51479_, type.m_61486_()), 3);
            } else if (level.m_7702_(partnerPos) instanceof AlchemicalBlockEntity partnerAbe) {
                BlockState pVisual = partnerAbe.getVisualState();
                if (pVisual != null && pVisual.m_60734_() instanceof ChestBlock && pVisual.m_61138_(ChestBlock.f_51479_)) {
                    partnerAbe.setStates(partnerAbe.getOriginalState(), pVisual.m_61124_(ChestBlock.f_51479_, type.m_61486_()), partnerAbe.getDissolvedItem());
                }
            }
            return visual;
        }

        // SINGLE chest: try to link with partner for natural double chest look
        Direction rightDir = facing.m_122427_();
        Direction leftDir = facing.m_122428_();

        // The right neighbour is checked before the left. A match on the right makes this chest
        // LEFT and its partner RIGHT; a match on the left does the opposite. With no match the
        // chest stays SINGLE.
        BlockPos rightPos = pos.m_121945_(rightDir);
        if (isCompatibleSingleChest(level, rightPos, facing)) {
            updatePartnerChest(level, rightPos, ChestType.RIGHT);
            return visual.m_61124_(ChestBlock.f_51479_, ChestType.LEFT);
        }

        BlockPos leftPos = pos.m_121945_(leftDir);
        if (isCompatibleSingleChest(level, leftPos, facing)) {
            updatePartnerChest(level, leftPos, ChestType.LEFT);
            return visual.m_61124_(ChestBlock.f_51479_, ChestType.RIGHT);
        }

        return visual;
    }

    /**
     * A real chest block at pos is judged by its own state, and the entity is not consulted.
     * Either way, the chest must face the same way and still be SINGLE.
     */
    public static boolean isCompatibleSingleChest(Level level, BlockPos pos, Direction facing) {
        BlockState st = level.m_8055_(pos);
        if (st.m_60734_() instanceof ChestBlock) {
            return st.m_61138_(ChestBlock.f_51478_) && st.m_61143_(ChestBlock.f_51478_) == facing &&
                   st.m_61138_(ChestBlock.f_51479_) && st.m_61143_(ChestBlock.f_51479_) == ChestType.SINGLE;
        }
        if (level.m_7702_(pos) instanceof AlchemicalBlockEntity abe) {
            BlockState v = abe.getVisualState();
            return v != null && v.m_60734_() instanceof ChestBlock && 
                   v.m_61138_(ChestBlock.f_51478_) && v.m_61143_(ChestBlock.f_51478_) == facing &&
                   v.m_61138_(ChestBlock.f_51479_) && v.m_61143_(ChestBlock.f_51479_) == ChestType.SINGLE;
        }
        return false;
    }

    /**
     * For an alchemical partner, only the visual chest type changes; its original state and
     * dissolved item are written back as they were. Positions holding neither a chest nor an
     * AlchemicalBlockEntity are left unchanged.
     */
    public static void updatePartnerChest(Level level, BlockPos pos, ChestType newType) {
        BlockState st = level.m_8055_(pos);
        if (st.m_60734_() instanceof ChestBlock) {
            level.m_7731_(pos, st.m_61124_(ChestBlock.f_51479_, newType), 3);
        } else if (level.m_7702_(pos) instanceof AlchemicalBlockEntity abe) {
            BlockState v = abe.getVisualState();
            if (v != null && v.m_60734_() instanceof ChestBlock && v.m_61138_(ChestBlock.f_51479_)) {
                abe.setStates(abe.getOriginalState(), v.m_61124_(ChestBlock.f_51479_, newType), abe.getDissolvedItem());
            }
        }
    }

    /**
     * When the original state exists and m_60795_ is false for it, the name is formatted from the
     * translation key with the original and visual block names. Otherwise the default name is
     * used.
     */
    @Override
    public Component m_7626_(ItemStack stack) {
        BlockState orig = getOriginalState(stack);
        BlockState visual = getVisualState(stack);
        if (orig != null && !orig.m_60795_()) {
            return Component.m_237110_("item.solderix.alchemical_block.custom_name", 
                orig.m_60734_().m_49954_(), visual.m_60734_().m_49954_());
        }
        return super.m_7626_(stack);
    }

    /**
     * Always adds the header, the original line and the visual line. The dissolved-essence line is
     * added only when the stored stack is not empty.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        BlockState orig = getOriginalState(stack);
        BlockState visual = getVisualState(stack);
        tooltip.add(Component.m_237115_("tooltip.solderix.alchemical_transmutation_header"));
        tooltip.add(Component.m_237110_("tooltip.solderix.alchemical_original", orig.m_60734_().m_49954_()));
        tooltip.add(Component.m_237110_("tooltip.solderix.alchemical_visual", visual.m_60734_().m_49954_()));
        ItemStack dissolved = getDissolvedItem(stack);
        if (!dissolved.m_41619_()) {
            tooltip.add(Component.m_237110_("tooltip.solderix.alchemical_dissolved_essence", dissolved.m_41786_()));
        }
    }

    /**
     * Hands the client AlchemicalItemRenderer.INSTANCE as this item's custom renderer.
     */
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return AlchemicalItemRenderer.INSTANCE;
            }
        });
    }
}
