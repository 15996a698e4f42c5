/*
 * Turns a voodoo doll stack into a link to a puppet-masked doll, an armor stand or a mask table,
 * and lets an Ego-mask wearer act through that link. Binding writes the target's kind, name,
 * dimension, position, yaw and optional entity UUID into the stack's tag, and also registers a
 * soul anchor for the binding player in level saved data. Using the item in the air reads the tag
 * back: type 0 possesses the bound doll, and types 1 and 2 start a timed camera observation that
 * is sent to the client. The display name and tooltip render the same tag. onBoundEntityDestroyed
 * removes the anchor and deletes matching dolls from online players' inventories.
 */
package com.solderix.item.custom;

import com.solderix.block.custom.MaskTableBlock;
import com.solderix.block.entity.MaskTableBlockEntity;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.enchantment.ModEnchantments;
import com.solderix.entity.custom.ClayDollEntity;
import com.solderix.entity.custom.CopperDollEntity;
import com.solderix.entity.custom.StoneDollEntity;
import com.solderix.entity.custom.WoodenDollEntity;
import com.solderix.item.ModItems;
import com.solderix.world.SoulAnchorSavedData;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class VoodooDollItem extends Item {

    public VoodooDollItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // Builds the display name from the binding tag, for example "Doll (Name | puppet)", and
        // falls back to the plain item name when the stack is unbound.
        if (isBound(stack)) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null) {
                int type = tag.m_128451_("BoundTargetType");
                String name = tag.m_128461_("BoundTargetName");
                String nameKey = tag.m_128461_("BoundTargetNameKey");
                // A non-empty name key wins over the stored literal name. bindTarget clears the
                // key, so it exists only when a handler re-adds it after binding an unnamed
                // target.
                Component nameComp = !nameKey.isEmpty() ? Component.m_237115_(nameKey) : Component.m_237113_(name);
                // Only type 0 shows the puppet mode, so both type 1 (stand) and type 2 (table)
                // display as camera mode.
                return Component.m_237115_(m_5671_(stack)).m_7220_(
                        Component.m_237113_(" §e(").m_7220_(nameComp).m_7220_(Component.m_237113_(" §7| §b").m_7220_(Component.m_237115_(type == 0 ? "gui.solderix.voodoo_mode_puppet" : "gui.solderix.voodoo_mode_camera"))).m_7220_(Component.m_237113_("§e)"))
                );
            }
        }
        return super.m_7626_(stack);
    }

    public static boolean isBound(ItemStack stack) {
        // The tag-presence check comes first, so a stack with no tag reads as unbound instead of
        // dereferencing a missing tag. A tag without IsBound also reads false.
        return stack.m_41782_() && stack.m_41783_().m_128471_("IsBound");
    }

    /**
     * Breaks all Voodoo Dolls bound to the specified entity UUID across all online players.
     */
    public static void onBoundEntityDestroyed(net.minecraft.server.MinecraftServer server, UUID targetUUID) {
        if (server == null || targetUUID == null) return;
        // The binding's soul anchor breaks with the entity, whether or not its dolls are carried.
        SoulAnchorSavedData.get(server.m_129783_()).removeAnchorByPos(targetUUID.getMostSignificantBits());
        for (net.minecraft.server.level.ServerPlayer player : server.m_6846_().m_11314_()) {
            boolean brokenAny = false;
            // Scans every slot index of the player's inventory container and overwrites each
            // matching slot with the empty stack.
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack stack = player.m_150109_().m_8020_(i);
                if (stack.m_150930_(ModItems.VOODOO_DOLL.get()) && isBound(stack)) {
                    CompoundTag tag = stack.m_41783_();
                    if (tag != null && tag.m_128403_("BoundUUID")) {
                        // Dolls bound to a mask table never store BoundUUID, so they never match
                        // and survive this sweep.
                        if (targetUUID.equals(tag.m_128342_("BoundUUID"))) {
                            player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                            brokenAny = true;
                        }
                    }
                }
            }
            // Effects and the message play once per player, however many dolls that player lost.
            if (brokenAny) {
                player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12018_, SoundSource.PLAYERS, 1.2f, 0.8f);
                player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12555_, SoundSource.PLAYERS, 0.8f, 1.6f);
                player.m_284548_().m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 30, 0.3, 0.4, 0.3, 0.05);
                player.m_284548_().m_8767_(ParticleTypes.f_235898_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 20, 0.3, 0.4, 0.3, 0.08);
                player.m_5661_(Component.m_237115_("message.solderix.voodoo_puppet_destroyed"), false);
            }
        }
    }

    @Override
    public void m_6883_(ItemStack stack, net.minecraft.world.level.Level level, net.minecraft.world.entity.Entity entity, int slotId, boolean isSelected) {
        super.m_6883_(stack, level, entity, slotId, isSelected);
    }

    public static void bindTarget(ItemStack stack, int type, String name, String dim, double x, double y, double z) {
        // Defaults yaw to 0 and stores no entity UUID.
        bindTarget(stack, type, name, dim, x, y, z, 0.0f, null);
    }

    public static void bindTarget(ItemStack stack, int type, String name, String dim, double x, double y, double z, @javax.annotation.Nullable UUID entityUUID) {
        // Same as the full overload, with yaw fixed at 0.
        bindTarget(stack, type, name, dim, x, y, z, 0.0f, entityUUID);
    }

    public static void bindTarget(ItemStack stack, int type, String name, String dim, double x, double y, double z, float yaw, @javax.annotation.Nullable UUID entityUUID) {
        // Creates the tag if the stack has none, so binding works on a fresh stack.
        CompoundTag tag = stack.m_41784_();
        tag.m_128379_("IsBound", true);
        tag.m_128405_("BoundTargetType", type);
        tag.m_128359_("BoundTargetName", name);
        // Drops any translation key left from an earlier binding, so rebinding to a named target
        // does not keep showing the old target's key.
        tag.m_128473_("BoundTargetNameKey");
        tag.m_128359_("BoundDim", dim);
        tag.m_128347_("BoundX", x);
        tag.m_128347_("BoundY", y);
        tag.m_128347_("BoundZ", z);
        tag.m_128350_("BoundYaw", yaw);
        // With no UUID the old one is removed, so a doll rebound to a table no longer matches a
        // destroyed entity, and possession receives null.
        if (entityUUID != null) {
            tag.m_128362_("BoundUUID", entityUUID);
        } else {
            tag.m_128473_("BoundUUID");
        }
    }

    /**
     * Each binding is also one of the player's soul anchors, which the soul projection key lists. A
     * table's anchor id is its packed position, so removing the table's mask clears it.
     */
    public static void addSoulAnchor(Level level, @Nullable Player player, long id, String name, int type, double x, double y, double z, @Nullable UUID entityUUID) {
        // Does nothing on the client or without a player. The entry is keyed by the player's UUID
        // and records the dimension id as a string.
        if (player != null && level instanceof net.minecraft.server.level.ServerLevel sl) {
            SoulAnchorSavedData.get(sl).addOrUpdateAnchor(player.m_20148_(),
                    new SoulAnchorSavedData.AnchorEntry(id, name, type, level.m_46472_().m_135782_().toString(), x, y, z, entityUUID));
        }
    }

    /**
     * Returns true whenever the target is a doll or an armor stand, even when binding is refused,
     * so callers treat the click as handled. It returns false for other targets or other items so
     * the caller can fall through.
     */
    public static boolean handleEntityBinding(ItemStack stack, net.minecraft.world.entity.player.Player player, net.minecraft.world.entity.Entity target) {
        if (!stack.m_150930_(ModItems.VOODOO_DOLL.get())) {
            return false;
        }
        net.minecraft.world.level.Level level = player.m_9236_();
        if (target instanceof WoodenDollEntity doll) {
            // Dolls flagged as a dormant player body are refused.
            if (doll.getPersistentData().m_128471_("IsDormantPlayerBody")) {
                if (!level.m_5776_()) player.m_5661_(Component.m_237115_("message.solderix.voodoo_cannot_bind_own"), true);
                return true;
            }
            net.minecraft.world.item.ItemStack mask = doll.getDollMask();
            // Prefers the doll's own stored mask and falls back to whatever is worn in the head
            // slot.
            if (mask.m_41619_()) mask = doll.m_6844_(EquipmentSlot.HEAD);
            boolean hasPuppetMask = mask.m_150930_(ModItems.PUPPET_MASK.get());
            if (!hasPuppetMask) {
                // The client only plays a refusal sound and the server only sends the message, so
                // neither side duplicates the other.
                if (level.m_5776_()) {
                    player.m_5496_(SoundEvents.f_12346_, 1.0f, 0.8f);
                } else {
                    player.m_5661_(Component.m_237115_("message.solderix.voodoo_doll_need_puppet_mask"), true);
                }
                return true;
            }
            if (!level.m_5776_()) {
                // Picks the translation key by checking copper, then clay, then stone, and falls
                // back to wooden when none matches. The next line chooses a literal fallback name
                // in the same order.
                String defaultKey = doll instanceof CopperDollEntity ? "entity.solderix.copper_doll" : (doll instanceof ClayDollEntity ? "entity.solderix.clay_doll" : (doll instanceof StoneDollEntity ? "entity.solderix.stone_doll" : "entity.solderix.wooden_doll"));
                String defaultName = doll instanceof CopperDollEntity ? "Медная кукла" : (doll instanceof ClayDollEntity ? "Керамическая кукла" : (doll instanceof StoneDollEntity ? "Каменная кукла" : "Деревянная кукла"));
                
                // A custom name, when the doll has one, is stored as literal text and gets no
                // translation key.
                String name = doll.m_8077_() ? doll.m_7770_().getString() : defaultName;
                bindTarget(stack, 0, name, level.m_46472_().m_135782_().toString(), 
                           doll.m_20185_(), doll.m_20186_(), doll.m_20189_(), doll.m_146908_(), doll.m_20148_());
                // Uses the UUID's most significant bits as the anchor id, matching the removal in
                // onBoundEntityDestroyed.
                addSoulAnchor(level, player, doll.m_20148_().getMostSignificantBits(), name, 0, doll.m_20185_(), doll.m_20186_(), doll.m_20189_(), doll.m_20148_());
                // Must run after bindTarget, which clears the key.
                if (!doll.m_8077_()) {
                    stack.m_41784_().m_128359_("BoundTargetNameKey", defaultKey);
                }
                // Records the doll kind as a lowercase id, chosen in the same copper, clay, stone,
                // wooden order.
                stack.m_41784_().m_128359_("BoundDollType", (doll instanceof CopperDollEntity ? "copper_doll" : (doll instanceof ClayDollEntity ? "clay_doll" : (doll instanceof StoneDollEntity ? "stone_doll" : "wooden_doll"))));
                if (level instanceof net.minecraft.server.level.ServerLevel sl) {
                    sl.m_5594_(null, doll.m_20183_(), SoundEvents.f_12404_, SoundSource.PLAYERS, 1.2f, 1.2f);
                    sl.m_5594_(null, doll.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0f, 1.6f);
                    sl.m_8767_(ParticleTypes.f_235898_, doll.m_20185_(), doll.m_20186_() + 1.0, doll.m_20189_(), 25, 0.3, 0.5, 0.3, 0.05);
                }
                player.m_5661_(Component.m_237110_("message.solderix.voodoo_bound_doll", name), true);
            }
            return true;
        } else if (target instanceof ArmorStand stand) {
            net.minecraft.world.item.ItemStack mask = net.minecraft.world.item.ItemStack.f_41583_;
            // An armor stand's mask is read from a "DollMask" compound in its persistent data
            // first, then from its head slot.
            if (stand.getPersistentData().m_128441_("DollMask")) {
                mask = net.minecraft.world.item.ItemStack.m_41712_(stand.getPersistentData().m_128469_("DollMask"));
            }
            if (mask.m_41619_()) {
                mask = stand.m_6844_(EquipmentSlot.HEAD);
            }
            boolean hasPuppetMask = mask.m_150930_(ModItems.PUPPET_MASK.get());
            if (!hasPuppetMask) {
                if (level.m_5776_()) {
                    player.m_5496_(SoundEvents.f_12346_, 1.0f, 0.8f);
                } else {
                    player.m_5661_(Component.m_237115_("message.solderix.voodoo_stand_need_puppet_mask"), true);
                }
                return true;
            }
            if (!level.m_5776_()) {
                String name = stand.m_8077_() ? stand.m_7770_().getString() : "Стойка для брони";
                // Stands bind as type 1, which the use action treats as a camera target.
                bindTarget(stack, 1, name, level.m_46472_().m_135782_().toString(), 
                           stand.m_20185_(), stand.m_20186_(), stand.m_20189_(), stand.m_146908_(),
                           stand.m_20148_());
                // Stand anchors also use the UUID's most significant bits, so destroying the stand
                // clears this entry too.
                addSoulAnchor(level, player, stand.m_20148_().getMostSignificantBits(), name, 1, stand.m_20185_(), stand.m_20186_(), stand.m_20189_(), stand.m_20148_());
                if (!stand.m_8077_()) {
                    stack.m_41784_().m_128359_("BoundTargetNameKey", "entity.solderix.armor_stand");
                }
                if (level instanceof net.minecraft.server.level.ServerLevel sl) {
                    sl.m_5594_(null, stand.m_20183_(), SoundEvents.f_11675_, SoundSource.PLAYERS, 1.2f, 1.0f);
                    sl.m_5594_(null, stand.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0f, 1.6f);
                    sl.m_8767_(ParticleTypes.f_235898_, stand.m_20185_(), stand.m_20186_() + 1.2, stand.m_20189_(), 25, 0.3, 0.5, 0.3, 0.05);
                }
                player.m_5661_(Component.m_237110_("message.solderix.voodoo_bound_stand", name), true);
            }
            return true;
        }
        return false;
    }

    @Override
    public net.minecraft.world.InteractionResult m_6880_(ItemStack stack, net.minecraft.world.entity.player.Player player, net.minecraft.world.entity.LivingEntity target, net.minecraft.world.InteractionHand hand) {
        if (handleEntityBinding(stack, player, target)) {
            // Once binding has handled the click, the result is built from the client-side flag,
            // and the default interaction is skipped.
            return net.minecraft.world.InteractionResult.m_19078_(player.m_9236_().m_5776_());
        }
        return super.m_6880_(stack, player, target, hand);
    }

    @Override
    public net.minecraft.world.InteractionResult m_6225_(net.minecraft.world.item.context.UseOnContext context) {
        net.minecraft.world.level.Level level = context.m_43725_();
        net.minecraft.core.BlockPos pos = context.m_8083_();
        net.minecraft.world.entity.player.Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        BlockState state = level.m_8055_(pos);
        // Matches either the block or its block entity.
        if (state.m_60734_() instanceof MaskTableBlock || level.m_7702_(pos) instanceof MaskTableBlockEntity) {
            com.solderix.block.entity.MaskTableBlockEntity be = (com.solderix.block.entity.MaskTableBlockEntity) level.m_7702_(pos);
            // A missing block entity counts as having no puppet mask.
            boolean hasPuppetMask = be != null && be.getDisplayedItem().m_150930_(com.solderix.item.ModItems.PUPPET_MASK.get());
            if (!hasPuppetMask) {
                if (level.m_5776_()) {
                    if (player != null) player.m_5496_(SoundEvents.f_12346_, 1.0f, 0.8f);
                } else if (player != null) {
                    player.m_5661_(Component.m_237115_("message.solderix.voodoo_table_need_puppet_mask"), true);
                }
                return net.minecraft.world.InteractionResult.FAIL;
            }
            if (!level.m_5776_()) {
                // The stored yaw comes from the table's facing, and NORTH is used when the state
                // lacks that property.
                Direction facing = state.m_61138_(MaskTableBlock.FACING) ? state.m_61143_(MaskTableBlock.FACING) : Direction.NORTH;
                // Centers the anchor on the block horizontally: pos (10, 64, -3) stores (10.5, 64,
                // -2.5).
                bindTarget(stack, 2, "Стол масочника", level.m_46472_().m_135782_().toString(), 
                           pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                           facing.m_122435_(), null);
                // The table's anchor id is its packed block position, as described above.
                addSoulAnchor(level, player, pos.m_121878_(), "Стол масочника", 2, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, null);
                // Always set, because tables are always bound under their fixed name.
                stack.m_41784_().m_128359_("BoundTargetNameKey", "block.solderix.mask_table");
                if (level instanceof net.minecraft.server.level.ServerLevel sl) {
                    sl.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.2f, 1.6f);
                    sl.m_5594_(null, pos, SoundEvents.f_12404_, SoundSource.BLOCKS, 1.0f, 1.2f);
                    sl.m_8767_(ParticleTypes.f_235898_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5, 25, 0.3, 0.5, 0.3, 0.05);
                }
                if (player != null) {
                    player.m_5661_(Component.m_237115_("message.solderix.voodoo_bound_table"), true);
                }
            }
            return net.minecraft.world.InteractionResult.m_19078_(level.m_5776_());
        }
        return super.m_6225_(context);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The cooldown check runs before anything else, so a cooling item refuses even without an
        // Ego mask.
        if (player.m_36335_().m_41519_(this)) {
            if (!level.m_5776_()) {
                player.m_5661_(Component.m_237115_("message.solderix.voodoo_cooldown"), true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }
        net.minecraftforge.common.util.LazyOptional<com.solderix.capability.PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
        // The player's mask capability must hold an Ego mask; otherwise the else branch refuses
        // the use.
        if (capOpt.isPresent() && capOpt.resolve().get().getMask().m_150930_(ModItems.EGO_MASK.get())) {
            ItemStack egoMask = capOpt.resolve().get().getMask();
            // The Soul Transfer enchantment level on that mask drives everything below: it must be
            // at least 1, and it sets the duration and the amplifier.
            int transferLvl = EnchantmentHelper.m_44843_(ModEnchantments.SOUL_TRANSFER.get(), egoMask);
            if (transferLvl <= 0) {
                if (!level.m_5776_()) {
                    player.m_5661_(Component.m_237115_("message.solderix.voodoo_need_soul_transfer"), true);
                }
                return InteractionResultHolder.m_19100_(stack);
            }
            if (!isBound(stack)) {
                if (!level.m_5776_()) player.m_5661_(Component.m_237115_("message.solderix.voodoo_not_bound"), true);
                return InteractionResultHolder.m_19100_(stack);
            }
            if (!level.m_5776_() && player instanceof net.minecraft.server.level.ServerPlayer sp) {
                CompoundTag tag = stack.m_41783_();
                int type = tag.m_128451_("BoundTargetType");
                String name = tag.m_128461_("BoundTargetName");
                String dim = tag.m_128461_("BoundDim");
                double x = tag.m_128459_("BoundX");
                double y = tag.m_128459_("BoundY");
                double z = tag.m_128459_("BoundZ");
                float yaw = tag.m_128457_("BoundYaw");
                if (type == 0) {
                    // A doll binding without BoundUUID passes null to possession.
                    UUID boundUUID = tag.m_128403_("BoundUUID") ? tag.m_128342_("BoundUUID") : null;
                    // An empty stored dimension defaults to the overworld.
                    net.minecraft.resources.ResourceLocation dimLoc = new net.minecraft.resources.ResourceLocation(dim.isEmpty() ? "minecraft:overworld" : dim);
                    net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimKey = net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, dimLoc);
                    net.minecraft.server.level.ServerLevel targetLevel = sp.m_20194_() != null ? sp.m_20194_().m_129880_(dimKey) : null;
                    if (targetLevel != null) {
                        // Load the target chunk so the bound doll is present before possession
                        targetLevel.m_7726_().m_7587_((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4, net.minecraft.world.level.chunk.ChunkStatus.f_62326_, true);
                    }
                    // Hands the stored dimension, position, UUID and enchantment level to the
                    // possession routine.
                    com.solderix.network.packet.SoulTransferActionC2SPacket.performPossess(sp, dim, x, y, z, 0, 0L, boundUUID, transferLvl);
                } else if (type == 1 || type == 2) {
                    // Level 1 gives 1200 ticks (60 s), level 2 gives 3600 (180 s), and any higher
                    // level gives 7200 (360 s).
                    int durationTicks = switch (transferLvl) {
                        case 1 -> 1200;
                        case 2 -> 3600;
                        default -> 7200;
                    };
                    sp.getPersistentData().m_128379_("IsCameraObserving", true);
                    sp.m_7292_(new net.minecraft.world.effect.MobEffectInstance(com.solderix.effect.ModMobEffects.SOUL_TRANSFER.get(), durationTicks, transferLvl - 1, false, false, true));
                    // Shifts the camera 0.35 blocks along the stored yaw: yaw 0 gives offset (0,
                    // 0.35), and yaw 90 gives about (-0.35, 0).
                    double rad = Math.toRadians(yaw);
                    double offsetX = -Math.sin(rad) * 0.35;
                    double offsetZ = Math.cos(rad) * 0.35;
                    double camX = x + offsetX;
                    // Stands keep the stored y, and tables lower the camera by 0.72.
                    double camY = (type == 1) ? y : y - 0.72;
                    double camZ = z + offsetZ;
                    com.solderix.network.SoldeRixNetwork.INSTANCE.send(net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> sp), new com.solderix.network.packet.StartCameraObservationS2CPacket(name, dim, camX, camY, camZ, yaw, durationTicks, transferLvl));
                }
            }
            // Reports success once the mask, enchantment and binding checks pass, even if the
            // server branch had no ServerPlayer to act on.
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        } else {
            if (!level.m_5776_()) {
                player.m_5661_(Component.m_237115_("message.solderix.voodoo_need_ego"), true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        if (isBound(stack)) {
            CompoundTag tag = stack.m_41783_();
            int type = tag.m_128451_("BoundTargetType");
            // The tooltip tests whether the key exists rather than whether it is empty, so it
            // resolves the name slightly differently from the display name.
            Component targetNameComp = tag.m_128441_("BoundTargetNameKey") ? Component.m_237115_(tag.m_128461_("BoundTargetNameKey")) : Component.m_237113_(tag.m_128461_("BoundTargetName"));
            String dim = tag.m_128461_("BoundDim");
            double x = tag.m_128459_("BoundX");
            double y = tag.m_128459_("BoundY");
            double z = tag.m_128459_("BoundZ");
            // The dimension label is chosen by substring: ids containing "nether" or "end" get
            // those labels, and every other id is shown as the overworld.
            String dimKey = dim.contains("nether") ? "dim.solderix.nether" : (dim.contains("end") ? "dim.solderix.end" : "dim.solderix.overworld");
            Component dimComp = Component.m_237115_(dimKey);
            tooltip.add(Component.m_237110_("tooltip.solderix.voodoo_target", targetNameComp));
            Component modeComp = Component.m_237115_(type == 0 ? "tooltip.solderix.voodoo_mode_puppet" : "tooltip.solderix.voodoo_mode_camera");
            tooltip.add(Component.m_237110_("tooltip.solderix.voodoo_mode_label", modeComp));
            // The int casts truncate toward zero, so -2.5 is displayed as -2.
            tooltip.add(Component.m_237110_("tooltip.solderix.voodoo_coords", (int) x, (int) y, (int) z, dimComp));
            // An empty literal adds a blank separator line before the two hint lines.
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237115_("tooltip.solderix.voodoo_action_hint"));
            tooltip.add(Component.m_237115_("tooltip.solderix.voodoo_return_hint"));
        } else {
            tooltip.add(Component.m_237115_("tooltip.solderix.voodoo_unbound"));
            tooltip.add(Component.m_237115_("tooltip.solderix.voodoo_unbound_hint"));
        }
        super.m_7373_(stack, level, tooltip, flag);
    }
}
