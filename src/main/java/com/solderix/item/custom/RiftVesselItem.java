/*
 * Implements a capsule item with two states, chosen by the HasRift flag in the stack's tag. An
 * empty capsule, used while the player's mask capability holds the wanderer mask, looks for
 * capturable permanent rifts within five blocks and picks the nearest. On the server it writes
 * that rift's dimension and position into a fresh filled stack and discards the rift. A filled
 * capsule is thrown as a ThrownRiftVesselEntity carrying a copy of the stack, but only when that
 * mask is also Awakened and enchanted with RIFT_MASTER. The name and tooltip overrides read back
 * the same tag keys the capture step writes.
 */
package com.solderix.item.custom;

import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.entity.custom.DimensionalRiftEntity;
import com.solderix.entity.custom.ThrownRiftVesselEntity;
import com.solderix.item.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.Nullable;

/**
 * RiftVesselItem — capsule qui capture une faille et la relance.
 *
 * 1. Vide : siphonne la faille PERMANENTE la plus proche (ANTI-GRIEF) et
 *    mémorise sa dimension et sa position.
 * 2. Remplie : se lance comme projectile (requiert le masque éveillé avec Rift Master).
 */
public class RiftVesselItem extends Item {

    public RiftVesselItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // Filled stacks get the base translated name plus a suffix. Linked pairs show their
        // LinkedPairId, and other filled stacks show the dimension and truncated coordinates; for
        // example, TargetX 12.7 and TargetZ -3.5 display as 12 and -3.
        if (isFilled(stack)) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null && tag.m_128471_("IsLinkedPair")) {
                String pairId = tag.m_128461_("LinkedPairId");
                return Component.m_237115_(this.m_5671_(stack))
                    .m_7220_(Component.m_237110_("message.solderix.linked_pair_tag", pairId));
            }
            if (tag != null) {
                String dimKey = tag.m_128461_("TargetDimKey");
                // The translation key is preferred, and the literal TargetName is used only when
                // TargetDimKey is missing or empty.
                Component dimComp = !dimKey.isEmpty()
                        ? Component.m_237115_(dimKey)
                        : Component.m_237113_(tag.m_128461_("TargetName"));
                int x = (int) tag.m_128459_("TargetX");
                int y = (int) tag.m_128459_("TargetY");
                int z = (int) tag.m_128459_("TargetZ");
                return Component.m_237115_(this.m_5671_(stack))
                        .m_7220_(Component.m_237113_(" §b("))
                        .m_7220_(dimComp)
                        .m_7220_(Component.m_237113_(": " + x + ", " + y + ", " + z + ")"));
            }
        }
        return super.m_7626_(stack);
    }

    /**
     * Un tag présent ne suffit pas : on vérifie HasRift explicitement.
     */
    public static boolean isFilled(ItemStack stack) {
        // m_41782_ is checked first so the tag is only read when one exists. A tag that lacks
        // HasRift, or holds it as false, still counts as empty.
        return stack.m_41782_() && stack.m_41783_().m_128471_("HasRift");
    }

    /**
     * Filled capsules always report true here, whatever the superclass would return.
     */
    @Override
    public boolean m_5812_(ItemStack stack) { return isFilled(stack) || super.m_5812_(stack); }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level worldIn,
                                List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        if (isFilled(stack)) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null && tag.m_128471_("IsLinkedPair")) {
                String pairId = tag.m_128461_("LinkedPairId");
                tooltipComponents.add(Component.m_237110_("tooltip.solderix.rift_vessel_linked_title", pairId));
                tooltipComponents.add(Component.m_237115_("tooltip.solderix.rift_vessel_linked_desc1"));
                tooltipComponents.add(Component.m_237115_("tooltip.solderix.rift_vessel_linked_desc2"));
                tooltipComponents.add(Component.m_237115_("tooltip.solderix.rift_vessel_linked_hint"));
            } else {
                // Stacks without TargetDimKey derive it from TargetDim. An id containing "nether"
                // maps to the nether key, otherwise one containing "end" maps to the end key, and
                // anything else maps to overworld; for example, "minecraft:the_end" gives
                // dim.solderix.end.
                String dimKey = tag != null ? tag.m_128461_("TargetDimKey") : "";
                if (dimKey.isEmpty() && tag != null) {
                    String tDim = tag.m_128461_("TargetDim");
                    dimKey = tDim.contains("nether")
                            ? "dim.solderix.nether" : tDim.contains("end")
                            ? "dim.solderix.end" : "dim.solderix.overworld";
                }
                Component dimComp = !dimKey.isEmpty()
                        ? Component.m_237115_(dimKey)
                        : tag != null ? Component.m_237113_(tag.m_128461_("TargetName")) : Component.m_237115_("dim.solderix.overworld");
                // Coordinates are stored as doubles and cast to int, which truncates toward zero;
                // a missing tag shows 0, 0, 0.
                int x = (int)(tag != null ? tag.m_128459_("TargetX") : 0);
                int y = (int)(tag != null ? tag.m_128459_("TargetY") : 0);
                int z = (int)(tag != null ? tag.m_128459_("TargetZ") : 0);
                tooltipComponents.add(Component.m_237110_("tooltip.solderix.rift_vessel_sealed_title", dimComp));
                tooltipComponents.add(Component.m_237110_("tooltip.solderix.rift_vessel_coords", x, y, z));
                tooltipComponents.add(Component.m_237115_("tooltip.solderix.rift_vessel_throw_hint"));
                tooltipComponents.add(Component.m_237115_("tooltip.solderix.rift_vessel_corridor_hint")
                        .m_130940_(ChatFormatting.DARK_PURPLE));
            }
        } else {
            tooltipComponents.add(Component.m_237115_("tooltip.solderix.rift_vessel_empty_desc")
                    .m_130940_(ChatFormatting.GRAY));
            tooltipComponents.add(Component.m_237115_("tooltip.solderix.rift_vessel_empty_hint")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
        super.m_7373_(stack, worldIn, tooltipComponents, isAdvanced);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player,
            InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);

        // ═══ Clic droit → lancer le capsule ═══
        if (isFilled(held)) {
            // Throwing needs the capability's mask to be the wanderer mask, tagged Awakened, with
            // RIFT_MASTER at level 1 or more. If any of these is missing, hasMaster stays false.
            LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
            boolean hasMaster = false;
            if (capOpt.isPresent()) {
                ItemStack mask = capOpt.resolve().get().getMask();
                if (!mask.m_41619_() && mask.m_150930_(ModItems.WANDERER_MASK.get())) {
                    boolean isAwakened = mask.m_41782_() && mask.m_41783_().m_128471_("Awakened");
                    int enchLevel = mask.getEnchantmentLevel(ModEnchantments.RIFT_MASTER.get());
                    hasMaster = isAwakened && enchLevel > 0;
                }
            }
            if (!hasMaster) {
                // On refusal the client plays a sound and the server sends a message. The stack
                // comes back with a fail result, so nothing is thrown or consumed.
                if (level.m_5776_()) player.m_5496_(SoundEvents.f_12346_, 1.0f, 0.8f);
                else player.m_5661_(Component.m_237115_("message.solderix.vessel_need_master"), true);
                return InteractionResultHolder.m_19100_(held);
            }
            // The pitch is 0.8 divided by a value between 0.8 and 1.2, so it falls between about
            // 0.67 and 1.0; a random draw of 0.5 gives exactly 0.8.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12437_, SoundSource.PLAYERS, 0.8F,
                0.8F / (level.m_213780_().m_188501_() * 0.4F + 0.8F));
            if (!level.m_5776_()) {
                // Only the server spawns the projectile. It receives a copy taken before the
                // shrink below, so the copy keeps the stored target tag.
                ThrownRiftVesselEntity vessel = new ThrownRiftVesselEntity(level, player, held.m_41777_());
                vessel.m_37251_(player, player.m_146909_(), player.m_146908_(), -15.0F, 0.9F, 1.0F);
                level.m_7967_(vessel);
            }
            player.m_36246_(Stats.f_12982_.m_12902_(this));
            // The held stack shrinks by one unless f_35937_ is set.
            if (!player.m_150110_().f_35937_) held.m_41774_(1);
            return InteractionResultHolder.m_19092_(held, level.m_5776_());
        }

        // ═══ Clic droit sur la faille → siphonner (ANTI-GRIEF) ═══
        if (!isFilled(held)) {
            LazyOptional<PlayerMaskCapability> cap = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
            // Capturing only checks that the wanderer mask is present. The Awakened and
            // enchantment checks apply to throwing alone.
            boolean wearsWandererMask = cap.isPresent() &&
                                        cap.resolve().get().getMask().m_150930_(ModItems.WANDERER_MASK.get());
            if (!wearsWandererMask) {
                if (level.m_5776_())
                    player.m_5496_(SoundEvents.f_12346_, 1.0f, 0.8f);
                else
                    player.m_5661_(Component.m_237115_("message.solderix.vessel_need_wanderer"), true);
                return InteractionResultHolder.m_19092_(held, level.m_5776_());
            }

            // The search covers the player's bounding box grown by 5 blocks on every side.
            AABB searchArea = player.m_20191_().m_82400_(5.0D);
            List<DimensionalRiftEntity> allRifts = level.m_45976_(
                DimensionalRiftEntity.class, searchArea);

            // ANTI-GRIEF : ne capturer QUE les failles permanentes (sans hasReturnDestination)
            List<DimensionalRiftEntity> validPermanentRifts = allRifts.stream()
                .filter(r -> !r.isTemporary()
                          && !r.hasReturnDestination()
                          && !r.getPersistentData().m_128471_("NeverCapture")
                          && !r.getPersistentData().m_128471_("IsTemporaryRift"))
                .toList();

            if (validPermanentRifts.isEmpty()) {
                // There are two empty cases. If rifts are nearby but all were filtered out, the
                // player gets a refusal; if there are no rifts at all, the interaction passes with
                // the stack unchanged.
                if (!allRifts.isEmpty()) {
                    // Failles proches mais non capturables — refus avec message.
                    if (level.m_5776_())
                        player.m_5496_(SoundEvents.f_12346_, 1.0f, 0.8f);
                    else
                        player.m_5661_(Component.m_237115_("message.solderix.vessel_cannot_seal"), true);
                    return InteractionResultHolder.m_19092_(held, level.m_5776_());
                }
                return InteractionResultHolder.m_19098_(held);
            }

            // A linear scan keeps the rift with the smallest m_20280_ value, and on a tie the
            // earlier list entry wins.
            DimensionalRiftEntity closestRift = validPermanentRifts.get(0);
            double minDist = player.m_20280_(closestRift);
            for (DimensionalRiftEntity r : validPermanentRifts) {
                double d = player.m_20280_(r);
                if (d < minDist) { minDist = d; closestRift = r; }
            }

            // The tag writes, the stack swap and the rift removal happen only on the server, with
            // a ServerPlayer.
            if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer) {
                ServerLevel serverLevel = serverPlayer.m_284548_();

                String targetDim;
                double destX, destY, destZ;
                // If the rift has a return destination with a non-empty key, that destination is
                // used. Otherwise the current level's dimension id and the rift's own position are
                // stored.
                if (closestRift.hasReturnDestination() && !closestRift.getReturnDimKey().isEmpty()) {
                    targetDim = closestRift.getReturnDimKey();
                    destX = closestRift.getReturnX();
                    destY = closestRift.getReturnY();
                    destZ = closestRift.getReturnZ();
                } else {
                    targetDim = serverLevel.m_46472_().m_135782_().toString();
                    destX = closestRift.m_20185_();
                    destY = closestRift.m_20186_();
                    destZ = closestRift.m_20189_();
                }

                // Plain substring matching is used here. For example, "minecraft:the_nether" maps
                // to dim.solderix.nether, "minecraft:the_end" to dim.solderix.end, and any other
                // id to overworld.
                String dimKey = targetDim.contains("the_nether") || targetDim.contains("nether")
                    ? "dim.solderix.nether"
                    : targetDim.contains("the_end") || targetDim.contains("end")
                    ? "dim.solderix.end"
                    : "dim.solderix.overworld";

                // A new stack is built instead of tagging the held one. A stack of several empty
                // capsules therefore loses one, and exactly one filled capsule is produced.
                ItemStack filledVessel = new ItemStack(this);
                CompoundTag tag = filledVessel.m_41784_();
                tag.m_128379_("HasRift", true);
                tag.m_128359_("TargetDim", targetDim);
                tag.m_128347_("TargetX", destX);
                tag.m_128347_("TargetY", destY);
                tag.m_128347_("TargetZ", destZ);
                tag.m_128359_("TargetDimKey", dimKey);
                // TargetName stores a fixed literal for each dimension key, which the name
                // override uses when TargetDimKey is empty.
                tag.m_128359_("TargetName", dimKey.equals("dim.solderix.nether") ? "Незер"
                    : dimKey.equals("dim.solderix.end") ? "Энд" : "Верхний мир");

                held.m_41774_(1);
                // If the inventory cannot take the filled capsule, it is dropped via m_36176_.
                if (!player.m_150109_().m_36054_(filledVessel)) {
                    player.m_36176_(filledVessel, false);
                }

                serverLevel.m_5594_(null, closestRift.m_20183_(),
                    SoundEvents.f_11771_, SoundSource.PLAYERS, 1.5F, 1.2F);
                serverLevel.m_5594_(null, closestRift.m_20183_(),
                    SoundEvents.f_12287_, SoundSource.PLAYERS, 0.8F, 1.6F);

                // Thirty particles are spread ±0.4 horizontally and 0 to 1.5 upward from the
                // rift's position.
                for(int i = 0; i < 30; i++) {
                    double px = closestRift.m_20185_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                    double py = closestRift.m_20186_() + serverLevel.f_46441_.m_188500_() * 1.5;
                    double pz = closestRift.m_20189_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                    serverLevel.m_8767_(ParticleTypes.f_123789_, px, py, pz, 1, 0, 0.05, 0, 0.05);
                }
                // La faille capturée disparaît.
                closestRift.m_146870_();
                player.m_5661_(
                    Component.m_237115_("message.solderix.vessel_captured"), true);
            }

            // The client and the server both return a success-type result for the capture path.
            return InteractionResultHolder.m_19092_(held, level.m_5776_());
        }

        return super.m_7203_(level, player, hand);
    }
}
