package com.solderix.events;

import com.solderix.architect.AlchemicalBlockManager;
import com.solderix.block.custom.AlchemicalTransmutedBlock;
import com.solderix.block.entity.AlchemicalBlockEntity;
import com.solderix.effect.ModMobEffects;
import com.solderix.item.ModItems;
import com.solderix.item.custom.AlchemicalBlockItem;
import com.solderix.network.packet.SoulTransferActionC2SPacket;
import com.solderix.villager.ModVillagers;
import com.solderix.world.VoidCorridorManager;
import com.solderix.world.VoidCorridorSavedData;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.event.village.WandererTradesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Every handler is static and registered on the Forge game bus under the solderix id.
 */
@Mod.EventBusSubscriber(modid = "solderix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModEvents {

    // 方块破坏时的保护逻辑，以及被炼金转化方块的生存掉落逻辑
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Only a server-side ServerLevel passes; the cast below relies on this.
        if (event.getLevel().m_5776_() || !(event.getLevel() instanceof ServerLevel)) return;

        ServerLevel serverLevel = (ServerLevel) event.getLevel();
        BlockPos pos = event.getPos();

        // 1. 虚空次元中的方块保护
        boolean isVoidDim = serverLevel.m_46472_().equals(VoidCorridorManager.VOID_DIM);
        if (isVoidDim) {
            // In the void dimension, positions with m_123343_ at or above 65000 are never
            // breakable, and the player is told why.
            if (pos.m_123343_() >= 65000) {
                event.setCanceled(true);
                Player player = event.getPlayer();
                if (player != null) player.m_5661_(Component.m_237115_("message.solderix.corridor_blocks_unbreakable"), true);
                return;
            }
            // This block is protected silently, with no message.
            if (serverLevel.m_8055_(pos).m_60713_(Blocks.f_50375_)) {
                event.setCanceled(true);
                return;
            }
            // All other void-dimension breaks go ahead without the door, transmutation or column
            // checks.
            return;
        }

        // 2. 走廊门防破坏
        VoidCorridorSavedData savedData = VoidCorridorSavedData.get(serverLevel);
        // A door registered at this position or at its m_7495_ neighbour blocks the break.
        if (savedData.getDoor(pos) != null || savedData.getDoor(pos.m_7495_()) != null) {
            event.setCanceled(true);
            Player player = event.getPlayer();
            if (player != null) player.m_5661_(Component.m_237115_("message.solderix.corridor_door_no_break"), true);
            return;
        }

        // 3. 拦截被炼金转化过的方块
        BlockState originalTransmuted = AlchemicalBlockManager.getOriginalState(serverLevel, pos);
        if (originalTransmuted != null) {
            // The transmutation record is cleared first, before any sound, drops or removal.
            // originalTransmuted stays usable for the rest of the handler.
            AlchemicalBlockManager.removeTransmutation(serverLevel, pos);

            Player player = event.getPlayer();
            SoundType soundType = originalTransmuted.m_60827_();
            serverLevel.m_5594_(null, pos, soundType.m_56775_(), SoundSource.BLOCKS, 1.0F, 0.9F);

            serverLevel.m_8767_(
                    new BlockParticleOption(net.minecraft.core.particles.ParticleTypes.f_123794_, originalTransmuted),
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    20, 0.3, 0.3, 0.3, 0.15
            );
            serverLevel.m_8767_(
                    net.minecraft.core.particles.ParticleTypes.f_123771_,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    12, 0.3, 0.3, 0.3, 0.08
            );

            // With a null player, no item drops and the tool takes no damage. Only container
            // contents and the removal still happen.
            if (player != null && !player.m_7500_()) {
                ItemStack tool = player.m_21205_();
                boolean hasSilk = !tool.m_41619_() && EnchantmentHelper.m_44843_(Enchantments.f_44985_, tool) > 0;

                // 双层方块（如高大草丛）：强制只用 LOWER 半份作为掉落
                BlockState dropOrig = originalTransmuted;
                if (dropOrig.m_61138_(BlockStateProperties.f_61401_)) {
                    dropOrig = dropOrig.m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.LOWER);
                }

                if (hasSilk) {
                    // This fallback visual and the empty dissolved stack are used whenever the
                    // block entity is not an AlchemicalBlockEntity.
                    BlockState visual = Blocks.f_50069_.m_49966_();
                    ItemStack dissolved = ItemStack.f_41583_;
                    BlockEntity be = serverLevel.m_7702_(pos);
                    if (be instanceof AlchemicalBlockEntity abe) {
                        visual = abe.getVisualState();
                        dissolved = abe.getDissolvedItem();
                    }

                    // The visual state gets the same LOWER normalisation as dropOrig, so both
                    // states stored in the item agree.
                    if (visual.m_61138_(BlockStateProperties.f_61401_)) {
                        visual = visual.m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.LOWER);
                    }

                    ItemStack transmutedDrop = AlchemicalBlockItem.create(dropOrig, visual, dissolved);
                    Block.m_49840_(serverLevel, pos, transmutedDrop);
                } else {
                    // Loot is rolled from the original state with a null block entity, so it is
                    // keyed to the block as it was before transmutation. Example: a transmuted
                    // stone drops what stone drops for this tool.
                    List<ItemStack> drops = Block.m_49874_(dropOrig, serverLevel, pos, null, player, tool);
                    // An empty loot result falls back to one item of the block itself, unless that
                    // item is Items.f_41852_.
                    if (drops.isEmpty()) {
                        net.minecraft.world.item.Item it = dropOrig.m_60734_().m_5456_();
                        if (it != Items.f_41852_) drops.add(new ItemStack(it));
                    }
                    for (ItemStack drop : drops) {
                        Block.m_49840_(serverLevel, pos, drop);
                    }
                }

                // The tool loses 1 durability whether or not silk touch applied. The callback runs
                // if the tool breaks in the main hand.
                if (!tool.m_41619_() && tool.m_41763_()) {
                    tool.m_41622_(1, player, p -> p.m_21166_(net.minecraft.world.entity.EquipmentSlot.MAINHAND));
                }
            }

            // Container contents spill even when no player is present. This runs before the block
            // is replaced below, while the block entity is still there.
            BlockEntity container = serverLevel.m_7702_(pos);
            if (container instanceof Container ctr) {
                Containers.m_19002_(serverLevel, pos, ctr);
            }

            // Flag 3 both updates neighbours and sends the change to clients. The column check
            // after it sees the position already emptied.
            serverLevel.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            AlchemicalBlockManager.checkColumnFalling(serverLevel, pos);
            // Cancelling after the manual removal means vanilla never breaks the block a second
            // time.
            event.setCanceled(true); // 取消原版破坏，防止它按自身材质产生掉落

        } else {
            // Ordinary breaks still check whether the column above needs to fall.
            AlchemicalBlockManager.checkColumnFalling(serverLevel, pos);
        }
    }

    @SubscribeEvent
    public static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
        if (event.getLevel().m_5776_() || !(event.getLevel() instanceof ServerLevel sl)) return;
        BlockPos pos = event.getPos();
        // The fall check runs before the column check for every neighbour change.
        AlchemicalBlockManager.checkAndTriggerFall(sl, pos);
        AlchemicalBlockManager.checkColumnFalling(sl, pos);
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        event.getPosition().ifPresent(pos -> {
            Player player = event.getEntity();
            BlockState state = event.getState();
            if (state == null || !(state.m_60734_() instanceof AlchemicalTransmutedBlock)) return;
            BlockState orig = AlchemicalTransmutedBlock.getOriginalState(player.m_9236_(), pos);

            // A null original, one where m_60795_ is true, or one that is itself transmuted keeps
            // the default speed. This also stops a transmuted block from borrowing another
            // transmuted block's speed.
            if (orig == null || orig.m_60795_() || orig.m_60734_() instanceof AlchemicalTransmutedBlock) return;

            float hardness = orig.m_60800_(player.m_9236_(), pos);
            // Negative hardness marks an unbreakable original, so mining is cancelled outright
            // rather than slowed.
            if (hardness < 0) {
                event.setCanceled(true);
                return;
            }

            // Speed comes from the original state, so a transmuted block mines like the block it
            // came from.
            float realSpeed = player.m_36281_(orig);
            event.setNewSpeed(realSpeed);
        });
    }

    // ===== 灵魂相关技能的登出清理与效果保护 =====

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Mist step is undone only when its saved game mode key is present, so other logouts
            // are left alone.
            if (sp.getPersistentData().m_128441_("MistOrigGameMode")) {
                SoulTransferActionC2SPacket.deactivateMistStep(sp);
            }
        }
    }

    @SubscribeEvent
    public static void onEffectRemove(MobEffectEvent.Remove event) {
        // Only these two effects are guarded; any other effect is removed normally.
        if (event.getEffect() != ModMobEffects.SOUL_TRANSFER.get()
                && event.getEffect() != ModMobEffects.SOUL_DETACHMENT.get()) return;
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;

        boolean isProjected = player.getPersistentData().m_128471_("IsSoulProjected");
        boolean isObserving = player.getPersistentData().m_128471_("IsCameraObserving");
        boolean isDetached = player.getPersistentData().m_128471_("SoulDetachmentActive");

        // Removal is blocked only while one of the three flags is set and m_19557_ exceeds 2. A
        // value of 2 or less, or a null instance, lets the effect go.
        if (event.getEffectInstance() != null
                && event.getEffectInstance().m_19557_() > 2
                && (isProjected || isObserving || isDetached)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void addCustomTrades(VillagerTradesEvent event) {
        if (event.getType() == ModVillagers.MASK_MAKER.get()) {
            // Each offer is cost, result, max uses, villager XP and a 0.05 price multiplier. The
            // lambdas ignore trader and rand, so every offer is fixed.
            var trades = event.getTrades();

            // Level 1: 材料收购 (换1绿宝石)
            trades.get(1).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42461_, 12), new ItemStack(Items.f_42616_, 1), 16, 2, 0.05f));
            trades.get(1).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42402_, 16), new ItemStack(Items.f_42616_, 1), 16, 2, 0.05f));

            // Level 1: 出售空白面具 (3绿宝石 -> 1空白面具)
            trades.get(1).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 3), new ItemStack(ModItems.BLANK_MASK.get(), 1), 12, 3, 0.05f));

            // Level 1: 购买面具书 (1绿宝石 -> 1面具书)
            trades.get(1).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 1), new ItemStack(ModItems.MASK_BOOK.get(), 1), 12, 1, 0.05f));

            // Level 2: 材料收购与木偶 (8绿宝石)
            trades.get(2).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_151049_, 4), new ItemStack(Items.f_42616_, 1), 12, 5, 0.05f));
            trades.get(2).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 8), new ItemStack(ModItems.WOODEN_DOLL.get(), 1), 8, 7, 0.05f));

            // Level 2: 获取基础符文 (16绿宝石起)
            trades.get(2).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 16), new ItemStack(ModItems.RUNE_BEAST_POSSESSION.get(), 1), 4, 10, 0.05f));
            trades.get(2).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 18), new ItemStack(ModItems.RUNE_MIST_STEP.get(), 1), 4, 10, 0.05f));

            // Level 3: 材料收购、泥偶与符文 (24绿宝石起)
            trades.get(3).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42584_, 2), new ItemStack(Items.f_42616_, 1), 12, 10, 0.05f));
            trades.get(3).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 14), new ItemStack(ModItems.CLAY_DOLL.get(), 1), 6, 12, 0.05f));
            trades.get(3).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 24), new ItemStack(ModItems.RUNE_BLOOD_FRENZY.get(), 1), 3, 15, 0.05f));
            trades.get(3).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 26), new ItemStack(ModItems.RUNE_MIMICRY.get(), 1), 3, 15, 0.05f));
            trades.get(3).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 28), new ItemStack(ModItems.RUNE_SOUL_TRANSFER.get(), 1), 3, 15, 0.05f));

            // Level 4: 材料收购与高级符文 (32绿宝石起)
            trades.get(4).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_220224_, 1), new ItemStack(Items.f_42616_, 5), 8, 15, 0.05f));
            trades.get(4).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 32), new ItemStack(ModItems.RUNE_RIFT_MASTER.get(), 1), 3, 20, 0.05f));
            trades.get(4).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 34), new ItemStack(ModItems.RUNE_BEYOND_DEATH.get(), 1), 3, 20, 0.05f));
            trades.get(4).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 36), new ItemStack(ModItems.RUNE_VOID_VAULT.get(), 1), 3, 20, 0.05f));

            // Level 5: 顶级符文 (44及以上绿宝石)
            trades.get(5).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 44), new ItemStack(ModItems.RUNE_VOID_CORRIDOR.get(), 1), 2, 30, 0.05f));
            trades.get(5).add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 48), new ItemStack(ModItems.RUNE_SOUL_KEEPER.get(), 1), 2, 30, 0.05f));
        }
    }
    @SubscribeEvent
    public static void addWanderingTrades(WandererTradesEvent event) {
        // 流浪商人以稀有交易出售各种符文，价格昂贵
        Item[] allRunes = new Item[] {
                ModItems.RUNE_VOID_CORRIDOR.get(), ModItems.RUNE_VOID_VAULT.get(),
                ModItems.RUNE_RIFT_MASTER.get(), ModItems.RUNE_SOUL_TRANSFER.get(),
                ModItems.RUNE_MIMICRY.get(), ModItems.RUNE_BEAST_POSSESSION.get(),
                ModItems.RUNE_MIST_STEP.get(), ModItems.RUNE_BLOOD_FRENZY.get(),
                ModItems.RUNE_BEYOND_DEATH.get(), ModItems.RUNE_SOUL_KEEPER.get(),
                ModItems.RUNE_MASK_THROW.get(), ModItems.RUNE_SPIDER_ESCAPE.get(),
                ModItems.RUNE_REALITY_ARCHITECT.get(), ModItems.RUNE_ALCHEMIST.get(),
                ModItems.RUNE_PUPPET_LINK.get()
        };

        // Each of the 15 runes becomes its own rare entry with 2 uses and 10 XP. Only the emerald
        // price varies per offer.
        for (Item rune : allRunes) {
            event.getRareTrades().add((trader, rand) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 24 + rand.m_188503_(16)), // 24-39 绿宝石
                    new ItemStack(rune, 1),
                    2, 10, 0.05f
            ));
        }
    }
}
