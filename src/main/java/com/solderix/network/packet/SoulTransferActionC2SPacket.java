/*
 * Handles a client request that carries an action code, an anchor id, anchor details and an
 * optional entity UUID. The buffer constructor and toBytes carry it across the network, and handle
 * runs the work on the server. Action 2 ends a camera observation or soul projection, or toggles
 * Mist Step for a Dead Mask wearer. Action 3 throws the Ego Mask at the mob the player looks at,
 * or uses the Dead Mask's Soul Keeper. Other codes remove or possess one of the sender's soul
 * anchors. performPossess stores the player's inventory, gear, position and morph in
 * persistent-data tags, and returnSoulToOriginalBody reads the same keys back, so both methods
 * must agree on every Soul* tag name.
 */
package com.solderix.network.packet;

import com.solderix.capability.MorphAttributeManager;
import com.solderix.capability.PlayerMaskCapability;
import com.solderix.capability.PlayerMaskProvider;
import com.solderix.entity.ModEntities;
import com.solderix.entity.custom.ClayDollEntity;
import com.solderix.entity.custom.CopperDollEntity;
import com.solderix.entity.custom.StoneDollEntity;
import com.solderix.entity.custom.WoodenDollEntity;
import com.solderix.item.ModItems;
import com.solderix.item.custom.VoodooDollItem;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.world.SoulAnchorSavedData;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Instances never change after construction. The buffer constructor must read the fields in
 * exactly the order toBytes writes them, or every field after the first mismatch is misread.
 */
public class SoulTransferActionC2SPacket {
    /**
     * handle treats every code other than 2 and 3 as the anchor branch. In that branch only 1
     * removes and only 0 possesses, so any other code passes the Ego Mask checks and then does
     * nothing.
     */
    private final int action; // 0: Possess, 1: Remove Anchor, 2: Return / Mist Step, 3: Mask Throw / Soul Keeper
    /**
     * Looked up among the sender's own entries in SoulAnchorSavedData. Action 1 removes the entry
     * with this id, and action 0 possesses the first entry whose id equals it.
     */
    private final long anchorId;
    private final int type;
    /**
     * Can be null on the sending side. toBytes writes "minecraft:overworld" in that case, so a
     * packet built from a buffer never holds null here.
     */
    private final String dim;
    private final double x, y, z;
    /**
     * Optional. It travels as a presence flag followed by the UUID, and it decodes back to null
     * when the flag is false.
     */
    private final java.util.UUID entityUUID;

    public SoulTransferActionC2SPacket(int action, long anchorId, int type, String dim, double x, double y, double z, java.util.UUID entityUUID) {
        this.action = action;
        this.anchorId = anchorId;
        this.type = type;
        this.dim = dim;
        this.x = x;
        this.y = y;
        this.z = z;
        this.entityUUID = entityUUID;
    }

    /**
     * Reads in toBytes order: int action, long anchor id, int type, the dimension string, three
     * doubles, then a boolean. The UUID is read only when that boolean is true.
     */
    public SoulTransferActionC2SPacket(net.minecraft.network.FriendlyByteBuf buf) {
        this.action = buf.readInt();
        this.anchorId = buf.readLong();
        this.type = buf.readInt();
        this.dim = buf.m_130277_();
        this.x = buf.readDouble();
        this.y = buf.readDouble();
        this.z = buf.readDouble();
        this.entityUUID = buf.readBoolean() ? buf.m_130259_() : null;
    }

    /**
     * Mirror of the buffer constructor. Adding or reordering a field on one side without the other
     * shifts every later read.
     */
    public void toBytes(net.minecraft.network.FriendlyByteBuf buf) {
        buf.writeInt(action);
        buf.writeLong(anchorId);
        buf.writeInt(type);
        buf.m_130070_(dim != null ? dim : "minecraft:overworld");
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        // The flag tells the reader whether a UUID follows, so a null UUID costs only one boolean
        // on the wire.
        buf.writeBoolean(entityUUID != null);
        if (entityUUID != null) {
            buf.m_130077_(entityUUID);
        }
    }

    /**
     * Form used by the handler and by performPossess's toggle. With toBody false it acts only when
     * IsSoulProjected is set, so calling it while not projected does nothing.
     */
    public static void returnSoulToOriginalBody(ServerPlayer player) {
        returnSoulToOriginalBody(player, false);
    }

    /**
     * toBody: the soul touched its own dormant body. That also ends a mob possession (Soul
     * Detachment or the thrown mask), which leaves the body but no projection and swaps nothing;
     * the possessed mob (a doll with its upgrades) stays where the soul leaves it.
     */
    public static void returnSoulToOriginalBody(ServerPlayer player, boolean toBody) {
        // Separates the two kinds of return. It is true after an anchor possession set up by
        // performPossess. It is false for a mob possession, where the only sign is a recorded
        // dormant-body UUID.
        boolean projected = player.getPersistentData().m_128471_("IsSoulProjected");
        // Guard: continue only when projected, or when the caller passed toBody and a
        // SoulDormantBodyUUID exists. Example: projected false, toBody true and no dormant UUID
        // means the method returns here and changes nothing.
        if (!projected && !(toBody && player.getPersistentData().m_128403_("SoulDormantBodyUUID"))) return;
        // The flag is cleared up front. The rest of the method branches on the local projected
        // instead of the tag.
        player.getPersistentData().m_128379_("IsSoulProjected", false);

        // 1. Get the original positions and dimension from SoulOrig tags
        String origDim = player.getPersistentData().m_128461_("SoulOrigDim");
        // The position and rotation of the body the soul left. They were written by
        // performPossess, or by the mask throw when it dropped a dormant player clone.
        double origX = player.getPersistentData().m_128459_("SoulOrigX");
        double origY = player.getPersistentData().m_128459_("SoulOrigY");
        double origZ = player.getPersistentData().m_128459_("SoulOrigZ");
        float origYaw = player.getPersistentData().m_128457_("SoulOrigYaw");
        float origPitch = player.getPersistentData().m_128457_("SoulOrigPitch");
        // The morph held in the mask capability, or empty when the capability is absent. In a mob
        // possession it decides which kind of body is rebuilt.
        String morph = player.getCapability(PlayerMaskProvider.PLAYER_MASK).map(PlayerMaskCapability::getPossessedMobType).orElse("");
        // Picks the body to rebuild. A projection uses the stored anchor type. Otherwise the
        // result is 0 when the morph equals "solderix:" plus the stored doll type, meaning a
        // possessed doll, and -1 for any other mob. Example: morph "solderix:clay_doll" with
        // SoulOrigDollType "clay_doll" gives 0, and "minecraft:zombie" gives -1.
        int anchorType = projected ? player.getPersistentData().m_128451_("SoulOrigAnchorType")
                : morph.equals("solderix:" + player.getPersistentData().m_128461_("SoulOrigDollType")) ? 0 : -1;

        // An empty saved dimension becomes the overworld. If the server has no level for the key,
        // the player's current level is used instead, so the later teleport always gets a level.
        net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimKey = net.minecraft.resources.ResourceKey.m_135785_(
                net.minecraft.core.registries.Registries.f_256858_,
                new ResourceLocation(origDim.isEmpty() ? "minecraft:overworld" : origDim));
        ServerLevel origLevel = player.m_20194_().m_129880_(dimKey);
        if (origLevel == null) origLevel = player.m_284548_();

        // 2. Save current puppet's state (Inventory, Equipment, Mask, SelectedSlot)
        int dollSavedSelectedSlot = player.m_150109_().f_35977_;
        java.util.Map<EquipmentSlot, ItemStack> dollEquipment = new java.util.HashMap<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            dollEquipment.put(slot, player.m_6844_(slot).m_41777_());
        }
        // Stays empty when the capability is absent, so the rebuilt body then gets no mask.
        ItemStack dollMask = ItemStack.f_41583_;
        net.minecraftforge.common.util.LazyOptional<com.solderix.capability.PlayerMaskCapability> curCapOpt = player.getCapability(com.solderix.capability.PlayerMaskProvider.PLAYER_MASK);
        if (curCapOpt.isPresent()) {
            dollMask = curCapOpt.resolve().get().getMask().m_41777_();
        }
        ListTag currentDollInv = new ListTag();
        player.m_150109_().m_36026_(currentDollInv);

        // Clear puppet inventory
        if (projected) player.m_150109_().m_6211_();

        // 3. Restore original player inventory if present
        if (player.getPersistentData().m_128441_("SoulSavedPlayerInv")) {
            ListTag saved = player.getPersistentData().m_128437_("SoulSavedPlayerInv", 10);
            player.m_150109_().m_36035_(saved);
            player.getPersistentData().m_128473_("SoulSavedPlayerInv");
        }

        // 3b. Restore original hotbar slot
        if (player.getPersistentData().m_128441_("SoulOrigSelectedSlot")) {
            // Clamped to the hotbar range 0 to 8, so a stored 12 becomes 8 and a stored -3 becomes
            // 0. The carried-item packet keeps the client's selected slot in step with the server.
            int origSlot = Math.max(0, Math.min(8, player.getPersistentData().m_128451_("SoulOrigSelectedSlot")));
            player.m_150109_().f_35977_ = origSlot;
            player.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket(origSlot));
            player.getPersistentData().m_128473_("SoulOrigSelectedSlot");
        }

        // 4. Respawn the possessed body depending on anchor type
        java.util.UUID newEntityUUID = null;
        // The vacated body reappears where the player stands now, in the player's current level,
        // which can differ from origLevel.
        double spawnedX = player.m_20185_();
        double spawnedY = player.m_20186_();
        double spawnedZ = player.m_20189_();
        String spawnedDim = player.m_284548_().m_46472_().m_135782_().toString();

        // Guard post values start at the current position, yaw and stored pose. The doll branch
        // replaces them from saved tags, and the anchor branches further down read them.
        boolean dollHasGuardianCore = false;
        double guardPostX = spawnedX;
        double guardPostY = spawnedY;
        double guardPostZ = spawnedZ;
        float guardPostYaw = player.m_146908_();
        int guardPostPose = player.getPersistentData().m_128451_("SoulOrigDollPose");

        // Rebuilds the possessed doll as a new entity of the stored subtype. An empty or
        // unrecognised SoulOrigDollType produces a plain wooden doll.
        if (anchorType == 0) {
            // Wooden Doll
            String dollType = player.getPersistentData().m_128461_("SoulOrigDollType");
            WoodenDollEntity doll;
            if ("copper_doll".equals(dollType)) {
                doll = new CopperDollEntity(ModEntities.COPPER_DOLL.get(), player.m_284548_());
            } else if ("clay_doll".equals(dollType)) {
                doll = new ClayDollEntity(ModEntities.CLAY_DOLL.get(), player.m_284548_());
            } else if ("stone_doll".equals(dollType)) {
                StoneDollEntity stoneDoll = new StoneDollEntity(ModEntities.STONE_DOLL.get(), player.m_284548_());
                // Stone dolls also get back the placed-by-player flag saved when the possession
                // began.
                stoneDoll.setPlacedByPlayer(player.getPersistentData().m_128471_("SoulOrigDollPlacedByPlayer"));
                doll = stoneDoll;
            } else {
                doll = new WoodenDollEntity(ModEntities.WOODEN_DOLL.get(), player.m_284548_());
            }
            // Upgrades saved at possession are applied to the new doll and the tag is removed, so
            // a later body does not inherit them.
            if (player.getPersistentData().m_128441_("SoulPossessedDollUpgrades")) {
                net.minecraft.nbt.ListTag savedUpgs = player.getPersistentData().m_128437_("SoulPossessedDollUpgrades", 8);
                doll.setUpgradesFromListTag(savedUpgs);
                player.getPersistentData().m_128473_("SoulPossessedDollUpgrades");
            }
            // Read only after the upgrades are applied, because the guardian check depends on
            // them.
            dollHasGuardianCore = doll.hasUpgrade("guardian_core");

            // Prefers the guard post copied from the doll at possession. Without it, the guard
            // post falls back to the doll's original position, its initial yaw and its stored
            // pose. Each coordinate falls back further to the current player position when its tag
            // is absent.
            if (player.getPersistentData().m_128441_("SoulPossessedDollGuardPostX")) {
                guardPostX = player.getPersistentData().m_128459_("SoulPossessedDollGuardPostX");
                guardPostY = player.getPersistentData().m_128459_("SoulPossessedDollGuardPostY");
                guardPostZ = player.getPersistentData().m_128459_("SoulPossessedDollGuardPostZ");
                guardPostYaw = player.getPersistentData().m_128457_("SoulPossessedDollGuardPostYaw");
                guardPostPose = player.getPersistentData().m_128441_("SoulPossessedDollGuardPostPose")
                    ? player.getPersistentData().m_128451_("SoulPossessedDollGuardPostPose")
                    : player.getPersistentData().m_128451_("SoulOrigDollPose");
            } else {
                guardPostX = player.getPersistentData().m_128441_("SoulPossessedDollOrigX") ? player.getPersistentData().m_128459_("SoulPossessedDollOrigX") : spawnedX;
                guardPostY = player.getPersistentData().m_128441_("SoulPossessedDollOrigY") ? player.getPersistentData().m_128459_("SoulPossessedDollOrigY") : spawnedY;
                guardPostZ = player.getPersistentData().m_128441_("SoulPossessedDollOrigZ") ? player.getPersistentData().m_128459_("SoulPossessedDollOrigZ") : spawnedZ;
                guardPostYaw = player.getPersistentData().m_128441_("DollPossessInitialYaw") ? player.getPersistentData().m_128457_("DollPossessInitialYaw") : player.m_146908_();
                guardPostPose = player.getPersistentData().m_128451_("SoulOrigDollPose");
            }
            doll.setGuardPost(guardPostX, guardPostY, guardPostZ, guardPostYaw, guardPostPose);

            // Apply guardian core AI: if the player moved more than 0.5 blocks (but no more than 36) from the guard post, engage walking guard mode
            double dx = spawnedX - guardPostX;
            double dy = spawnedY - guardPostY;
            double dz = spawnedZ - guardPostZ;
            // Squared distance avoids a square root, and the limits 0.25 and 1296 are the squares
            // of the 0.5 and 36 block limits. Example: a player 3 blocks east of the post gives
            // distSq 9, so the doll spawns at the player and walks back.
            double distSq = dx * dx + dy * dy + dz * dz;

            if (dollHasGuardianCore) {
                if (distSq <= 0.25) {
                    // Player returned and stayed within 0.5 block radius of guard post, spawn rigidly at guard post
                    doll.m_7678_(guardPostX, guardPostY, guardPostZ, guardPostYaw, 0.0F);
                    doll.m_146922_(guardPostYaw);
                    doll.m_5616_(guardPostYaw);
                    doll.m_5618_(guardPostYaw);
                    doll.f_19859_ = guardPostYaw;
                    doll.f_20886_ = guardPostYaw;
                    doll.f_20884_ = guardPostYaw;
                    doll.setPoseIndex(guardPostPose);
                    // The guardian stays inactive because the doll already stands at its post.
                    doll.setGuardianActive(false);
                } else if (distSq > 1296.0) {
                    // The player moved far away (>36 blocks) during possession, don't keep pathfinding, just spawn at guard post
                    doll.m_7678_(guardPostX, guardPostY, guardPostZ, guardPostYaw, 0.0F);
                    doll.m_146922_(guardPostYaw);
                    doll.m_5616_(guardPostYaw);
                    doll.m_5618_(guardPostYaw);
                    doll.f_19859_ = guardPostYaw;
                    doll.f_20886_ = guardPostYaw;
                    doll.f_20884_ = guardPostYaw;
                    doll.setPoseIndex(guardPostPose);
                    doll.setGuardianActive(false);
                } else {
                    // Player is nearby (within 36 blocks, but further than 0.5 blocks), spawn at player position and walk to guard post
                    doll.m_7678_(spawnedX, spawnedY, spawnedZ, player.m_146908_(), player.m_146909_());
                    doll.m_5616_(player.m_146908_());
                    doll.m_5618_(player.m_146908_());
                    doll.setPoseIndex(guardPostPose);
                    
                    // Guardian mode is switched on and the navigator is given the post as its
                    // target at 1.25. This branch is reached only for distances between 0.5 and 36
                    // blocks.
                    doll.setGuardianActive(true);
                    doll.m_21573_().m_26519_(guardPostX, guardPostY, guardPostZ, 1.25);
                }
            } else {
                // Doll without Guardian Core: reappears where the soul was recalled from
                doll.m_7678_(spawnedX, spawnedY, spawnedZ, player.m_146908_(), player.m_146909_());
                doll.m_5616_(player.m_146908_());
                doll.m_5618_(player.m_146908_());
                doll.setPoseIndex(guardPostPose);
            }

            // Transfer the player's current equipped items back to the doll (a mob possession kept its own)
            if (projected) {
                for (EquipmentSlot slot : EquipmentSlot.values()) {
                    doll.m_8061_(slot, dollEquipment.getOrDefault(slot, ItemStack.f_41583_));
                }
                doll.setDollMask(!dollMask.m_41619_() ? dollMask : ItemStack.f_41583_);
                doll.getPersistentData().m_128405_("DollSelectedSlot", dollSavedSelectedSlot);
                doll.getPersistentData().m_128365_("DollInventory", currentDollInv);
            }
            // Spawned in the player's current level. Its UUID is what the anchor and bound voodoo
            // dolls are pointed at below.
            player.m_284548_().m_7967_(doll);
            newEntityUUID = doll.m_20148_();
        } else if (anchorType == 1) {
            // Armor Stand
            ArmorStand stand = new ArmorStand(player.m_284548_(), spawnedX, spawnedY, spawnedZ);
            stand.m_7678_(spawnedX, spawnedY, spawnedZ, player.m_146908_(), player.m_146909_());
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                stand.m_8061_(slot, dollEquipment.getOrDefault(slot, ItemStack.f_41583_));
            }
            if (!dollMask.m_41619_()) {
                stand.getPersistentData().m_128365_("DollMask", dollMask.m_41739_(new CompoundTag()));
            }
            player.m_284548_().m_7967_(stand);
            newEntityUUID = stand.m_20148_();
        } else if (anchorType == -1 && !morph.isEmpty()) {
            // Any other possessed mob is left weakened where the soul leaves it, as the throw-back leaves it
            net.minecraft.world.entity.EntityType<?> morphType = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(morph));
            if (morphType != null && morphType.m_20615_(player.m_284548_()) instanceof LivingEntity body) {
                body.m_7678_(spawnedX, spawnedY, spawnedZ, player.m_146908_(), player.m_146909_());
                if (body instanceof net.minecraft.world.entity.Mob mob) mob.m_21530_();
                // The mob is left weak: health at most 4, or its maximum if lower, plus two
                // 40-tick effects at amplifier 4.
                body.m_21153_(Math.min(4.0f, body.m_21233_()));
                body.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 4, false, false, true));
                body.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 4, false, false, true));
                player.m_284548_().m_7967_(body);
            }
        }

        // 5. Despawn dormant body if it exists
        if (player.getPersistentData().m_128403_("SoulDormantBodyUUID")) {
            java.util.UUID dormantUUID = player.getPersistentData().m_128342_("SoulDormantBodyUUID");
            Entity d = origLevel.m_8791_(dormantUUID);
            if (d != null) d.m_146870_();
            player.getPersistentData().m_128473_("SoulDormantBodyUUID");
        }

        // Fallback sweep for any stray dormant body clones owned by this player
        java.util.List<LivingEntity> clones = origLevel.m_45976_(LivingEntity.class,
            new net.minecraft.world.phys.AABB(origX - 32, origY - 32, origZ - 32, origX + 32, origY + 32, origZ + 32));
        for (LivingEntity c : clones) {
            if (c.getPersistentData().m_128471_("IsDormantPlayerBody") &&
                    c.getPersistentData().m_128403_("OriginalPlayerUUID") &&
                    player.m_20148_().equals(c.getPersistentData().m_128342_("OriginalPlayerUUID"))) {
                c.m_146870_();
            }
        }

        if (newEntityUUID != null) {
            // Identity and starting position of the body the soul entered. They are used to match
            // the anchors and voodoo dolls that pointed at it.
            java.util.UUID possessedUUID = player.getPersistentData().m_128441_("SoulPossessedDollUUID")
                ? player.getPersistentData().m_128342_("SoulPossessedDollUUID") : null;
            double pOrigX = player.getPersistentData().m_128459_("SoulPossessedDollOrigX");
            double pOrigY = player.getPersistentData().m_128459_("SoulPossessedDollOrigY");
            double pOrigZ = player.getPersistentData().m_128459_("SoulPossessedDollOrigZ");
            // A guardian doll is recorded at its post rather than at its spawn point, since it
            // either stands there or walks there.
            double targetBoundX = dollHasGuardianCore ? guardPostX : spawnedX;
            double targetBoundY = dollHasGuardianCore ? guardPostY : spawnedY;
            double targetBoundZ = dollHasGuardianCore ? guardPostZ : spawnedZ;
            // The possessed doll's soul anchor follows it to the body put back, whether or not a voodoo doll names it.
            SoulAnchorSavedData anchors = SoulAnchorSavedData.get(player.m_284548_());
            // Finds the server anchor that named the possessed doll's UUID. It is replaced by a
            // new anchor keyed by the new entity's high UUID bits, keeping the old name, the
            // anchor type and the target position.
            SoulAnchorSavedData.AnchorEntry possessedAnchor = anchors.getAnchors(player.m_20148_()).stream()
                .filter(a -> possessedUUID != null && possessedUUID.equals(a.entityUUID)).findFirst().orElse(null);
            if (possessedAnchor != null) {
                anchors.removeAnchor(player.m_20148_(), possessedAnchor.id);
                VoodooDollItem.addSoulAnchor(player.m_284548_(), player, newEntityUUID.getMostSignificantBits(), possessedAnchor.name, anchorType, targetBoundX, targetBoundY, targetBoundZ, newEntityUUID);
            }
            // Scans every inventory slot for bound voodoo dolls of the same target type. A doll is
            // repointed if it named the old entity by UUID, or if its bound position lies within
            // 2.5 blocks of the doll's original spot on every axis. Example: bound (10, 64, 10)
            // against original (11.5, 64, 9) matches by position.
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack st = player.m_150109_().m_8020_(i);
                if (st.m_150930_(ModItems.VOODOO_DOLL.get()) && VoodooDollItem.isBound(st)) {
                    CompoundTag t = st.m_41783_();
                    if (t.m_128451_("BoundTargetType") == anchorType) {
                        boolean matchesUUID = possessedUUID != null && t.m_128403_("BoundUUID")
                            && possessedUUID.equals(t.m_128342_("BoundUUID"));
                        boolean matchesPos = Math.abs(t.m_128459_("BoundX") - pOrigX) < 2.5
                            && Math.abs(t.m_128459_("BoundY") - pOrigY) < 2.5
                            && Math.abs(t.m_128459_("BoundZ") - pOrigZ) < 2.5;
                        if (matchesUUID || matchesPos) {
                            // The item's soul anchor follows it to the body put back.
                            if (t.m_128403_("BoundUUID")) SoulAnchorSavedData.get(player.m_284548_()).removeAnchor(player.m_20148_(), t.m_128342_("BoundUUID").getMostSignificantBits());
                            VoodooDollItem.addSoulAnchor(player.m_284548_(), player, newEntityUUID.getMostSignificantBits(), t.m_128461_("BoundTargetName"), anchorType, targetBoundX, targetBoundY, targetBoundZ, newEntityUUID);
                            // The item tag is then rewritten with the new UUID, the target
                            // position and the player's current dimension.
                            t.m_128362_("BoundUUID", newEntityUUID);
                            t.m_128347_("BoundX", targetBoundX);
                            t.m_128347_("BoundY", targetBoundY);
                            t.m_128347_("BoundZ", targetBoundZ);
                            t.m_128359_("BoundDim", spawnedDim);
                        }
                    }
                }
            }
            // The possessed-doll tags are removed once a body has been restored, so the next
            // possession starts from fresh values.
            player.getPersistentData().m_128473_("SoulPossessedDollUUID");
            player.getPersistentData().m_128473_("SoulPossessedDollOrigX");
            player.getPersistentData().m_128473_("SoulPossessedDollOrigY");
            player.getPersistentData().m_128473_("SoulPossessedDollOrigZ");
            player.getPersistentData().m_128473_("SoulPossessedDollGuardPostX");
            player.getPersistentData().m_128473_("SoulPossessedDollGuardPostY");
            player.getPersistentData().m_128473_("SoulPossessedDollGuardPostZ");
            player.getPersistentData().m_128473_("SoulPossessedDollGuardPostYaw");
            player.getPersistentData().m_128473_("SoulPossessedDollGuardPostPose");
        }

        // 6. Restore original player at their return location
        player.m_8999_(origLevel, origX, origY, origZ, origYaw, origPitch);

        // 7. Restore original morph state and mask
        String origMorphType = player.getPersistentData().m_128461_("SoulOrigMorphType");
        // A doll morph saved as the original is discarded, so the player never returns still
        // shaped as a doll.
        if (origMorphType != null && origMorphType.contains("doll")) {
            origMorphType = ""; // Fallback to un-morphed!
        }
        // These doll tags are removed on every return, including mob possessions where nothing was
        // rebound.
        player.getPersistentData().m_128473_("SoulPossessedDollUpgrades");
        player.getPersistentData().m_128473_("SoulOrigDollType");
        player.getPersistentData().m_128473_("SoulOrigDollPlacedByPlayer");
        player.getPersistentData().m_128473_("SoulOrigDollPose");
        
        // A projection starts from no mask, and a mob possession keeps the mask it wore. In both
        // cases the mask performPossess saved replaces it when that tag exists, and the tag is
        // then removed.
        ItemStack restoredMask = projected ? ItemStack.f_41583_ : dollMask;
        if (player.getPersistentData().m_128441_("SoulSavedPlayerMask")) {
            restoredMask = ItemStack.m_41712_(player.getPersistentData().m_128469_("SoulSavedPlayerMask"));
            player.getPersistentData().m_128473_("SoulSavedPlayerMask");
        }
        
        // Effectively final copies, so the capability lambda below can capture them.
        ItemStack finalMask = restoredMask;
        String finalOrigMorph = origMorphType != null ? origMorphType : "";
        
        // Remove Soul Transfer effect
        player.m_21195_(com.solderix.effect.ModMobEffects.SOUL_TRANSFER.get());

        // Resets the capability to the restored mask and morph and clears the upgrades. It then
        // applies or clears morph attributes to match, and syncs tracking clients with pose 0 and
        // no upgrades.
        player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> {
            cap.setMask(finalMask);
            cap.setPossessedMobType(finalOrigMorph);
            cap.setDollUpgrades("");
            
            if (!finalOrigMorph.isEmpty()) {
                MorphAttributeManager.applyMorphAttributes(player, finalOrigMorph);
            } else {
                MorphAttributeManager.clearMorphAttributes(player);
            }
            SoldeRixNetwork.syncMaskToTracking(player, cap.getMask(), finalOrigMorph, cap.getSoulVessel(), 0, "");
        });

        // Sound and particles play at the return point in origLevel, not where the puppet stood.
        origLevel.m_5594_(null, new BlockPos((int)origX, (int)origY, (int)origZ), 
                SoundEvents.f_12404_, SoundSource.PLAYERS, 1.2f, 1.2f);
        origLevel.m_8767_(ParticleTypes.f_235898_, origX, origY + 1.0, origZ, 35, 0.4, 0.6, 0.4, 0.05);

        // Apply a 10 second Voodoo Doll cooldown after unpossessing
        player.m_36335_().m_41524_(ModItems.VOODOO_DOLL.get(), 200);

        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.soul_returned"), true);
    }

    /**
     * The work is queued with enqueueWork rather than run directly. The method always returns
     * true, even when a check inside the queued work refuses the action.
     */
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sending player there is nobody to act on, so the queued work stops.
            if (player == null) return;

            // Action 2 has three meanings. It ends an observation or projection if one is active.
            // Otherwise it toggles Mist Step when a Dead Mask is worn. Failing both, it tries a
            // soul return.
            if (action == 2) {
                // Camera observing mode or actual soul possession case!
                if (player.getPersistentData().m_128471_("IsCameraObserving") || player.getPersistentData().m_128471_("IsSoulProjected")) {
                    // The effect and the observing flag are cleared here because
                    // returnSoulToOriginalBody does not touch IsCameraObserving. For observation
                    // without a projection, the return call then stops at its guard.
                    player.m_21195_(com.solderix.effect.ModMobEffects.SOUL_TRANSFER.get());
                    player.getPersistentData().m_128379_("IsCameraObserving", false);
                    returnSoulToOriginalBody(player);
                } else {
                    // Mist Step case - verify wearing Dead Mask with the Mist Step enchantment
                    ItemStack wornMask = ItemStack.f_41583_;
                    net.minecraftforge.common.util.LazyOptional<com.solderix.capability.PlayerMaskCapability> maskCap = player.getCapability(com.solderix.capability.PlayerMaskProvider.PLAYER_MASK);
                    if (maskCap.isPresent()) {
                        wornMask = maskCap.resolve().get().getMask();
                    }
                    if (wornMask.m_41619_() && player.m_6844_(EquipmentSlot.HEAD).m_150930_(ModItems.DEAD_MASK.get())) {
                        wornMask = player.m_6844_(EquipmentSlot.HEAD);
                    }

                    // The Mist Step level comes from the enchantment on whichever Dead Mask was
                    // found. Level 0 only shows a hint message.
                    if (!wornMask.m_41619_() && wornMask.m_150930_(ModItems.DEAD_MASK.get())) {
                        int mistLvl = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(
                            com.solderix.enchantment.ModEnchantments.MIST_STEP.get(), wornMask);
                        if (mistLvl > 0) {
                            triggerMistStep(player, mistLvl);
                        } else {
                            player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.mist_need_mist_step"), true);
                        }
                    } else {
                        // No Dead Mask: a return is tried, which does nothing unless the soul is
                        // projected.
                        returnSoulToOriginalBody(player);
                    }
                }
            } else if (action == 3) {
                // Mask Throw: throws Ego Mask as a projectile at targeted entity
                ItemStack wornMask = player.m_6844_(EquipmentSlot.HEAD);
                LazyOptional<PlayerMaskCapability> capOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
                if (wornMask.m_41619_() && capOpt.isPresent()) {
                    wornMask = capOpt.resolve().get().getMask();
                }

                if (wornMask.m_150930_(ModItems.EGO_MASK.get())) {
                    int throwLvl = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(
                            com.solderix.enchantment.ModEnchantments.MASK_THROW.get(), wornMask);
                    if (throwLvl <= 0) {
                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.throw_need_mask_throw"), true);
                        player.m_6330_(net.minecraft.sounds.SoundEvents.f_12507_, net.minecraft.sounds.SoundSource.PLAYERS, 0.8F, 1.0F);
                        return;
                    }

                    // The cooldown is counted in ticks and shown in seconds. Example: 130 ticks
                    // shows "6.5".
                    int throwCd = player.getPersistentData().m_128451_("MaskThrowCooldown");
                    if (throwCd > 0) {
                        player.m_5661_(net.minecraft.network.chat.Component.m_237110_("message.solderix.throw_cooldown", java.lang.String.format(java.util.Locale.ROOT, "%.1f", throwCd / 20.0f)), true);
                        player.m_6330_(net.minecraft.sounds.SoundEvents.f_12507_, net.minecraft.sounds.SoundSource.PLAYERS, 0.8F, 1.0F);
                        return;
                    }

                    // Let's raycast to find the targeted entity (32 block range)
                    net.minecraft.world.phys.Vec3 eyePos = player.m_20299_(1.0F);
                    net.minecraft.world.phys.Vec3 lookVec = player.m_20154_();
                    net.minecraft.world.phys.Vec3 endPos = eyePos.m_82549_(lookVec.m_82490_(32.0));

                    // Candidates come from the player's bounding box stretched 32 blocks along the
                    // look vector and grown by 2. Each living non-player candidate is then tested
                    // by intersecting the eye-to-end segment with its box grown by 0.5.
                    net.minecraft.world.phys.AABB searchBox = player.m_20191_().m_82369_(lookVec.m_82490_(32.0)).m_82400_(2.0);
                    LivingEntity hitTarget = null;
                    // Keeps the candidate whose hit point is nearest the eye. closestDist starts
                    // at 1024 and shrinks with each closer hit.
                    double closestDist = 1024.0;

                    java.util.List<Entity> nearby = player.m_284548_().m_6249_(player, searchBox, e -> (e instanceof LivingEntity) && e.m_6084_() && !(e instanceof Player));
                    for (Entity e : nearby) {
                        net.minecraft.world.phys.AABB aabb = e.m_20191_().m_82400_(0.5);
                        java.util.Optional<net.minecraft.world.phys.Vec3> hit = aabb.m_82371_(eyePos, endPos);
                        if (hit.isPresent()) {
                            double d = eyePos.m_82557_(hit.get());
                            if (d < closestDist) {
                                closestDist = d;
                                hitTarget = (LivingEntity) e;
                            }
                        }
                    }

                    if (hitTarget == null) {
                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.throw_need_target"), true);
                        player.m_6330_(net.minecraft.sounds.SoundEvents.f_12507_, net.minecraft.sounds.SoundSource.PLAYERS, 0.8F, 1.0F);
                        return;
                    }

                    // A non-humanoid target needs Beast Possession, either on the worn mask or on
                    // any Ego Mask in the inventory. The inventory scan only sets beastLvl to 1 as
                    // a pass flag.
                    boolean isHumanoid = com.solderix.events.ModEvents.isHumanoidEntity(hitTarget);
                    int beastLvl = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(
                            com.solderix.enchantment.ModEnchantments.BEAST_POSSESSION.get(), wornMask);
                    if (!isHumanoid && beastLvl <= 0) {
                        // check inventory
                        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                            ItemStack st = player.m_150109_().m_8020_(i);
                            if (st.m_150930_(ModItems.EGO_MASK.get())) {
                                if (net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(
                                    com.solderix.enchantment.ModEnchantments.BEAST_POSSESSION.get(), st) > 0) {
                                    beastLvl = 1;
                                    break;
                                }
                            }
                        }
                    }

                    if (!isHumanoid && beastLvl <= 0) {
                        player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0F, 0.7F);
                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.possession_requires_beast_enchant"), true);
                        return;
                    }

                    float maxHp = hitTarget.m_21233_();
                    float currentHp = hitTarget.m_21223_();
                    boolean isDoll = hitTarget instanceof com.solderix.entity.custom.WoodenDollEntity;
                    float requiredThreshold = com.solderix.events.ModEvents.getPossessionHpThreshold(hitTarget);
                    // Dolls always pass. Any other target must be at or below its threshold
                    // fraction of maximum health. Example: max 20 with threshold 0.25 needs
                    // current health of 5 or less.
                    boolean isHpReady = isDoll || (currentHp <= maxHp * requiredThreshold);

                    if (!isHpReady) {
                        player.m_5496_(net.minecraft.sounds.SoundEvents.f_12346_, 1.0F, 1.5F);
                        // Bosses get a different refusal message but face the same health rule.
                        if (com.solderix.events.ModEvents.isBossEntity(hitTarget)) {
                            player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.boss_resist"), true);
                        } else {
                            player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.possession_failed_hp"), true);
                        }
                        return;
                    }

                    // Success!
                    ServerLevel serverLevel = player.m_284548_();
                    // The player's position and rotation are captured before anything moves. They
                    // are used for the body left behind and the dormant-player tags.
                    double origX = player.m_20185_();
                    double origY = player.m_20186_();
                    double origZ = player.m_20189_();
                    float origYaw = player.m_146908_();
                    float origPitch = player.m_146909_();

                    serverLevel.m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_12520_, net.minecraft.sounds.SoundSource.PLAYERS, 1.5F, 1.2F);
                    serverLevel.m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_215771_, net.minecraft.sounds.SoundSource.PLAYERS, 1.2F, 1.4F);

                    // 1. Let's get the mask to throw (count is exactly 1)
                    ItemStack maskToSet = wornMask.m_41777_();
                    maskToSet.m_41764_(1);

                    // 2. Spawn body clone, unless Spider Escape smooth transition is active
                    String prevMorph = player.getCapability(PlayerMaskProvider.PLAYER_MASK).map(PlayerMaskCapability::getPossessedMobType).orElse("");
                    // Spider Escape counts as active through its flag or through the spider mask
                    // morph. In that case no old body is dropped, and the escape timer and three
                    // effects are cleared instead.
                    boolean isSpiderEscape = player.getPersistentData().m_128471_("SpiderEscapeActive") || "solderix:spider_mask".equals(prevMorph);
                    
                    if (isSpiderEscape) {
                        // Smooth Spider Escape transition - no body drop!
                        player.getPersistentData().m_128379_("SpiderEscapeActive", false);
                        player.getPersistentData().m_128405_("SpiderEscapeTimer", 0);
                        player.m_21195_(net.minecraft.world.effect.MobEffects.f_19596_);
                        player.m_21195_(net.minecraft.world.effect.MobEffects.f_19603_);
                        player.m_21195_(net.minecraft.world.effect.MobEffects.f_19611_);
                    } else {
                        // The body left behind matches the previous morph: a doll subtype found by
                        // substring, or else the registered entity. With no morph, or one that
                        // cannot be built, a wooden doll becomes the dormant player body.
                        LivingEntity oldBodyClone = null;
                        if (prevMorph != null && !prevMorph.isEmpty()) {
                            if (prevMorph.contains("copper_doll")) {
                                oldBodyClone = new com.solderix.entity.custom.CopperDollEntity(ModEntities.COPPER_DOLL.get(), serverLevel);
                            } else if (prevMorph.contains("clay_doll")) {
                                oldBodyClone = new com.solderix.entity.custom.ClayDollEntity(ModEntities.CLAY_DOLL.get(), serverLevel);
                            } else if (prevMorph.contains("wooden_doll")) {
                                oldBodyClone = new WoodenDollEntity(ModEntities.WOODEN_DOLL.get(), serverLevel);
                            } else {
                                net.minecraft.world.entity.EntityType<?> morphType = ForgeRegistries.ENTITY_TYPES.getValue(
                                        new ResourceLocation(prevMorph));
                                if (morphType != null) {
                                    Entity e = morphType.m_20615_(serverLevel);
                                    if (e instanceof LivingEntity living) {
                                        oldBodyClone = living;
                                    }
                                }
                            }
                        }
                        // Only this path records SoulDormantBodyUUID and the SoulOrig position
                        // tags, which the toBody path of returnSoulToOriginalBody needs.
                        // SoulOrigMorphType is stored empty, so that return leaves the player
                        // unmorphed.
                        if (oldBodyClone == null) {
                            WoodenDollEntity playerClone = new WoodenDollEntity(ModEntities.WOODEN_DOLL.get(), serverLevel);
                            playerClone.setDormantPlayerBody(player.m_20148_(), player.m_6302_(), ItemStack.f_41583_);
                            oldBodyClone = playerClone;

                            // Setup dormant player clone tracking data
                            player.getPersistentData().m_128362_("SoulDormantBodyUUID", playerClone.m_20148_());
                            player.getPersistentData().m_128347_("SoulOrigX", origX);
                            player.getPersistentData().m_128347_("SoulOrigY", origY);
                            player.getPersistentData().m_128347_("SoulOrigZ", origZ);
                            player.getPersistentData().m_128350_("SoulOrigYaw", origYaw);
                            player.getPersistentData().m_128350_("SoulOrigPitch", origPitch);
                            player.getPersistentData().m_128359_("SoulOrigDim", serverLevel.m_46472_().m_135782_().toString());
                            player.getPersistentData().m_128359_("SoulOrigMorphType", "");
                        } else if (oldBodyClone instanceof WoodenDollEntity wDoll) {
                            wDoll.clearDormantPlayerBody();
                            wDoll.setDollMask(ItemStack.f_41583_);
                            if (wDoll instanceof StoneDollEntity stoneDoll) {
                                stoneDoll.setPlacedByPlayer(player.getPersistentData().m_128471_("SoulOrigDollPlacedByPlayer"));
                            }
                            
                            // Restore doll upgrades
                            if (player.getPersistentData().m_128441_("SoulPossessedDollUpgrades")) {
                                net.minecraft.nbt.ListTag savedUpgs = player.getPersistentData().m_128437_("SoulPossessedDollUpgrades", 8);
                                wDoll.setUpgradesFromListTag(savedUpgs);
                                player.getPersistentData().m_128473_("SoulPossessedDollUpgrades");
                            }
                            boolean dollHasGuardianCore = wDoll.hasUpgrade("guardian_core");

                            double guardPostX = player.getPersistentData().m_128441_("SoulPossessedDollGuardPostX")
                                ? player.getPersistentData().m_128459_("SoulPossessedDollGuardPostX")
                                : player.getPersistentData().m_128441_("SoulPossessedDollOrigX") ? player.getPersistentData().m_128459_("SoulPossessedDollOrigX") : origX;
                            double guardPostY = player.getPersistentData().m_128441_("SoulPossessedDollGuardPostY")
                                ? player.getPersistentData().m_128459_("SoulPossessedDollGuardPostY")
                                : player.getPersistentData().m_128441_("SoulPossessedDollOrigY") ? player.getPersistentData().m_128459_("SoulPossessedDollOrigY") : origY;
                            double guardPostZ = player.getPersistentData().m_128441_("SoulPossessedDollGuardPostZ")
                                ? player.getPersistentData().m_128459_("SoulPossessedDollGuardPostZ")
                                : player.getPersistentData().m_128441_("SoulPossessedDollOrigZ") ? player.getPersistentData().m_128459_("SoulPossessedDollOrigZ") : origZ;
                            float guardPostYaw = player.getPersistentData().m_128441_("SoulPossessedDollGuardPostYaw")
                                ? player.getPersistentData().m_128457_("SoulPossessedDollGuardPostYaw")
                                : player.getPersistentData().m_128441_("DollPossessInitialYaw") ? player.getPersistentData().m_128457_("DollPossessInitialYaw") : origYaw;
                            int guardPostPose = player.getPersistentData().m_128441_("SoulPossessedDollGuardPostPose")
                                ? player.getPersistentData().m_128451_("SoulPossessedDollGuardPostPose")
                                : player.getPersistentData().m_128451_("SoulOrigDollPose");

                            wDoll.setGuardPost(guardPostX, guardPostY, guardPostZ, guardPostYaw, guardPostPose);

                            double dx = origX - guardPostX;
                            double dy = origY - guardPostY;
                            double dz = origZ - guardPostZ;
                            // Same guardian rule as on return. Within 0.5 blocks or beyond 36 it
                            // is set at the post. In between, it starts at the throw position and
                            // walks back.
                            double distSq = dx * dx + dy * dy + dz * dz;

                            if (dollHasGuardianCore) {
                                if (distSq <= 0.25 || distSq > 1296.0) {
                                    wDoll.m_7678_(guardPostX, guardPostY, guardPostZ, guardPostYaw, 0.0F);
                                    wDoll.m_146922_(guardPostYaw);
                                    wDoll.m_5616_(guardPostYaw);
                                    wDoll.m_5618_(guardPostYaw);
                                    wDoll.f_19859_ = guardPostYaw;
                                    wDoll.f_20886_ = guardPostYaw;
                                    wDoll.f_20884_ = guardPostYaw;
                                    wDoll.setPoseIndex(guardPostPose);
                                    wDoll.setGuardianActive(false);
                                } else {
                                    wDoll.m_7678_(origX, origY, origZ, origYaw, origPitch);
                                    wDoll.m_5616_(origYaw);
                                    wDoll.m_5618_(origYaw);
                                    wDoll.setPoseIndex(guardPostPose);
                                    
                                    wDoll.setGuardianActive(true);
                                    wDoll.m_21573_().m_26519_(guardPostX, guardPostY, guardPostZ, 1.25);
                                }
                            } else {
                                // Doll without Guardian Core: stays where the player was standing
                                wDoll.m_7678_(origX, origY, origZ, origYaw, origPitch);
                                wDoll.m_5616_(origYaw);
                                wDoll.m_5618_(origYaw);
                                wDoll.setPoseIndex(guardPostPose);
                            }
                        } else {
                            // Clear leftover dormant body and puppet tags from a vanilla mob body
                            oldBodyClone.getPersistentData().m_128473_("IsDormantPlayerBody");
                            oldBodyClone.getPersistentData().m_128473_("OriginalPlayerUUID");
                            oldBodyClone.getPersistentData().m_128473_("OriginalPlayerName");
                            oldBodyClone.getPersistentData().m_128473_("DormantBodyMask");
                            oldBodyClone.getPersistentData().m_128473_("DollMask");
                            oldBodyClone.getPersistentData().m_128473_("IsPuppet");
                            oldBodyClone.getPersistentData().m_128473_("PuppetMaster");
                        }
                        oldBodyClone.m_7678_(origX, origY, origZ, origYaw, origPitch);
                        oldBodyClone.m_5616_(player.m_6080_());
                        oldBodyClone.m_5618_(player.f_20883_);
                        oldBodyClone.m_6593_(null);
                        oldBodyClone.m_20340_(false);
                        
                        // Clear the old body's equipment
                        for (EquipmentSlot slot : EquipmentSlot.values()) {
                            oldBodyClone.m_8061_(slot, ItemStack.f_41583_);
                        }
                        
                        if (oldBodyClone instanceof net.minecraft.world.entity.Mob mob) {
                            mob.m_21557_(false);
                            mob.m_21530_();
                            for (EquipmentSlot slot : EquipmentSlot.values()) {
                                mob.m_21409_(slot, 0.0F);
                            }
                        }
                        
                        // The same weakening a released mob gets on return: health at most 4 and
                        // two 40-tick effects at amplifier 4.
                        oldBodyClone.m_21153_(Math.min(4.0f, oldBodyClone.m_21233_()));
                        oldBodyClone.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 4, false, false, true));
                        oldBodyClone.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 4, false, false, true));
                        serverLevel.m_7967_(oldBodyClone);
                        // Clients tracking the body are told it wears no mask.
                        SoldeRixNetwork.syncEntityMaskToTracking(oldBodyClone, ItemStack.f_41583_);
                    }

                    // 3. Spawn the projectile entity
                    com.solderix.entity.custom.ThrownEgoMaskEntity thrownMask = new com.solderix.entity.custom.ThrownEgoMaskEntity(serverLevel, player, hitTarget, maskToSet);
                    serverLevel.m_7967_(thrownMask);

                    // 4. Mount the player on the thrown projectile
                    player.m_7998_(thrownMask, true);

                    // 5. Set cooldown (15s)
                    player.getPersistentData().m_128405_("MaskThrowCooldown", 300);

                } else if (wornMask.m_150930_(ModItems.DEAD_MASK.get())) {
                    // Soul Keeper spends souls from the capability's soul vessel. Level 1 always
                    // buffs. Higher levels buff while sneaking and shoot otherwise.
                    int soulKeeperLvl = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(
                            com.solderix.enchantment.ModEnchantments.SOUL_KEEPER.get(), wornMask);
                    if (soulKeeperLvl <= 0) {
                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.soul_keeper_need_ench"), true);
                        return;
                    }

                    // Without the capability souls reads 0, and both modes then refuse.
                    int souls = capOpt.isPresent() ? capOpt.resolve().get().getSoulVessel() : 0;
                    
                    boolean isShift = player.m_6144_() || player.m_6047_();

                    if (isShift || soulKeeperLvl == 1) {
                        // Empowered passive buff mode
                        if (souls < 3) {
                            player.m_5661_(net.minecraft.network.chat.Component.m_237110_("message.solderix.soul_keeper_need_souls_buff", souls), true);
                            player.m_6330_(net.minecraft.sounds.SoundEvents.f_12507_, net.minecraft.sounds.SoundSource.PLAYERS, 0.8F, 1.0F);
                            return;
                        }

                        // Cost 3 souls
                        if (capOpt.isPresent()) {
                            capOpt.resolve().get().setSoulVessel(souls - 3);
                            SoldeRixNetwork.syncMaskToTracking(player, wornMask);
                        }

                        // Apply buffs (15 seconds, Absorption 30 seconds)
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 300, 1)); // Regeneration II
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 300, 1)); // Strength II
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 300, 1)); // Speed II
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 600, 1)); // Absorption II
                        
                        // Sound and Particles
                        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), net.minecraft.sounds.SoundEvents.f_11736_, net.minecraft.sounds.SoundSource.PLAYERS, 1.2F, 1.4F);
                        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), net.minecraft.sounds.SoundEvents.f_12404_, net.minecraft.sounds.SoundSource.PLAYERS, 1.5F, 0.8F);
                        // 30 random points in a box 1.2 blocks wide, from 0.2 to 2.0 blocks above
                        // the feet, each getting one particle of each of two kinds.
                        for (int i = 0; i < 30; i++) {
                            double px = player.m_20185_() + (player.m_284548_().f_46441_.m_188500_() - 0.5) * 1.2;
                            double py = player.m_20186_() + 0.2 + player.m_284548_().f_46441_.m_188500_() * 1.8;
                            double pz = player.m_20189_() + (player.m_284548_().f_46441_.m_188500_() - 0.5) * 1.2;
                            player.m_284548_().m_8767_(ParticleTypes.f_235898_, px, py, pz, 1, 0.0, 0.08, 0.0, 0.04);
                            player.m_284548_().m_8767_(ParticleTypes.f_123745_, px, py, pz, 1, 0.0, 0.05, 0.0, 0.02);
                        }

                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.soul_keeper_buffed"), true);

                    } else {
                        // Offensive projectile shot mode
                        if (souls < 2) {
                            player.m_5661_(net.minecraft.network.chat.Component.m_237110_("message.solderix.soul_keeper_need_souls_shot", souls), true);
                            player.m_6330_(net.minecraft.sounds.SoundEvents.f_12507_, net.minecraft.sounds.SoundSource.PLAYERS, 0.8F, 1.0F);
                            return;
                        }

                        // Cost 2 souls
                        if (capOpt.isPresent()) {
                            capOpt.resolve().get().setSoulVessel(souls - 2);
                            SoldeRixNetwork.syncMaskToTracking(player, wornMask);
                        }

                        // Spawn the projectile
                        com.solderix.entity.custom.SoulBlastProjectileEntity blast = new com.solderix.entity.custom.SoulBlastProjectileEntity(player.m_284548_(), player);
                        blast.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.8F, 0.5F);
                        player.m_284548_().m_7967_(blast);

                        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), net.minecraft.sounds.SoundEvents.f_215771_, net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.8F);
                        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), net.minecraft.sounds.SoundEvents.f_12404_, net.minecraft.sounds.SoundSource.PLAYERS, 1.2F, 1.2F);

                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.soul_keeper_shot"), true);
                    }
                }
            } else {
                // Soul anchor possession/removal case: verify wearing the Ego Mask with the Soul Transfer enchantment
                LazyOptional<PlayerMaskCapability> egoCapOpt = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
                // Both anchor actions need the Ego Mask in the capability with Soul Transfer on
                // it. Its level later sets the possession duration.
                if (egoCapOpt.isPresent() && egoCapOpt.resolve().get().getMask().m_150930_(ModItems.EGO_MASK.get())) {
                    ItemStack egoMask = egoCapOpt.resolve().get().getMask();
                    int transferLvl = net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(
                        com.solderix.enchantment.ModEnchantments.SOUL_TRANSFER.get(), egoMask);
                    if (transferLvl <= 0) {
                        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.voodoo_need_soul_transfer"), true);
                        return;
                    }
                    
                    SoulAnchorSavedData data = SoulAnchorSavedData.get(player.m_284548_());
                    if (action == 1) {
                        // After removal, the full remaining list goes back only to this player, so
                        // the client's anchor list matches the server.
                        data.removeAnchor(player.m_20148_(), anchorId);
                        java.util.List<SoulAnchorSavedData.AnchorEntry> anchors = data.getAnchors(player.m_20148_());
                        com.solderix.network.SoldeRixNetwork.INSTANCE.send(
                            net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player),
                            new SyncSoulAnchorsS2CPacket(anchors));
                    } else if (action == 0) {
                        // The anchor is the player's own, as the server holds it; the client's copy of its data is not trusted.
                        for (SoulAnchorSavedData.AnchorEntry anchor : data.getAnchors(player.m_20148_())) {
                            // Only the sender's own anchors are searched, so an unknown id starts
                            // nothing. The first match is used, and its stored dimension,
                            // position, type and UUID drive the possession.
                            if (anchor.id == anchorId) {
                                performPossess(player, anchor.dim, anchor.x, anchor.y, anchor.z, anchor.type, anchor.id, anchor.entityUUID, transferLvl);
                                break;
                            }
                        }
                    }
                } else {
                    player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.voodoo_need_ego"), true);
                }
            }
        });
        return true;
    }

    public static void triggerMistStep(ServerPlayer player, int level) {
        // Works as a toggle: while MistStepTicks is above zero, another request ends Mist Step
        // early instead of restarting it.
        if (player.getPersistentData().m_128451_("MistStepTicks") > 0) {
            // If already active, deactivate early!
            deactivateMistStep(player);
            return;
        }

        int cd = player.getPersistentData().m_128451_("MistStepCooldown");
        // The cooldown check applies only when Mist Step is not running, so it can always be
        // switched off early.
        if (cd > 0) {
            player.m_5661_(net.minecraft.network.chat.Component.m_237110_("message.solderix.mist_cooldown", String.format(java.util.Locale.ROOT, "%.1f", cd / 20.0f)), true);
            player.m_6330_(net.minecraft.sounds.SoundEvents.f_12507_, net.minecraft.sounds.SoundSource.PLAYERS, 0.8F, 1.0F);
            return;
        }

        int durationTicks = 60 + (level * 40); // Level 1: 100t (5s), Level 2: 140t (7s)
        int cooldownTicks = 360; // 18 seconds core CD

        // Preserve user game mode
        int origMode = player.f_8941_.m_9290_().m_46392_();
        player.getPersistentData().m_128405_("MistOrigGameMode", origMode);

        // Set active ticks, max ticks, cooldown ticks and level
        player.getPersistentData().m_128405_("MistStepTicks", durationTicks);
        player.getPersistentData().m_128405_("MistStepMaxTicks", durationTicks);
        player.getPersistentData().m_128405_("MistStepCooldown", cooldownTicks);
        player.getPersistentData().m_128405_("MistStepLevel", level);

        // Switch gamemode to Spectator
        player.m_143403_(net.minecraft.world.level.GameType.SPECTATOR);

        // Play sound and particles
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), net.minecraft.sounds.SoundEvents.f_12404_, net.minecraft.sounds.SoundSource.PLAYERS, 1.2F, 0.7F);
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), net.minecraft.sounds.SoundEvents.f_12230_, net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 0.8F);
        player.m_284548_().m_8767_(net.minecraft.core.particles.ParticleTypes.f_123777_,
                player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), 30, 0.5, 0.5, 0.5, 0.05);
        player.m_284548_().m_8767_(net.minecraft.core.particles.ParticleTypes.f_123746_,
                player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), 15, 0.4, 0.4, 0.4, 0.02);

        // Synchronize with all trackers
        com.solderix.network.SoldeRixNetwork.syncMistStepToTracking(player, durationTicks, durationTicks, cooldownTicks);

        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.mist_entered"), true);
    }

    /**
     * Clears the running tags but keeps MistStepCooldown, which is sent to trackers with the
     * active and maximum ticks set to zero.
     */
    public static void deactivateMistStep(ServerPlayer player) {
        int cd = player.getPersistentData().m_128451_("MistStepCooldown");
        player.getPersistentData().m_128473_("MistStepTicks");
        player.getPersistentData().m_128473_("MistStepMaxTicks");
        player.getPersistentData().m_128473_("MistStepLevel");

        // Synchronize clear active mist state to trackers
        com.solderix.network.SoldeRixNetwork.syncMistStepToTracking(player, 0, 0, cd);

        // Restore original game mode
        if (player.getPersistentData().m_128441_("MistOrigGameMode")) {
            int origMode = player.getPersistentData().m_128451_("MistOrigGameMode");
            net.minecraft.world.level.GameType mode = net.minecraft.world.level.GameType.m_46393_(origMode);
            player.m_143403_(mode);
            player.getPersistentData().m_128473_("MistOrigGameMode");
        } else {
            player.m_143403_(net.minecraft.world.level.GameType.SURVIVAL);
        }

        // If the player ends up inside solid blocks, move them up to the nearest free spot (up to 16 blocks)
        net.minecraft.core.BlockPos currentPos = player.m_20183_();
        // Tests the feet block and the block above. If either is solid, it scans upward from 0 to
        // 16 blocks for the first spot with both free and moves the player to that block's centre.
        // If no spot is free, the player stays where they are.
        if (player.m_284548_().m_8055_(currentPos).m_280296_() || player.m_284548_().m_8055_(currentPos.m_7494_()).m_280296_()) {
            net.minecraft.core.BlockPos safePos = null;
            for (int dy = 0; dy <= 16; dy++) {
                net.minecraft.core.BlockPos check = currentPos.m_6630_(dy);
                if (!player.m_284548_().m_8055_(check).m_280296_() && !player.m_284548_().m_8055_(check.m_7494_()).m_280296_()) {
                    safePos = check;
                    break;
                }
            }
            if (safePos != null) {
                player.m_6021_(safePos.m_123341_() + 0.5, safePos.m_123342_(), safePos.m_123343_() + 0.5);
            }
        }

        // Play ending sound/particles
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), net.minecraft.sounds.SoundEvents.f_12404_, net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.4F);
        player.m_284548_().m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_,
                player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), 20, 0.3, 0.5, 0.3, 0.02);

        player.m_5661_(net.minecraft.network.chat.Component.m_237115_("message.solderix.mist_ended"), true);
    }

    /**
     * Defaults the target UUID to null and the transfer level to 1.
     */
    public static void performPossess(ServerPlayer player, String dim, double x, double y, double z, int type, long anchorId) {
        performPossess(player, dim, x, y, z, type, anchorId, null, 1);
    }

    /**
     * Defaults the transfer level to 1.
     */
    public static void performPossess(ServerPlayer player, String dim, double x, double y, double z, int type, long anchorId, java.util.UUID targetUUID) {
        performPossess(player, dim, x, y, z, type, anchorId, targetUUID, 1);
    }

    /**
     * A possess request while already projected returns the soul instead, so this method works as
     * a toggle.
     */
    public static void performPossess(ServerPlayer player, String dim, double x, double y, double z, int type, long anchorId, java.util.UUID targetUUID, int transferLvl) {
        if (player.getPersistentData().m_128471_("IsSoulProjected")) {
            // Toggle back if already possessed
            returnSoulToOriginalBody(player);
            return;
        }

        // An empty dimension means the player's current one, and an unknown dimension falls back
        // to the current level.
        ResourceLocation dimLoc = new ResourceLocation(dim.isEmpty() ? player.m_284548_().m_46472_().m_135782_().toString() : dim);
        net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimKey = net.minecraft.resources.ResourceKey.m_135785_(
                net.minecraft.core.registries.Registries.f_256858_, dimLoc);
        ServerLevel targetLevel = player.m_20194_().m_129880_(dimKey);
        if (targetLevel == null) {
            targetLevel = player.m_284548_();
        }

        // Anchor types 1 and 2 only start a camera observation. The player's body stays put, the
        // client gets the start packet, and the method returns without saving or swapping
        // anything.
        if (type == 1 || type == 2) {
            // Camera Remote Observation mode (Armor Stand or Mask Table)
            int durationTicks = transferLvl == 1 ? 1200 : transferLvl == 2 ? 3600 : 7200;
            player.getPersistentData().m_128379_("IsCameraObserving", true);
            
            player.m_7292_(new MobEffectInstance(com.solderix.effect.ModMobEffects.SOUL_TRANSFER.get(), durationTicks, transferLvl - 1, false, false, true));
            
            // The yaw comes from the armor stand for type 1 or the mask table's facing for type 2.
            // It stays 0 when neither is found.
            float yaw = 0.0f;
            if (type == 1 && targetUUID != null) {
                Entity e = targetLevel.m_8791_(targetUUID);
                if (e instanceof ArmorStand stand) {
                    yaw = stand.m_146908_();
                }
            } else if (type == 2) {
                net.minecraft.core.BlockPos bPos = new net.minecraft.core.BlockPos((int)Math.floor(x), (int)Math.floor(y), (int)Math.floor(z));
                net.minecraft.world.level.block.state.BlockState state = targetLevel.m_8055_(bPos);
                if (state.m_61138_(com.solderix.block.custom.MaskTableBlock.FACING)) {
                    yaw = state.m_61143_(com.solderix.block.custom.MaskTableBlock.FACING).m_122435_();
                }
            }
            
            // The camera is pushed 0.35 blocks along the facing, using the offset (-sin yaw, cos
            // yaw) times 0.35. Example: yaw 90 gives offsetX -0.35 and offsetZ about 0. The table
            // camera is also lowered by 0.72.
            double rad = Math.toRadians(yaw);
            double offsetX = -Math.sin(rad) * 0.35;
            double offsetZ = Math.cos(rad) * 0.35;
            
            double camX = x + offsetX;
            double camY = type == 1 ? y : (y - 0.72);
            double camZ = z + offsetZ;
            
            // Display name sent to the client with the camera start packet.
            String anchorName = type == 1 ? "Стойка для брони" : "Стол масочника";
            com.solderix.network.SoldeRixNetwork.INSTANCE.send(
                net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player),
                new StartCameraObservationS2CPacket(
                    anchorName,
                    dim,
                    camX, camY, camZ,
                    yaw, durationTicks, transferLvl
                ));
            return;
        }

        // Full Persistent Soul Transfer mode (Voodoo Doll / Guardian Core)
        double destX = x;
        double destY = y;
        double destZ = z;

        // 0. Save the player's current selected slot and equipment
        int origSelectedSlot = player.m_150109_().f_35977_;
        ItemStack origHead = player.m_6844_(EquipmentSlot.HEAD).m_41777_();
        ItemStack origChest = player.m_6844_(EquipmentSlot.CHEST).m_41777_();
        ItemStack origLegs = player.m_6844_(EquipmentSlot.LEGS).m_41777_();
        ItemStack origFeet = player.m_6844_(EquipmentSlot.FEET).m_41777_();
        ItemStack origMainHand = player.m_21205_().m_41777_();
        ItemStack origOffHand = player.m_21206_().m_41777_();

        ItemStack origMask = ItemStack.f_41583_;
        LazyOptional<PlayerMaskCapability> playerMaskCap = player.getCapability(PlayerMaskProvider.PLAYER_MASK);
        if (playerMaskCap.isPresent()) {
            origMask = playerMaskCap.resolve().get().getMask().m_41777_();
            // Only a non-empty mask is saved. On return, a projection with no saved mask ends with
            // no mask.
            if (!origMask.m_41619_()) {
                player.getPersistentData().m_128365_("SoulSavedPlayerMask", origMask.m_41739_(new CompoundTag()));
            }
        }

        // 1. Save the player's inventory to NBT
        ListTag playerInvTag = new ListTag();
        // The saved inventory and selected slot are what returnSoulToOriginalBody loads back and
        // then removes.
        player.m_150109_().m_36026_(playerInvTag);
        player.getPersistentData().m_128365_("SoulSavedPlayerInv", playerInvTag);
        player.getPersistentData().m_128405_("SoulOrigSelectedSlot", origSelectedSlot);

        // 2. Clear player's inventory
        List<ItemStack> origMainItems = new ArrayList<>(player.m_150109_().f_35974_);
        player.m_150109_().m_6211_();

        // 3. Inventory injection
        ListTag dollInvTag = null;
        int dollSelectedSlot = 0;
        WoodenDollEntity targetDoll = null;
        // The target doll is the one with the given UUID when it exists and is not a dormant body.
        // Otherwise it is the first non-dormant doll within 32 blocks of the anchor. There may be
        // none.
        if (targetUUID != null) {
            Entity e = targetLevel.m_8791_(targetUUID);
            if (e instanceof WoodenDollEntity doll && !doll.getPersistentData().m_128471_("IsDormantPlayerBody")) {
                targetDoll = doll;
            }
        }
        if (targetDoll == null) {
            List<WoodenDollEntity> nearbyDolls = targetLevel.m_6443_(WoodenDollEntity.class,
                    new net.minecraft.world.phys.AABB(x - 32, y - 32, z - 32, x + 32, y + 32, z + 32),
                    d -> !d.getPersistentData().m_128471_("IsDormantPlayerBody"));
            if (!nearbyDolls.isEmpty()) {
                targetDoll = nearbyDolls.get(0);
            }
        }

        float destYaw = player.m_146908_();
        float destPitch = player.m_146909_();
        // Preserve the doll's actual equipment ONLY if we are possessing a real WoodenDollEntity
        ItemStack dollHead = ItemStack.f_41583_;
        ItemStack dollChest = ItemStack.f_41583_;
        ItemStack dollLegs = ItemStack.f_41583_;
        ItemStack dollFeet = ItemStack.f_41583_;
        ItemStack dollMain = ItemStack.f_41583_;
        ItemStack dollOff = ItemStack.f_41583_;
        ItemStack dollMask = ItemStack.f_41583_;
        // A found doll supplies the destination, rotation, equipment, mask and inventory. Its
        // subtype, pose, positions, guard post and upgrades go into player tags that the return
        // and the mask throw read back. The doll is then removed from the world.
        if (targetDoll != null) {
            String dollType = targetDoll instanceof com.solderix.entity.custom.CopperDollEntity ? "copper_doll"
                : (targetDoll instanceof com.solderix.entity.custom.ClayDollEntity ? "clay_doll"
                : (targetDoll instanceof StoneDollEntity ? "stone_doll" : "wooden_doll"));
            player.getPersistentData().m_128359_("SoulOrigDollType", dollType);
            player.getPersistentData().m_128379_("SoulOrigDollPlacedByPlayer", targetDoll instanceof StoneDollEntity stone && stone.isPlacedByPlayer());
            if (targetDoll.getPersistentData().m_128441_("DollInventory")) {
                dollInvTag = targetDoll.getPersistentData().m_128437_("DollInventory", 10);
            }
            
            destX = targetDoll.m_20185_();
            destY = targetDoll.m_20186_();
            destZ = targetDoll.m_20189_();
            destYaw = targetDoll.m_146908_();
            destPitch = targetDoll.m_146909_();
            dollHead = targetDoll.m_6844_(EquipmentSlot.HEAD).m_41777_();
            dollChest = targetDoll.m_6844_(EquipmentSlot.CHEST).m_41777_();
            dollLegs = targetDoll.m_6844_(EquipmentSlot.LEGS).m_41777_();
            dollFeet = targetDoll.m_6844_(EquipmentSlot.FEET).m_41777_();
            dollMain = targetDoll.m_6844_(EquipmentSlot.MAINHAND).m_41777_();
            dollOff = targetDoll.m_6844_(EquipmentSlot.OFFHAND).m_41777_();
            dollMask = targetDoll.getDollMask().m_41777_();
            // A mask item on the head counts as the doll's mask when no separate doll mask is set,
            // and the head slot is then left empty.
            if (dollMask.m_41619_() && dollHead.m_41720_() instanceof com.solderix.item.custom.MaskItem) {
                dollMask = dollHead;
                dollHead = ItemStack.f_41583_;
            }

            if (targetDoll.m_20148_() != null) {
                player.getPersistentData().m_128362_("SoulPossessedDollUUID", targetDoll.m_20148_());
            }
            player.getPersistentData().m_128347_("SoulPossessedDollOrigX", destX);
            player.getPersistentData().m_128347_("SoulPossessedDollOrigY", destY);
            player.getPersistentData().m_128347_("SoulPossessedDollOrigZ", destZ);
            int targetDollPose = targetDoll.getPoseIndex();
            player.getPersistentData().m_128405_("SoulOrigDollPose", targetDollPose);
            player.getPersistentData().m_128350_("DollPossessInitialYaw", destYaw);
            player.getPersistentData().m_128379_("HasMovedSinceDollPossession", false);
            player.getPersistentData().m_128405_("DollPossessSettleTicks", 0);

            // Each guard post tag on the doll falls back to its current position, yaw or pose when
            // absent.
            double guardX = targetDoll.getPersistentData().m_128441_("GuardPostX") ? targetDoll.getPersistentData().m_128459_("GuardPostX") : destX;
            double guardY = targetDoll.getPersistentData().m_128441_("GuardPostY") ? targetDoll.getPersistentData().m_128459_("GuardPostY") : destY;
            double guardZ = targetDoll.getPersistentData().m_128441_("GuardPostZ") ? targetDoll.getPersistentData().m_128459_("GuardPostZ") : destZ;
            float guardYaw = targetDoll.getPersistentData().m_128441_("GuardPostYaw") ? targetDoll.getPersistentData().m_128457_("GuardPostYaw") : destYaw;
            int guardPose = targetDoll.getPersistentData().m_128441_("GuardPostPose") ? targetDoll.getPersistentData().m_128451_("GuardPostPose") : targetDollPose;
            player.getPersistentData().m_128347_("SoulPossessedDollGuardPostX", guardX);
            player.getPersistentData().m_128347_("SoulPossessedDollGuardPostY", guardY);
            player.getPersistentData().m_128347_("SoulPossessedDollGuardPostZ", guardZ);
            player.getPersistentData().m_128350_("SoulPossessedDollGuardPostYaw", guardYaw);
            player.getPersistentData().m_128405_("SoulPossessedDollGuardPostPose", guardPose);

            // Upgrade ids are stored as a string list, which the return and the morph setup below
            // read back.
            net.minecraft.nbt.ListTag upgTag = new net.minecraft.nbt.ListTag();
            for (String u : targetDoll.getUpgrades()) {
                upgTag.add(net.minecraft.nbt.StringTag.m_129297_(u));
            }
            player.getPersistentData().m_128365_("SoulPossessedDollUpgrades", upgTag);

            // Remove the target doll entity
            targetDoll.m_146870_();
        }

        if (type == 1) {
            ArmorStand targetStand = null;
            if (targetUUID != null) {
                Entity e = targetLevel.m_8791_(targetUUID);
                if (e instanceof ArmorStand s) {
                    targetStand = s;
                }
            }
            if (targetStand == null) {
                List<ArmorStand> nearbyStands = targetLevel.m_45976_(ArmorStand.class,
                        new net.minecraft.world.phys.AABB(x - 32, y - 32, z - 32, x + 32, y + 32, z + 32));
                if (!nearbyStands.isEmpty()) {
                    targetStand = nearbyStands.get(0);
                }
            }

            if (targetStand != null) {
                destX = targetStand.m_20185_();
                destY = targetStand.m_20186_();
                destZ = targetStand.m_20189_();
                destYaw = targetStand.m_146908_();
                destPitch = targetStand.m_146909_();
                dollHead = targetStand.m_6844_(EquipmentSlot.HEAD).m_41777_();
                dollChest = targetStand.m_6844_(EquipmentSlot.CHEST).m_41777_();
                dollLegs = targetStand.m_6844_(EquipmentSlot.LEGS).m_41777_();
                dollFeet = targetStand.m_6844_(EquipmentSlot.FEET).m_41777_();
                dollMain = targetStand.m_6844_(EquipmentSlot.MAINHAND).m_41777_();
                dollOff = targetStand.m_6844_(EquipmentSlot.OFFHAND).m_41777_();
                if (targetStand.getPersistentData().m_128441_("DollMask")) {
                    dollMask = ItemStack.m_41712_(targetStand.getPersistentData().m_128469_("DollMask"));
                }
                if (dollMask.m_41619_() && dollHead.m_41720_() instanceof com.solderix.item.custom.MaskItem) {
                    dollMask = dollHead;
                    dollHead = ItemStack.f_41583_;
                }
                
                // Despawn stand so we take it and "spawn" when returning
                targetStand.m_146870_();
            }
        }

        // The doll's saved hotbar slot is clamped to 0 to 8. Without one, slot 0 is used.
        if (targetDoll != null && targetDoll.getPersistentData().m_128441_("DollSelectedSlot")) {
            dollSelectedSlot = java.lang.Math.max(0, java.lang.Math.min(8, targetDoll.getPersistentData().m_128451_("DollSelectedSlot")));
        }

        // The doll inventory is loaded only when it is not empty. Otherwise the player's inventory
        // stays cleared.
        if (dollInvTag != null && !dollInvTag.isEmpty()) {
            player.m_150109_().m_36035_(dollInvTag);
        }

        // Restore doll's active hotbar slot and send update to player client
        player.m_150109_().f_35977_ = dollSelectedSlot;
        player.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket(dollSelectedSlot));

        // 4. Set player equipment to doll's equipment
        player.m_8061_(EquipmentSlot.HEAD, dollHead);
        player.m_8061_(EquipmentSlot.CHEST, dollChest);
        player.m_8061_(EquipmentSlot.LEGS, dollLegs);
        player.m_8061_(EquipmentSlot.FEET, dollFeet);
        player.m_8061_(EquipmentSlot.OFFHAND, dollOff);
        // The main hand is written as the selected inventory slot, so it lands where the player
        // now holds items.
        player.m_150109_().m_6836_(dollSelectedSlot, dollMain);

        // 5. Spawn dormant player body clone
        int durationTicks = transferLvl == 1 ? 1200 : transferLvl == 2 ? 3600 : 7200;

        // --- Save Snapshot on Player NBT ---
        player.getPersistentData().m_128379_("IsSoulProjected", true);
        // Snapshot of the body being left, taken before the teleport. The dimension, position,
        // rotation and anchor type are read back by returnSoulToOriginalBody.
        player.getPersistentData().m_128359_("SoulOrigDim", player.m_284548_().m_46472_().m_135782_().toString());
        player.getPersistentData().m_128347_("SoulOrigX", player.m_20185_());
        player.getPersistentData().m_128347_("SoulOrigY", player.m_20186_());
        player.getPersistentData().m_128347_("SoulOrigZ", player.m_20189_());
        player.getPersistentData().m_128350_("SoulOrigYaw", player.m_146908_());
        player.getPersistentData().m_128350_("SoulOrigPitch", player.m_146909_());
        player.getPersistentData().m_128356_("SoulOrigAnchorId", anchorId);
        player.getPersistentData().m_128405_("SoulOrigAnchorType", type);
        player.getPersistentData().m_128405_("SoulTransferTimer", durationTicks);
        player.getPersistentData().m_128405_("SoulTransferMaxTimer", durationTicks);
        player.getPersistentData().m_128405_("SoulTransferLevel", transferLvl);

        // The morph at possession time is saved as SoulOrigMorphType. The return restores it
        // unless it names a doll.
        String currentMorphType = "";
        if (playerMaskCap.isPresent()) {
            currentMorphType = playerMaskCap.resolve().get().getPossessedMobType();
        }
        player.getPersistentData().m_128359_("SoulOrigMorphType", currentMorphType != null ? currentMorphType : "");

        LivingEntity bodyClone = null;

        // Mimicry on the worn mask, or on any item the player carried, forces a doll body even
        // when a morph is active.
        boolean origHasMimicry = !origMask.m_41619_() && net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(
                com.solderix.enchantment.ModEnchantments.MIMICRY.get(), origMask) > 0;
        if (!origHasMimicry) {
            for (ItemStack st : origMainItems) {
                if (!st.m_41619_() && net.minecraft.world.item.enchantment.EnchantmentHelper.m_44843_(
                        com.solderix.enchantment.ModEnchantments.MIMICRY.get(), st) > 0) {
                    origHasMimicry = true;
                    break;
                }
            }
        }

        // 1. First, check if there is an active mob morph, and spawn that species
        if (currentMorphType != null && !currentMorphType.isEmpty() && !origHasMimicry) {
            net.minecraft.world.entity.EntityType<?> morphEntityType = ForgeRegistries.ENTITY_TYPES.getValue(
                    new ResourceLocation(currentMorphType));
            if (morphEntityType != null) {
                Entity e = morphEntityType.m_20615_(player.m_284548_());
                if (e instanceof LivingEntity living) {
                    bodyClone = living;
                    if (bodyClone instanceof net.minecraft.world.entity.Mob mob) {
                        mob.m_21557_(true);
                    }
                }
            }
        }

        // 2. If no morph body was created, fall back to a Wooden Doll
        if (bodyClone == null) {
            WoodenDollEntity dollClone = new WoodenDollEntity(ModEntities.WOODEN_DOLL.get(), player.m_284548_());
            dollClone.setDormantPlayerBody(player.m_20148_(), player.m_6302_(), origMask);
            bodyClone = dollClone;
        } else {
            // General living entity clone made into dormant body
            bodyClone.getPersistentData().m_128379_("IsDormantPlayerBody", true);
            bodyClone.getPersistentData().m_128362_("OriginalPlayerUUID", player.m_20148_());
            bodyClone.getPersistentData().m_128359_("OriginalPlayerName", player.m_6302_());
            if (!origMask.m_41619_()) {
                bodyClone.getPersistentData().m_128365_("DormantBodyMask", origMask.m_41739_(new CompoundTag()));
            }
            // If this mob is actually a WoodenDollEntity, set it up as a dormant doll
            if (bodyClone instanceof WoodenDollEntity wDoll) {
                wDoll.setDormantPlayerBody(player.m_20148_(), player.m_6302_(), origMask);
                wDoll.setDollMask(origMask);
            }
        }

        // The body is placed at the player's spot with the player's rotation before the teleport.
        bodyClone.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        bodyClone.m_146922_(player.m_146908_());
        bodyClone.m_146926_(player.m_146909_());
        bodyClone.m_5616_(player.m_6080_());
        bodyClone.m_5618_(player.f_20883_);

        // Show the player's name on the body
        bodyClone.m_6593_(net.minecraft.network.chat.Component.m_237113_(player.m_6302_()));
        bodyClone.m_20340_(true);

        // Set player equipment directly onto the body clone
        bodyClone.m_8061_(EquipmentSlot.HEAD, origHead);
        bodyClone.m_8061_(EquipmentSlot.CHEST, origChest);
        bodyClone.m_8061_(EquipmentSlot.LEGS, origLegs);
        bodyClone.m_8061_(EquipmentSlot.FEET, origFeet);
        bodyClone.m_8061_(EquipmentSlot.MAINHAND, origMainHand);
        bodyClone.m_8061_(EquipmentSlot.OFFHAND, origOffHand);

        if (bodyClone instanceof net.minecraft.world.entity.Mob mobClone) {
            mobClone.m_21557_(true);
            mobClone.m_21530_();
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                mobClone.m_21409_(slot, 0.0F); // Set all drop chances to 0
            }
        }

        // Written again for every body, the fallback doll included, so the return sweep can match
        // any of them.
        bodyClone.getPersistentData().m_128362_("OriginalPlayerUUID", player.m_20148_());
        bodyClone.getPersistentData().m_128359_("OriginalPlayerName", player.m_6302_());
        bodyClone.getPersistentData().m_128379_("IsDormantPlayerBody", true);

        // Weakened like other left-behind bodies: health at most 4, but with 7200-tick effects,
        // equal to the longest possession duration.
        bodyClone.m_21153_(java.lang.Math.min(4.0f, bodyClone.m_21233_()));
        bodyClone.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 7200, 4, false, false, true));
        bodyClone.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 7200, 4, false, false, true));
        player.m_284548_().m_7967_(bodyClone);

        // Register the dormant body in player's persistent data so it despawns on return
        player.getPersistentData().m_128362_("SoulDormantBodyUUID", bodyClone.m_20148_());

        // Broadcast equipment packet to synchronize any players observing this original world
        List<Pair<EquipmentSlot, ItemStack>> equipSlots = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            equipSlots.add(Pair.of(slot, bodyClone.m_6844_(slot)));
        }
        // Sent to clients tracking the body so they see the gear at once.
        player.m_284548_().m_7726_().m_8445_(bodyClone,
                new net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket(bodyClone.m_19879_(), equipSlots));
                
        // Synchronize the body's mask to tracking clients
        com.solderix.network.SoldeRixNetwork.syncEntityMaskToTracking(bodyClone, origMask);

        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12404_, SoundSource.PLAYERS, 1.2F, 0.8F);
        player.m_284548_().m_8767_(ParticleTypes.f_235898_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 30, 0.3, 0.5, 0.3, 0.05);

        // Teleports to the destination in the target level, then sets the rotation again after the
        // move.
        player.m_8999_(targetLevel, destX, destY, destZ, destYaw, destPitch);
        player.m_5616_(destYaw);
        player.m_5618_(destYaw);

        targetLevel.m_5594_(null, new BlockPos((int) destX, (int) destY, (int) destZ),
                SoundEvents.f_12377_.get(), SoundSource.PLAYERS, 1.2f, 1.2f);
        targetLevel.m_8767_(ParticleTypes.f_235898_, destX, destY + 1.0, destZ, 40, 0.4, 0.8, 0.4, 0.08);
        targetLevel.m_8767_(ParticleTypes.f_123789_, destX, destY + 1.0, destZ, 30, 0.3, 0.5, 0.3, 0.05);

        // Pick the morph type and mask for the possessed doll
        String morphType;
        // The morph follows the saved doll subtype. An empty or unrecognised SoulOrigDollType
        // gives the wooden doll morph.
        String savedDollType = player.getPersistentData().m_128461_("SoulOrigDollType");
        if ("copper_doll".equals(savedDollType)) {
            morphType = "solderix:copper_doll";
        } else if ("clay_doll".equals(savedDollType)) {
            morphType = "solderix:clay_doll";
        } else if ("stone_doll".equals(savedDollType)) {
            morphType = "solderix:stone_doll";
        } else {
            morphType = "solderix:wooden_doll";
        }
        // The Puppet Mask is worn when the doll had no mask.
        final ItemStack finalDollMask = !dollMask.m_41619_() ? dollMask : new ItemStack(ModItems.PUPPET_MASK.get());

        // Apply morph attributes and capability data
        int activeDollPose = player.getPersistentData().m_128451_("SoulOrigDollPose");
        // Upgrades are joined with commas for the capability and the client sync. Example:
        // guardian_core and kinetic_core become "guardian_core,kinetic_core".
        String dollUpgradesStr = "";
        if (player.getPersistentData().m_128441_("SoulPossessedDollUpgrades")) {
            net.minecraft.nbt.ListTag upgs = player.getPersistentData().m_128437_("SoulPossessedDollUpgrades", 8);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < upgs.size(); i++) {
                if (i > 0) sb.append(",");
                sb.append(upgs.m_128778_(i));
            }
            dollUpgradesStr = sb.toString();
        }
        final String fDollUpgs = dollUpgradesStr;

        player.getCapability(PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> {
            cap.setMask(finalDollMask);
            cap.setPossessedMobType(morphType);
            cap.setDollPose(activeDollPose);
            cap.setDollUpgrades(fDollUpgs);
            MorphAttributeManager.applyMorphAttributes(player, morphType);
            SoldeRixNetwork.syncMaskToTracking(player, cap.getMask(), morphType, cap.getSoulVessel(), activeDollPose, fDollUpgs);
        });

        // Records the registry key of the mask now worn.
        player.getPersistentData().m_128359_("LastWornMaskKey", String.valueOf(
                ForgeRegistries.ITEMS.getKey(finalDollMask.m_41720_())));

        // Apply blindness for 1 second
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 20, 0, false, false, true));

        // Apply Resistance III for 3 seconds
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 2, false, false, true));

        // Apply the Soul Transfer effect
        player.m_7292_(new MobEffectInstance(com.solderix.effect.ModMobEffects.SOUL_TRANSFER.get(), durationTicks, transferLvl - 1, false, false, true));

        // Apply active doll upgrades benefits auras and resistances
        if (player.getPersistentData().m_128441_("SoulPossessedDollUpgrades")) {
            // Each stored upgrade grants effects for the whole possession: guardian_core and
            // kinetic_core two each, mending_core one. Unknown ids grant nothing.
            net.minecraft.nbt.ListTag upgs = player.getPersistentData().m_128437_("SoulPossessedDollUpgrades", 8);
            for (int i = 0; i < upgs.size(); i++) {
                String uId = upgs.m_128778_(i);
                if ("guardian_core".equals(uId)) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, durationTicks, 1, false, false, true));
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, durationTicks, 0, false, false, true));
                } else if ("kinetic_core".equals(uId)) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, durationTicks, 1, false, false, true));
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, durationTicks, 1, false, false, true));
                } else if ("mending_core".equals(uId)) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, durationTicks, 0, false, false, true));
                }
            }
        }

        player.m_5661_(net.minecraft.network.chat.Component.m_237110_("message.solderix.soul_possessed", "Puppet"), true);
    }
}
