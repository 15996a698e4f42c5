/*
 * Defines a mask item that non-player entities can wear in the head armor slot, while players put
 * it on by holding right-click to fill a separate mask slot held in the PlayerMaskCapability. A
 * right-click starts use. MaskItem ticks for EQUIP_DURATION ticks and plays cues along the way.
 * When use finishes, one item moves from the hand into the capability, and any mask already there
 * comes back to the player. A Puppet Mask that holds SealedMobData skips this flow: right-click
 * either throws it, when MASK_RECALL is level 2 or higher, or respawns the sealed mob as a puppet.
 * The configured effects are applied only when applyMaskEffects is called, and the tooltip shows
 * per-mask awakening or binding state read from stack NBT.
 */
package com.solderix.item.custom;

import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.effect.ModMobEffects;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.entity.custom.ThrownPuppetMaskEntity;
import com.solderix.item.ModItems;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.network.packet.EquipMaskC2SPacket;
import com.solderix.util.ItemNbtHelper;
import com.solderix.world.InnerSelfArenaManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.Nullable;

/**
 * Extends a leather helmet only for its armor plumbing, while canEquip keeps players out of the
 * vanilla head slot, so their masks live in the capability instead.
 */
public class MaskItem extends ArmorItem {

    /**
     * Pairs a lazily resolved effect with its amplifier, so effects can be declared before the
     * registry entries exist and resolved at apply time.
     */
    public record MaskEffect(Supplier<MobEffect> effect, int amplifier) {
    }

    /**
     * Filled through the chained addEffect calls and read on every applyMaskEffects call.
     */
    private final List<MaskEffect> effects = new ArrayList<>();
    private final String tooltipKey;
    /**
     * Stays null until setArmorTextureName is called, which picks the fallback path in
     * getArmorTexture.
     */
    private String customTextureName;

    // Full equip animation time in ticks (1 second = 20 ticks)
    public static final int EQUIP_DURATION = 20;

    public MaskItem(Item.Properties properties, String tooltipKey) {
        super(ArmorMaterials.LEATHER, ArmorItem.Type.HELMET, properties);
        this.tooltipKey = tooltipKey;
    }

    /**
     * Players always get false, so a mask can't go into their head armor slot and must go through
     * the hold-to-equip flow; other entities accept it only in HEAD.
     */
    @Override
    public boolean canEquip(ItemStack stack, EquipmentSlot armorType,
            Entity entity) {
        if (entity instanceof Player)
            return false;
        return armorType == EquipmentSlot.HEAD;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // Built on the first request and then reused for every entity and slot, so any change
            // made to it is shared by all later renders.
            private HumanoidModel<?> armorModel;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(
                    LivingEntity livingEntity, ItemStack stack,
                    EquipmentSlot equipmentSlot,
                    HumanoidModel<?> original) {
                if (armorModel == null) {
                    armorModel = new HumanoidModel<>(
                            Minecraft.m_91087_().m_167973_()
                                    .m_171103_(ModelLayers.f_171164_));
                }
                armorModel.m_8009_(false);
                return armorModel;
            }

            // The mask's baked model hands its drawing to this renderer.
            @Override
            public net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return com.solderix.client.renderer.MaskItemRenderer.INSTANCE;
            }
        });
    }

    /**
     * Paired with getCraftingRemainingItem, so only the Wanderer Mask is given back after a craft
     * that uses it.
     */
    @Override
    public boolean hasCraftingRemainingItem(ItemStack stack) {
        if (this == ModItems.WANDERER_MASK.get()) {
            return true;
        }
        return super.hasCraftingRemainingItem(stack);
    }

    @Override
    public ItemStack getCraftingRemainingItem(ItemStack itemStack) {
        if (this == ModItems.WANDERER_MASK.get()) {
            // The remainder is built from the input stack itself, so the Wanderer Mask keeps its
            // NBT, such as Awakened or MaskSkin, through the craft.
            return itemStack.m_41777_();
        }
        return super.getCraftingRemainingItem(itemStack);
    }

    /**
     * Returns this so it can be chained with addEffect when the item is registered.
     */
    public MaskItem setArmorTextureName(String name) {
        this.customTextureName = name;
        return this;
    }

    public MaskItem addEffect(Supplier<MobEffect> effect, int amplifier) {
        effects.add(new MaskEffect(effect, amplifier));
        return this;
    }

    @Override
    public @Nullable String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot,
            String type) {
        // A non-empty MaskSkin tag takes priority over the plain texture, so skinned and unskinned
        // copies of one item render differently.
        String skin = ItemNbtHelper.getString(stack, "MaskSkin");
        if (skin != null && !skin.isEmpty()) {
            // For a texture name t and skin s this builds
            // solderix:textures/models/armor/t_s_layer_1.png.
            return "solderix:textures/models/armor/" + customTextureName + "_" + skin + "_layer_1.png";
        }
        if (customTextureName != null) {
            return "solderix:textures/models/armor/" + customTextureName + "_layer_1.png";
        }
        return "solderix:textures/models/armor/mask_layer_1.png";
    }

    /**
     * Does nothing on its own schedule; each caller decides when to apply the list, and each entry
     * is resolved through its Supplier every time.
     */
    public void applyMaskEffects(Player player) {
        for (MaskEffect maskEffect : effects) {
            MobEffect effect = maskEffect.effect().get();
            // A supplier that yields null is skipped without stopping the loop.
            if (effect != null) {
                MobEffectInstance current = player.m_21124_(effect);
                // An existing instance whose m_19557_ is above 200 is left alone, so if this is
                // called repeatedly the effect is re-added only after that value drops to 200 or
                // below.
                if (current != null && current.m_19557_() > 200) {
                    continue;
                }
                // Gives a 320-tick instance with the configured amplifier, not ambient, with
                // particles hidden and the icon shown.
                player.m_7292_(new MobEffectInstance(effect, 320, maskEffect.amplifier(),
                        false, false, true));
            }
        }
    }

    /**
     * Removes all beneficial mob effects from the entity, except Soul Transfer.
     */
    public static void removeAllMaskBeneficialEffects(LivingEntity entity) {
        if (entity == null) return;
        // Matches are gathered first and removed in a second loop, so the active-effect collection
        // isn't changed while it is being iterated.
        List<MobEffect> toRemove = new ArrayList<>();
        for (MobEffectInstance inst : entity.m_21220_()) {
            MobEffect effect = inst.m_19544_();
            if (effect.m_19486_() && effect != ModMobEffects.SOUL_TRANSFER.get()) {
                toRemove.add(effect);
            }
        }
        for (MobEffect effect : toRemove) {
            entity.m_21195_(effect);
        }
    }

    // --- Equip Animation via item use (holding right-click for EQUIP_DURATION ticks) ---

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Handles two cases. A Puppet Mask with SealedMobData is thrown or released at once; any
        // other mask starts the timed use that ends in m_5922_.
        ItemStack held = player.m_21120_(hand);
        
        // Puppet Mask with a sealed mob: throw it or release the mob on right-click
        if (held.m_150930_(ModItems.PUPPET_MASK.get()) && held.m_41782_() && held.m_41783_().m_128441_("SealedMobData")) {
            // The recall level is read from the capability mask first, and the helmet slot is
            // checked only when that gives 0, so the capability slot wins when both are enchanted.
            int recallLvl = 0;
            LazyOptional<PlayerMaskCapability> cap = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
            if (cap.isPresent() && !cap.resolve().get().getMask().m_41619_()) {
                recallLvl = Math.max(recallLvl, EnchantmentHelper.m_44843_(ModEnchantments.MASK_RECALL.get(), cap.resolve().get().getMask()));
            }
            if (recallLvl == 0 && !player.m_6844_(EquipmentSlot.HEAD).m_41619_()) {
                recallLvl = Math.max(recallLvl, EnchantmentHelper.m_44843_(ModEnchantments.MASK_RECALL.get(), player.m_6844_(EquipmentSlot.HEAD)));
            }
            
            // A recall level of 2 or higher throws the mask as a projectile instead of releasing
            // the mob.
            if (recallLvl >= 2) {
                // The projectile is spawned and the stack shrunk only on the server; the client
                // only returns the sided result.
                if (!level.m_5776_()) {
                    // The projectile gets a stack taken from the held item through m_41777_, so
                    // the sealed data goes with it before the held stack is shrunk.
                    ThrownPuppetMaskEntity thrownMask = new ThrownPuppetMaskEntity(level, player, held.m_41777_());
                    thrownMask.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.5F, 1.0F);
                    level.m_7967_(thrownMask);
                    
                    level.m_5594_(null, player.m_20183_(), SoundEvents.f_12473_, SoundSource.PLAYERS, 1.0F, 0.8F);
                    level.m_5594_(null, player.m_20183_(), SoundEvents.f_12404_, SoundSource.PLAYERS, 0.9F, 1.5F);
                    
                    held.m_41774_(1);
                }
                return InteractionResultHolder.m_19092_(held, level.m_5776_());
            }
            
            // This branch runs only on a server-side ServerLevel, so the client returns early with
            // no spawn.
            if (!level.m_5776_() && level instanceof ServerLevel serverLevel) {
                CompoundTag mobData = held.m_41783_().m_128469_("SealedMobData");
                
                double spawnX, spawnY, spawnZ;
                // Traces at most 5 blocks from the eyes to choose where the mob appears.
                HitResult hit = player.m_19907_(5.0, 0.0f, false);
                if (hit.m_6662_() == HitResult.Type.BLOCK) {
                    BlockHitResult blockHit = (BlockHitResult) hit;
                    // The spawn point is the block next to the hit block on the struck face,
                    // centred on X and Z; a hit on the top face of 10,64,3 spawns at 10.5, 65,
                    // 3.5.
                    BlockPos targetPos = blockHit.m_82425_().m_121945_(blockHit.m_82434_());
                    spawnX = targetPos.m_123341_() + 0.5;
                    spawnY = targetPos.m_123342_();
                    spawnZ = targetPos.m_123343_() + 0.5;
                } else {
                    // With no block in reach, the spawn is 2.5 blocks along the horizontal parts
                    // of the look vector, 0.1 above the feet.
                    Vec3 look = player.m_20154_();
                    spawnX = player.m_20185_() + look.f_82479_ * 2.5;
                    spawnY = player.m_20186_() + 0.1;
                    spawnZ = player.m_20189_() + look.f_82481_ * 2.5;
                }
                
                // Construct mob from SealedMobData
                Entity entity = EntityType.m_20645_(mobData, serverLevel, (e) -> {
                    // Places the loaded entity at the chosen point with the player's yaw and zero
                    // pitch before it is added to the world.
                    e.m_7678_(spawnX, spawnY, spawnZ, player.m_146908_(), 0.0f);
                    return e;
                });
                
                // A null or non-living result spawns nothing, yet the held stack is still shrunk
                // below.
                if (entity instanceof LivingEntity living) {
                    // These persistent tags link the mob to this player by UUID and name, and
                    // other code can read them to treat it as a puppet.
                    living.getPersistentData().m_128362_("PuppetMaster", player.m_20148_());
                    living.getPersistentData().m_128379_("IsPuppet", true);
                    living.getPersistentData().m_128359_("PuppetMasterName", player.m_6302_());
                    
                    // For mobs, the target is cleared, m_21530_ is called, and a fresh Puppet Mask
                    // without NBT goes on the head, with 0.0f passed for that slot to m_21409_.
                    if (living instanceof Mob mob) {
                        mob.m_6710_(null);
                        mob.m_21530_();
                        mob.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.PUPPET_MASK.get()));
                        mob.m_21409_(EquipmentSlot.HEAD, 0.0f);
                    }
                    
                    serverLevel.m_7967_(living);
                    
                    serverLevel.m_5594_(null, living.m_20183_(), SoundEvents.f_12049_, SoundSource.PLAYERS, 1.5F, 1.2F);
                    serverLevel.m_5594_(null, living.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1.5F, 1.0F);
                    
                    // Spreads 25 particles within 0.4 blocks on X and Z and from 0.5 to 1.5 blocks
                    // above the mob's feet.
                    for (int i = 0; i < 25; i++) {
                        double px = living.m_20185_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                        double py = living.m_20186_() + 0.5 + serverLevel.f_46441_.m_188500_() * 1.0;
                        double pz = living.m_20189_() + (serverLevel.f_46441_.m_188500_() - 0.5) * 0.8;
                        serverLevel.m_8767_(ParticleTypes.f_123771_, px, py, pz, 1, 0.0, 0.1, 0.0, 0.05);
                    }
                    // The status message uses the spawned mob's display name.
                    player.m_5661_(Component.m_237110_("message.solderix.puppet_summoned", living.m_7755_().getString()), true);
                }
                held.m_41774_(1);
            }
            return InteractionResultHolder.m_19092_(held, level.m_5776_());
        }

        // Default behavior: start equip animation
        player.m_6672_(hand);
        // The start sound plays only on the client, since both sides run this method.
        if (level.m_5776_()) {
            player.m_5496_(SoundEvents.f_11678_, 0.6f, 1.4f);
        }
        // Returns the stack unchanged; the equip itself waits until use has run for m_8105_ ticks.
        return InteractionResultHolder.m_19096_(held);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // A sealed Puppet Mask reports a use duration of 0, since its right-click is handled at
        // once in m_7203_.
        if (stack.m_150930_(ModItems.PUPPET_MASK.get()) && stack.m_41782_() && stack.m_41783_().m_128441_("SealedMobData")) {
            return 0;
        }
        return EQUIP_DURATION;
    }

    /**
     * No hand animation is shown while the mask is being held for equip.
     */
    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public void m_5929_(Level level, LivingEntity livingEntity,
            ItemStack stack, int remainingUseDuration) {
        if (livingEntity instanceof Player player) {
            // Elapsed ticks come from the use duration minus the ticks remaining; with
            // EQUIP_DURATION 20, remaining 14 gives 6 and remaining 6 gives 14, which are the two
            // cue points.
            int elapsed = m_8105_(stack) - remainingUseDuration;
            // Play subtle sounds during the wearing animation
            if (elapsed == 6 && level.m_5776_()) {
                player.m_5496_(SoundEvents.f_12404_, 0.35f, 1.7f);
            } else if (elapsed == 14 && level.m_5776_()) {
                player.m_5496_(SoundEvents.f_12288_, 0.25f,
                        1.9f);
            }
        }
    }

    /**
     * Called once use completes. The item returned here becomes the new hand contents, which is
     * how a swapped-out mask gets back to the player.
     */
    @Override
    public ItemStack m_5922_(ItemStack stack, Level level,
            LivingEntity livingEntity) {
        // Non-players, or players without the capability, get the stack back untouched.
        if (livingEntity instanceof Player player) {
            // Equip the mask by moving one item from the hand into the player's mask slot
            LazyOptional<PlayerMaskCapability> optional = player
                    .getCapability(PlayerMaskProvider.PLAYER_MASK);
            if (optional.isPresent()) {
                PlayerMaskCapability cap = optional.resolve().get();
                ItemStack oldMask = cap.getMask();
                if (oldMask.m_41619_()) {
                    // No existing equipped mask, just equip it directly
                    ItemStack equippedStack = stack.m_41620_(1);
                    // The split above runs on both sides so the hand shrinks locally, but the
                    // capability slot, the sounds, the particles and syncing happen only on the
                    // server.
                    if (!level.m_5776_()) {
                        if (player instanceof ServerPlayer serverPlayer) {
                            cap.setMask(equippedStack);
                            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11678_, SoundSource.PLAYERS, 1.2f, 0.9f);
                            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 0.5f, 1.8f);
                            if (serverPlayer.m_284548_() != null) {
                                serverPlayer.m_284548_().m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 1.6, player.m_20189_(), 14, 0.25, 0.2, 0.25, 0.02);
                            }
                            // The empty stack stands for the previous mask here, since the slot
                            // was empty before this equip.
                            EquipMaskC2SPacket.checkSoulDetachment(serverPlayer, ItemStack.f_41583_, equippedStack);
                            SoldeRixNetwork.syncMaskToTracking(serverPlayer, equippedStack);
                            // Putting on a Forge Mask that lacks the Awakened flag sends the
                            // wearer into the Inner Self arena.
                            if (equippedStack.m_150930_(ModItems.FORGE_MASK.get())) {
                                boolean isAwakened = equippedStack.m_41782_() && equippedStack.m_41783_().m_128471_("Awakened");
                                if (!isAwakened) {
                                    InnerSelfArenaManager.enterInnerSelfArena(serverPlayer, equippedStack);
                                }
                            }
                        }
                    }
                    // Returns what is left of the hand stack after one item was split off, which
                    // may be empty.
                    return stack;
                } else {
                    // Swap behavior
                    ItemStack oldMaskCopy = oldMask.m_41777_();
                    // Takes one mask off the hand stack to put in the slot.
                    ItemStack newMaskToEquip = stack.m_41620_(1);
                    if (!level.m_5776_()) {
                        if (player instanceof ServerPlayer serverPlayer) {
                            // Runs before setMask so the check still sees the old mask and the new
                            // one as a pair.
                            EquipMaskC2SPacket.checkSoulDetachment(serverPlayer, oldMask, newMaskToEquip);
                            cap.setMask(newMaskToEquip);
                            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11678_, SoundSource.PLAYERS, 1.2f, 0.9f);
                            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 0.5f, 1.8f);
                            if (serverPlayer.m_284548_() != null) {
                                serverPlayer.m_284548_().m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 1.6, player.m_20189_(), 14, 0.25, 0.2, 0.25, 0.02);
                            }
                            SoldeRixNetwork.syncMaskToTracking(serverPlayer, newMaskToEquip);
                            if (newMaskToEquip.m_150930_(ModItems.FORGE_MASK.get())) {
                                boolean isAwakened = newMaskToEquip.m_41782_() && newMaskToEquip.m_41783_().m_128471_("Awakened");
                                if (!isAwakened) {
                                    InnerSelfArenaManager.enterInnerSelfArena(serverPlayer, newMaskToEquip);
                                }
                            }
                        }
                    }
                    // When the hand held a single mask, the old mask takes its place in the hand.
                    // Otherwise the old mask goes to the inventory, or is dropped at the player's
                    // feet if it doesn't fit.
                    if (stack.m_41619_()) {
                        return oldMaskCopy;
                    } else {
                        if (!player.m_150109_().m_36054_(oldMaskCopy)) {
                            player.m_36176_(oldMaskCopy, false);
                        }
                        return stack;
                    }
                }
            }
        }
        // Reached only when the user isn't a player or has no mask capability.
        return stack;
    }

    /**
     * Each line after the base tooltip is chosen by item identity and read-only NBT flags, and a
     * missing tag counts as false or 0.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
            List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        if (tooltipKey != null && !tooltipKey.isEmpty())
            tooltipComponents
                    .add(Component.m_237115_(tooltipKey).m_130940_(ChatFormatting.GRAY));
        // Only a Puppet Mask with SealedMobName lists the sealed mob and the release hint.
        if (this == ModItems.PUPPET_MASK.get()
                && stack.m_41782_() && stack.m_41783_().m_128441_("SealedMobName")) {
            tooltipComponents.add(Component.m_237110_("tooltip.solderix.puppet_sealed",
                    stack.m_41783_().m_128461_("SealedMobName")));
            tooltipComponents.add(Component.m_237115_("tooltip.solderix.puppet_release_hint"));
        }
        // Puppeteer Mask awakening status tooltip
        if (this == ModItems.PUPPETEER_MASK.get()) {
            if (stack.m_41782_() && stack.m_41783_().m_128471_("Awakened")) {
                tooltipComponents
                        .add(Component.m_237115_("tooltip.solderix.puppeteer_awakened"));
            } else {
                // Before awakening the stored AwakenKills count is shown, and 0 is used when the
                // stack has no NBT.
                int kills = stack.m_41782_()
                        ? stack.m_41783_().m_128451_("AwakenKills")
                        : 0;
                tooltipComponents.add(Component.m_237110_("tooltip.solderix.puppeteer_unawakened",
                        kills));
            }
        }
        if (this == ModItems.EGO_MASK.get()) {
            if (stack.m_41782_() && stack.m_41783_().m_128471_("SoulBound")) {
                tooltipComponents.add(Component.m_237115_("tooltip.solderix.ego_bound"));
            } else {
                tooltipComponents.add(Component.m_237115_("tooltip.solderix.ego_unbound"));
            }
        }
        if (this == ModItems.WANDERER_MASK.get()) {
            if (stack.m_41782_() && stack.m_41783_().m_128471_("Awakened")) {
                tooltipComponents.add(Component.m_237115_("tooltip.solderix.wanderer_awakened"));
            } else {
                tooltipComponents.add(Component.m_237115_("tooltip.solderix.wanderer_unawakened"));
            }
        }
        if (this == ModItems.DEAD_MASK.get()) {
            if (stack.m_41782_() && stack.m_41783_().m_128471_("Awakened")) {
                tooltipComponents.add(Component.m_237115_("tooltip.solderix.dead_awakened"));
            } else {
                tooltipComponents.add(Component.m_237115_("tooltip.solderix.dead_unawakened"));
            }
        }
        if (this == ModItems.FORGE_MASK.get()) {
            if (stack.m_41782_() && stack.m_41783_().m_128471_("Awakened")) {
                tooltipComponents.add(Component.m_237115_("tooltip.solderix.forge_awakened"));
            } else {
                tooltipComponents.add(Component.m_237115_("tooltip.solderix.forge_unawakened"));
            }
        }
        // A skin adds one line whose translation key is built from its name, so every skin value
        // needs a matching tooltip.solderix.skin entry.
        String maskSkin = ItemNbtHelper.getString(stack, "MaskSkin");
        if (maskSkin != null && !maskSkin.isEmpty()) {
            tooltipComponents.add(Component.m_237115_("tooltip.solderix.skin." + maskSkin));
        }
        // The base tooltip lines come after the mask's own lines.
        super.m_7373_(stack, level, tooltipComponents, isAdvanced);
    }
}
