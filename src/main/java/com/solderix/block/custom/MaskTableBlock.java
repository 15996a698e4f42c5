/*
 * Runs a mask-crafting table that shows one item on top and changes it according to what the
 * player right-clicks with. The use handler first looks at the table's block entity: on an empty
 * table it either upgrades the player's worn mask with a rune or places one mask from the hand,
 * and on a filled table it tries, in a fixed order, painting, washing, catalyst offering, rune
 * upgrades and skin changes before handing the item back. Painting only opens a client screen
 * here, with the two static colour lookups deciding whether a paint or colour pair is accepted at
 * all. The table's item lives in MaskTableBlockEntity, and a soul anchor stored in
 * SoulAnchorSavedData under the table's packed position is cleared whenever the item is taken off
 * or the block is replaced.
 */
package com.solderix.block.custom;

import com.solderix.block.entity.MaskTableBlockEntity;
import com.solderix.block.entity.ModBlockEntities;
import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.client.ClientModEvents;
import com.solderix.item.ModItems;
import com.solderix.item.custom.EnchantedPaintItem;
import com.solderix.item.custom.MaskItem;
import com.solderix.item.custom.MaskRuneItem;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.util.ItemNbtHelper;
import com.solderix.world.SoulAnchorSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Block with one horizontal FACING property, a thin centred column shape and a ticking
 * MaskTableBlockEntity that holds the displayed item.
 */
public class MaskTableBlock extends BaseEntityBlock {
    /**
     * Reuses the shared horizontal facing property, so only the four horizontal directions are
     * possible; it is the only property added to the state definition.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * Box spanning 3 to 13 on both horizontal axes and 0 to 16 vertically, leaving a 3-unit margin
     * on every side; being square in x and z, it needs no rotation per facing.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(3, 0, 3, 13, 16, 13);

    public MaskTableBlock(Properties properties) {
        super(properties);
        // Every state carries FACING, so the default state must set it; north is used until
        // placement picks a direction.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The same shape is returned for every facing because the box is symmetric around the
        // block's vertical centre line.
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Returns MODEL so the block's own model is drawn instead of relying on the parent class's
        // render shape.
        return RenderShape.MODEL;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Uses the opposite of the placement context's horizontal direction, so a table placed
        // while facing north ends up facing south, back toward the placer.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed table gets its own block entity, which is where the displayed item, first
        // paint colour and rune animation live.
        return new MaskTableBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The helper returns the ticker only when the requested type is the registered mask table
        // type and null otherwise, which is what makes the cast inside the lambda hold.
        return m_152132_(type, ModBlockEntities.MASK_TABLE_BLOCK_ENTITY.get(),
                (lvl, pos, st, be) -> MaskTableBlockEntity.tick(lvl, pos, st, (MaskTableBlockEntity) be));
    }

    /**
     * Order matters: every branch that matches returns at once, so an earlier check such as the
     * blank-mask branches always wins over the rune, skin and wash checks further down. Most state
     * changes run on both sides, while sounds, messages, particles and item consumption run only
     * on the server.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                  Player player, InteractionHand hand, BlockHitResult hit) {
        // Only process main hand interactions to avoid double-triggering
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;

        // A missing or foreign block entity at this position makes the click a no-op.
        BlockEntity be = level.m_7702_(pos);
        if (!(be instanceof MaskTableBlockEntity tableBe)) return InteractionResult.PASS;

        ItemStack held = player.m_21120_(hand);
        // A held voodoo doll skips all table logic, so the table never accepts, consumes or swaps
        // against one.
        if (held.m_150930_(ModItems.VOODOO_DOLL.get())) return InteractionResult.PASS;

        ItemStack displayed = tableBe.getDisplayedItem();

        // An empty table offers two actions: a rune upgrades the mask the player is wearing,
        // otherwise a mask from the hand is placed.
        if (displayed.m_41619_()) {
            // --- MASK RUNE APPLICATION FROM WORN MASK ---
            if (!held.m_41619_() && held.m_41720_() instanceof MaskRuneItem rune) {
                ItemStack wornMask = ItemStack.f_41583_;
                // Records whether the worn mask came from the capability, so the upgraded stack is
                // written back to that same place rather than to the head slot.
                boolean inCap = false;
                LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
                if (capOpt.isPresent()) {
                    // The capability can be present yet hold an empty stack; that case still falls
                    // through to the head slot below.
                    wornMask = capOpt.resolve().get().getMask();
                    if (!wornMask.m_41619_()) {
                        inCap = true;
                    }
                }
                // Fallback to vanilla HEAD slot if Cap is empty
                if (wornMask.m_41619_()) {
                    wornMask = player.m_6844_(EquipmentSlot.HEAD);
                }

                // A rune with no wearable MaskItem found skips this block and drops to the
                // placement check, which will not accept a rune, so the click ends in PASS.
                if (!wornMask.m_41619_() && wornMask.m_41720_() instanceof com.solderix.item.custom.MaskItem) {
                    // The result drives three outcomes: a positive value is the level now applied
                    // and is later used to build the enchantment name, -1 means the enchantment is
                    // already at its maximum, and any other value is treated as incompatible.
                    int result = rune.applyOrUpgrade(wornMask);
                    if (result > 0) {
                        if (!level.f_46443_) {
                            // Write the upgraded mask back to where it is worn
                            if (inCap) {
                                // Copies the reassigned local into a final one because a lambda
                                // can only capture effectively final variables.
                                ItemStack updated = wornMask;
                                capOpt.ifPresent(cap -> {
                                    cap.setMask(updated);
                                    if (player instanceof ServerPlayer sp) {
                                        // Pushes the new mask and the possessed mob type to
                                        // clients tracking this player, since writing the
                                        // capability alone changes only the server copy.
                                        SoldeRixNetwork.syncMaskToTracking(sp, updated, cap.getPossessedMobType());
                                    }
                                });
                            } else {
                                // Writes the stack back into the head slot when the mask was found
                                // there rather than in the capability.
                                player.m_8061_(EquipmentSlot.HEAD, wornMask);
                            }

                            // This path always shrinks the held rune by one and does not check the
                            // player's abilities.
                            held.m_41774_(1);

                            level.m_5594_(null, pos, SoundEvents.f_11887_,
                                    SoundSource.BLOCKS, 1.2F, 1.0F);
                            level.m_5594_(null, pos, SoundEvents.f_12275_,
                                    SoundSource.BLOCKS, 1.0F, 1.4F);

                            if (level instanceof ServerLevel sl) {
                                // Runs 35 times with two particles per pass, 70 in all; x and z
                                // vary by up to 0.5 around the block centre and y by up to 0.4
                                // around 1.2 above the base, so a random draw of 0.9 gives x
                                // offset 0.5 + 0.4 = 0.9.
                                for (int i = 0; i < 35; i++) {
                                    double px = pos.m_123341_() + 0.5 + (sl.f_46441_.m_188500_() - 0.5) * 1.0;
                                    double py = pos.m_123342_() + 1.2 + (sl.f_46441_.m_188500_() - 0.5) * 0.8;
                                    double pz = pos.m_123343_() + 0.5 + (sl.f_46441_.m_188500_() - 0.5) * 1.0;
                                    sl.m_8767_(ParticleTypes.f_123809_, px, py, pz, 1, 0, 0.1, 0, 0.2);
                                    sl.m_8767_(ParticleTypes.f_235898_, px, py, pz, 1, 0, 0.05, 0, 0.03);
                                }
                            }

                            // Builds the enchantment's full name at the new level from result,
                            // falling back to the literal word when the rune has no enchantment.
                            String enchName = rune.getEnchantment() != null
                                    ? rune.getEnchantment().m_44700_(result).getString()
                                    : "Enchantment";
                            player.m_5661_(
                                    Component.m_237110_("message.solderix.rune_applied", enchName), true);
                        }
                        // Returns the side-dependent success result so the client and the server
                        // both report the click as handled.
                        return InteractionResult.m_19078_(level.f_46443_);
                    } else if (result == -1) {
                        if (!level.f_46443_) {
                            player.m_5661_(
                                    Component.m_237115_("message.solderix.rune_max_level"), true);
                            level.m_5594_(null, pos, SoundEvents.f_12346_,
                                    SoundSource.BLOCKS, 1.0F, 0.8F);
                        }
                        return InteractionResult.m_19078_(level.f_46443_);
                    } else {
                        // Incompatible rune
                        if (!level.f_46443_) {
                            player.m_5661_(
                                    Component.m_237115_("message.solderix.rune_incompatible"), true);
                            level.m_5594_(null, pos, SoundEvents.f_12346_,
                                    SoundSource.BLOCKS, 1.0F, 0.8F);
                        }
                        return InteractionResult.m_19078_(level.f_46443_);
                    }
                }
            }

            // Accepts the two blank mask items or any MaskItem; taking exactly one item from the
            // stack leaves the rest in the hand, and placement runs on both sides so the client
            // shows it at once.
            if (!held.m_41619_() && (held.m_150930_(ModItems.BLANK_MASK.get()) || held.m_150930_(ModItems.ENHANCED_BLANK_MASK.get()) || held.m_41720_() instanceof MaskItem)) {
                // Place mask (Blank, Enhanced, or Basic)
                ItemStack toPlace = held.m_41620_(1);
                tableBe.setDisplayedItem(toPlace);
                if (!level.f_46443_) {
                    level.m_5594_(null, pos, SoundEvents.f_11675_, SoundSource.BLOCKS, 1.0F, 1.0F);
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }
            // Anything else on an empty table is passed on, so other item or block handlers may
            // still act.
            return InteractionResult.PASS;
        } else {
            // Table has an item — handle based on the displayed item type

            // Blank Mask (base) logic
            if (displayed.m_150930_(ModItems.BLANK_MASK.get())) {
                if (!held.m_41619_() && held.m_41720_() instanceof EnchantedPaintItem paintItem) {
                    // Apply paint
                    String colorId = paintItem.getPaintColor() != null
                            ? paintItem.getPaintColor().getId() : "";
                    // The looked-up mask is only checked for null here; the mask is not made in
                    // this method but left to the painting screen.
                    Item resultingMask = getBasicMaskForColor(colorId);
                    if (resultingMask != null) {
                        if (level.f_46443_) {
                            // Opens the screen only on the client with the layered flag off and no
                            // first colour, while the server just reports success.
                            ClientModEvents.openMaskPaintingScreen(pos, colorId, hand, false, "");
                        }
                        return InteractionResult.m_19078_(level.f_46443_);
                    } else {
                        if (!level.f_46443_) {
                            level.m_5594_(null, pos, SoundEvents.f_12346_, SoundSource.BLOCKS, 1.0F, 0.8F);
                            player.m_5661_(Component.m_237115_("message.solderix.table_single_layer"), true);
                        }
                        return InteractionResult.m_19078_(level.f_46443_);
                    }
                }
                // Otherwise, take the mask back
                ItemStack removed = tableBe.removeDisplayedItem();
                if (!level.f_46443_) {
                    // When the inventory cannot take the mask it is dropped at the player instead,
                    // so the item is never lost.
                    if (!player.m_36356_(removed)) {
                        player.m_36176_(removed, false);
                    }
                    level.m_5594_(null, pos, SoundEvents.f_11675_,
                            SoundSource.BLOCKS, 1.0F, 0.9F);
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }

            // Enhanced Blank Mask (base) logic
            if (displayed.m_150930_(ModItems.ENHANCED_BLANK_MASK.get())) {
                // A water bottle washes off the first paint layer
                if (!held.m_41619_() && held.m_150930_(Items.f_42589_) && PotionUtils.m_43579_(held) == Potions.f_43599_
                        && !tableBe.getAppliedFirstColor().isEmpty()) {
                    // Clears the first layer on both sides; only a plain water bottle counts, and
                    // only when a first colour is already stored.
                    tableBe.setAppliedFirstColor("");
                    if (!level.f_46443_) {
                        // Players with the instant-build ability keep their bottle; others spend
                        // one water bottle and receive an empty bottle back.
                        if (!player.m_150110_().f_35937_) {
                            held.m_41774_(1);
                            player.m_36356_(new ItemStack(Items.f_42590_));
                        }
                        level.m_5594_(null, pos, SoundEvents.f_11769_, SoundSource.BLOCKS, 1.0F, 1.0F);
                        if (level instanceof ServerLevel serverLevel) {
                            serverLevel.m_8767_(ParticleTypes.f_123769_,
                                    pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5, 15, 0.2, 0.2, 0.2, 0.1);
                        }
                        player.m_5661_(Component.m_237115_("message.solderix.table_washed"), true);
                    }
                    return InteractionResult.m_19078_(level.f_46443_);
                }

                // Paint layers: a first color, then a second one for a legendary combination
                if (!held.m_41619_() && held.m_41720_() instanceof EnchantedPaintItem paintItem) {
                    String colorId = paintItem.getPaintColor() != null
                            ? paintItem.getPaintColor().getId() : "";
                    String first = tableBe.getAppliedFirstColor();
                    // With no first colour yet, any colour opens the layered screen with an empty
                    // first colour, with no lookup made to check that colour.
                    if (first.isEmpty()) {
                        if (level.f_46443_) {
                            ClientModEvents.openMaskPaintingScreen(pos, colorId, hand, true, "");
                        }
                        return InteractionResult.m_19078_(level.f_46443_);
                    }

                    // A second colour must form one of the pairs in
                    // getLegendaryMaskForCombination; for example a stored purple with held white
                    // matches and opens the screen with purple passed as the first colour.
                    Item resultingMask = getLegendaryMaskForCombination(first, colorId);
                    if (resultingMask != null) {
                        if (level.f_46443_) {
                            ClientModEvents.openMaskPaintingScreen(pos, colorId, hand, true, first);
                        }
                        return InteractionResult.m_19078_(level.f_46443_);
                    } else {
                        if (!level.f_46443_) {
                            level.m_5594_(null, pos, SoundEvents.f_12346_, SoundSource.BLOCKS, 1.0F, 0.8F);
                            player.m_5661_(Component.m_237115_("message.solderix.paint_invalid_combo"), true);
                        }
                        return InteractionResult.m_19078_(level.f_46443_);
                    }
                }

                // Take mask back
                ItemStack removed = tableBe.removeDisplayedItem();
                if (!level.f_46443_) {
                    if (!player.m_36356_(removed)) {
                        player.m_36176_(removed, false);
                    }
                    level.m_5594_(null, pos, SoundEvents.f_11675_,
                            SoundSource.BLOCKS, 1.0F, 0.9F);
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }

            // --- DEAD MASK AWAKENING LOGIC ---
            if (displayed.m_150930_(ModItems.DEAD_MASK.get())
                    && !(displayed.m_41782_() && displayed.m_41783_().m_128471_("Awakened"))) {
                // Check if player is holding one of the catalyst items
                if (!held.m_41619_() && (held.m_150930_(Items.f_42714_) || held.m_150930_(Items.f_41951_)
                        || held.m_150930_(Items.f_42592_) || held.m_150930_(Items.f_42747_))) {
                    // The offer needs a server player and a server level, so the client does
                    // nothing beyond returning success.
                    if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
                        tableBe.tryOfferCatalyst((ServerLevel) level, held, serverPlayer);
                    }
                    return InteractionResult.m_19078_(level.f_46443_);
                }
            }

            // --- MASK RUNE APPLICATION ---
            if (!held.m_41619_() && held.m_41720_() instanceof MaskRuneItem rune) {
                int result = rune.applyOrUpgrade(displayed);
                if (result > 0) {
                    // Store the modified mask back on the table
                    tableBe.setDisplayedItem(displayed);

                    // Example: a rune registered as solderix:fire_rune gives
                    // "solderix:textures/item/fire_rune.png". The namespace is always solderix,
                    // whatever the rune's own namespace is.
                    String runeTex = ForgeRegistries.ITEMS.getKey(rune).m_135815_();
                    // The animation is triggered on both sides using the texture path built from
                    // the rune's registry path.
                    tableBe.triggerRuneAnimation("solderix:textures/item/" + runeTex + ".png", 70);

                    if (!level.f_46443_) {
                        // Unlike the worn-mask path, players with the instant-build ability keep
                        // their rune here.
                        if (!player.m_150110_().f_35937_) {
                            held.m_41774_(1);
                        }
                        
                        // Multi-sound & particle FX
                        level.m_5594_(null, pos, SoundEvents.f_11671_, SoundSource.BLOCKS, 1.0F, 1.05F);
                        level.m_5594_(null, pos, SoundEvents.f_11668_, SoundSource.BLOCKS, 0.75F, 1.35F);
                        level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.2F, 1.1F);
                        level.m_5594_(null, pos, SoundEvents.f_12275_, SoundSource.BLOCKS, 0.8F, 1.4F);
                        level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 1.5F, 1.2F);

                        if (level instanceof ServerLevel serverLevel) {
                            // Runs 25 times with three particles per pass; x and z fall between
                            // 0.3 and 0.7 inside the block and y between 0.8 and 1.4 above its
                            // base.
                            for (int i = 0; i < 25; i++) {
                                double px = pos.m_123341_() + 0.3 + serverLevel.f_46441_.m_188500_() * 0.4;
                                double py = pos.m_123342_() + 0.8 + serverLevel.f_46441_.m_188500_() * 0.6;
                                double pz = pos.m_123343_() + 0.3 + serverLevel.f_46441_.m_188500_() * 0.4;
                                serverLevel.m_8767_(ParticleTypes.f_123809_, px, py, pz, 1, 0, 0.1, 0, 0.1);
                                serverLevel.m_8767_(ParticleTypes.f_123797_, px, py, pz, 1, (serverLevel.f_46441_.m_188500_() - 0.5) * 0.2, 0.1, (serverLevel.f_46441_.m_188500_() - 0.5) * 0.2, 0.1);
                                serverLevel.m_8767_(ParticleTypes.f_235898_, px, py, pz, 1, 0, 0.05, 0, 0.02);
                            }
                        }

                        String enchName = rune.getEnchantment() != null ? rune.getEnchantment().m_44700_(result).getString() : "Enchantment";
                        player.m_5661_(Component.m_237110_("message.solderix.rune_applied", enchName), true);
                    }
                    return InteractionResult.m_19078_(level.f_46443_);
                } else if (result == -1) {
                    if (!level.f_46443_) {
                        player.m_5661_(Component.m_237115_("message.solderix.rune_max_level"), true);
                        level.m_5594_(null, pos, SoundEvents.f_12346_, SoundSource.BLOCKS, 1.0F, 0.8F);
                    }
                    return InteractionResult.m_19078_(level.f_46443_);
                } else {
                    // Incompatible rune
                    if (!level.f_46443_) {
                        player.m_5661_(Component.m_237115_("message.solderix.rune_incompatible"), true);
                        level.m_5594_(null, pos, SoundEvents.f_12346_, SoundSource.BLOCKS, 1.0F, 0.8F);
                    }
                    return InteractionResult.m_19078_(level.f_46443_);
                }
            }


            // --- DEAD MASK: JACK SKIN ALTERNATIVE ---
            if (!held.m_41619_() && held.m_41720_() instanceof EnchantedPaintItem paintItem) {
                String colorId = paintItem.getPaintColor() != null ? paintItem.getPaintColor().getId() : "";
                if (displayed.m_150930_(ModItems.DEAD_MASK.get()) && "orange".equalsIgnoreCase(colorId)) {
                    // The skin is kept as a string under MaskSkin in the stack's data, and an
                    // empty string means no skin is applied.
                    String curSkin = ItemNbtHelper.getString(displayed, "MaskSkin");
                    if ("jack".equals(curSkin)) {
                        if (!level.f_46443_) {
                            player.m_5661_(Component.m_237115_("message.solderix.skin_already_applied"), true);
                            level.m_5594_(null, pos, SoundEvents.f_12346_, SoundSource.BLOCKS, 1.0F, 0.8F);
                        }
                        return InteractionResult.m_19078_(level.f_46443_);
                    }
                    // Sets the skin on both sides before the server-only consumption, so the table
                    // shows the new skin at once.
                    ItemNbtHelper.setString(displayed, "MaskSkin", "jack");
                    tableBe.setDisplayedItem(displayed);
                    if (!level.f_46443_) {
                        if (!player.m_150110_().f_35937_) {
                            held.m_41774_(1);
                        }
                        level.m_5594_(null, pos, SoundEvents.f_12296_, SoundSource.BLOCKS, 1.2F, 0.9F);
                        level.m_5594_(null, pos, SoundEvents.f_11874_, SoundSource.BLOCKS, 1.0F, 1.2F);
                        level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.2F, 1.0F);
                        
                        // Same 25-pass spread as the rune effect, with three particles per pass.
                        if (level instanceof ServerLevel sl) {
                            for (int i = 0; i < 25; i++) {
                                double px = pos.m_123341_() + 0.3 + sl.f_46441_.m_188500_() * 0.4;
                                double py = pos.m_123342_() + 0.8 + sl.f_46441_.m_188500_() * 0.6;
                                double pz = pos.m_123343_() + 0.3 + sl.f_46441_.m_188500_() * 0.4;
                                sl.m_8767_(ParticleTypes.f_123744_, px, py, pz, 1, 0, 0.04, 0, 0.02);
                                sl.m_8767_(ParticleTypes.f_123756_, px, py, pz, 1, 0, 0, 0, 0);
                                sl.m_8767_(ParticleTypes.f_123762_, px, py, pz, 1, 0, 0.02, 0, 0.01);
                            }
                        }
                        player.m_5661_(Component.m_237115_("message.solderix.skin_applied_jack"), true);
                    }
                    return InteractionResult.m_19078_(level.f_46443_);
                }
            }

            // --- FORGE MASK: SOUL SKIN ALTERNATIVE ---
            boolean isSoulPaint = false;
            if (!held.m_41619_() && held.m_41720_() instanceof EnchantedPaintItem paintItem) {
                String colorId = paintItem.getPaintColor() != null ? paintItem.getPaintColor().getId() : "";
                if ("cyan".equalsIgnoreCase(colorId) || "blue".equalsIgnoreCase(colorId)) {
                    isSoulPaint = true;
                }
            }
            // Checked against the held stack whatever its type; an empty hand matches none of
            // these items.
            boolean isSoulItem = held.m_150930_(Items.f_42053_) || held.m_150930_(Items.f_42779_)
                              || held.m_150930_(Items.f_42049_) || held.m_150930_(Items.f_42050_)
                              || held.m_150930_(Items.f_42782_);

            if (displayed.m_150930_(ModItems.FORGE_MASK.get()) && (isSoulPaint || isSoulItem)) {
                String curSkin = ItemNbtHelper.getString(displayed, "MaskSkin");
                // Reapplying the current skin is refused, and nothing is consumed in that case.
                if ("soul".equals(curSkin)) {
                    if (!level.f_46443_) {
                        player.m_5661_(Component.m_237115_("message.solderix.skin_already_applied"), true);
                        level.m_5594_(null, pos, SoundEvents.f_12346_, SoundSource.BLOCKS, 1.0F, 0.8F);
                    }
                    return InteractionResult.m_19078_(level.f_46443_);
                }
                // The soul skin replaces whatever skin value was stored before.
                ItemNbtHelper.setString(displayed, "MaskSkin", "soul");
                tableBe.setDisplayedItem(displayed);
                if (!level.f_46443_) {
                    if (!player.m_150110_().f_35937_) {
                        held.m_41774_(1);
                    }
                    level.m_5594_(null, pos, SoundEvents.f_12404_, SoundSource.BLOCKS, 1.2F, 1.0F);
                    level.m_5594_(null, pos, SoundEvents.f_11874_, SoundSource.BLOCKS, 1.0F, 0.8F);
                    level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.2F, 1.2F);
                    // Twenty-five passes with two particles each, spread over the same box as the
                    // other skin effects.
                    if (level instanceof ServerLevel sl) {
                        for (int i = 0; i < 25; i++) {
                            double px = pos.m_123341_() + 0.3 + sl.f_46441_.m_188500_() * 0.4;
                            double py = pos.m_123342_() + 0.8 + sl.f_46441_.m_188500_() * 0.6;
                            double pz = pos.m_123343_() + 0.3 + sl.f_46441_.m_188500_() * 0.4;
                            sl.m_8767_(ParticleTypes.f_123745_, px, py, pz, 1, 0, 0.04, 0, 0.02);
                            sl.m_8767_(ParticleTypes.f_123746_, px, py, pz, 1, 0, 0.02, 0, 0.01);
                        }
                    }
                    player.m_5661_(Component.m_237115_("message.solderix.skin_applied_forge_soul"), true);
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }

            // --- WATER BOTTLE SKIN RESET ---
            // Any applied skin can be washed off with a water bottle.
            if (!held.m_41619_() && held.m_150930_(Items.f_42589_)
                    && net.minecraft.world.item.alchemy.PotionUtils.m_43579_(held) == Potions.f_43599_) {
                String curSkin = ItemNbtHelper.getString(displayed, "MaskSkin");
                if (!curSkin.isEmpty()) {
                    ItemNbtHelper.removeTag(displayed, "MaskSkin");
                    tableBe.setDisplayedItem(displayed);
                    if (!level.f_46443_) {
                        // As with the paint wash, the bottle is spent only without the
                        // instant-build ability and an empty bottle is given back.
                        if (!player.m_150110_().f_35937_) {
                            held.m_41774_(1);
                            player.m_36356_(new ItemStack(Items.f_42590_));
                        }
                        level.m_5594_(null, pos, SoundEvents.f_11769_, SoundSource.BLOCKS, 1.0F, 1.0F);
                        if (level instanceof ServerLevel sl) {
                            sl.m_8767_(ParticleTypes.f_123769_,
                                    pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5, 20, 0.25, 0.2, 0.25, 0.1);
                        }
                        player.m_5661_(Component.m_237115_("message.solderix.skin_washed"), true);
                    }
                    return InteractionResult.m_19078_(level.f_46443_);
                }
            }

            // No other interaction matched: take it back
            ItemStack removed = tableBe.removeDisplayedItem();
            if (!level.f_46443_) {
                if (!player.m_36356_(removed)) {
                    player.m_36176_(removed, false);
                }
                level.m_5594_(null, pos, SoundEvents.f_11675_,
                        SoundSource.BLOCKS, 1.0F, 0.9F);
                
                // Clear the soul anchor bound to this table when the item is removed
                if (level instanceof ServerLevel sl) {
                    // Removes the soul anchor stored under this table's position in its packed
                    // long form, so the anchor no longer points at a table without its item.
                    SoulAnchorSavedData.get(sl).removeAnchorByPos(pos.m_121878_());
                }
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
    }

    /**
     * Looks up the colour case-insensitively, so "Red" and "red" both give the warrior mask; a
     * null or unknown colour yields null, which callers treat as a rejected paint.
     */
    public static Item getBasicMaskForColor(String colorId) {
        if (colorId == null) return null;
        return switch (colorId.toLowerCase()) {
            case "red" -> ModItems.WARRIOR_MASK.get();
            case "blue" -> ModItems.DIVER_MASK.get();
            case "yellow" -> ModItems.SPEED_MASK.get();
            case "green" -> ModItems.CREEPER_MASK.get();
            case "white" -> ModItems.OWL_MASK.get();
            case "purple" -> ModItems.HEALING_MASK.get();
            case "orange" -> ModItems.FIRE_MASK.get();
            case "brown" -> ModItems.MINER_MASK.get();
            default -> null;
        };
    }

    /**
     * Each of the four pairs is accepted in either order, so purple then white and white then
     * purple both give the same mask; a colour paired with itself, a null or any other pair yields
     * null.
     */
    public static Item getLegendaryMaskForCombination(String color1, String color2) {
        if (color1 == null || color2 == null) return null;
        // Both colours are lower-cased first, so the comparisons below ignore case.
        String c1 = color1.toLowerCase();
        String c2 = color2.toLowerCase();
        
        if ((c1.equals("purple") && c2.equals("white")) || (c1.equals("white") && c2.equals("purple"))) {
            return ModItems.EGO_MASK.get();
        }
        if ((c1.equals("brown") && c2.equals("black")) || (c1.equals("black") && c2.equals("brown"))) {
            return ModItems.PUPPETEER_MASK.get();
        }
        if ((c1.equals("cyan") && c2.equals("purple")) || (c1.equals("purple") && c2.equals("cyan"))) {
            return ModItems.WANDERER_MASK.get();
        }
        if ((c1.equals("black") && c2.equals("red")) || (c1.equals("red") && c2.equals("black"))) {
            return ModItems.DEAD_MASK.get();
        }
        return null;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs cleanup only when the block type itself changes, so a state change on the same
        // block, such as a new facing, keeps the item and the anchor.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof MaskTableBlockEntity tableBe) {
                // Hands the table's contents to the block entity to drop before the block entity
                // goes away.
                tableBe.drops();
            }
            // Clear any linked anchor
            if (!level.f_46443_ && level instanceof ServerLevel sl) {
                // Clears the anchor by the same packed position used when the item is taken off,
                // and only on the server, where the saved data lives.
                SoulAnchorSavedData.get(sl).removeAnchorByPos(pos.m_121878_());
            }
        }
        // The parent call still has to run last, after the drops and anchor cleanup, so it can
        // finish removing the block entity.
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
