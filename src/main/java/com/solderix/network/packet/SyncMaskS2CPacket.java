/*
 * Carries one entity's mask state from the server to the client and applies it there. The four
 * value-based constructors with fewer arguments fill the missing trailing fields with 0, an empty
 * string or null and pass everything on to the full constructor. toBytes writes all eight fields
 * in a fixed order, and the buffer constructor reads them back, taking defaults when the buffer
 * ends early. On the client, handle queues work that finds the entity by ID. For a player it
 * updates the mask capability and the persistent doll data; for another living entity it stores or
 * clears the mask in persistent data.
 */
package com.solderix.network.packet;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class SyncMaskS2CPacket {
    private final int entityId;
    private final ItemStack maskStack;
    private final String possessedMobType;
    private final int soulVessel;
    private final int dollPose;
    private final String dollUpgrades;
    private final net.minecraft.nbt.CompoundTag possessedMobNbt;
    private final int forgeHeat;

    public SyncMaskS2CPacket(int entityId, ItemStack maskStack, String possessedMobType, int soulVessel, int dollPose, String dollUpgrades, net.minecraft.nbt.CompoundTag possessedMobNbt, int forgeHeat) {
        this.entityId = entityId;
        // Null becomes ItemStack.f_41583_, so the value-based constructors never store a null
        // stack and toBytes and the handler can use it without checks.
        this.maskStack = maskStack != null ? maskStack.m_41777_() : ItemStack.f_41583_;
        this.possessedMobType = possessedMobType != null ? possessedMobType : "";
        this.soulVessel = soulVessel;
        this.dollPose = dollPose;
        this.dollUpgrades = dollUpgrades != null ? dollUpgrades : "";
        // A null or empty tag is stored as null, so "no mob data" has one representation; a
        // non-empty tag goes through m_6426_ before it is kept.
        this.possessedMobNbt = possessedMobNbt != null && !possessedMobNbt.m_128456_() ? possessedMobNbt.m_6426_() : null;
        this.forgeHeat = forgeHeat;
    }

    public SyncMaskS2CPacket(int entityId, ItemStack maskStack, String possessedMobType, int soulVessel, int dollPose, String dollUpgrades, net.minecraft.nbt.CompoundTag possessedMobNbt) {
        this(entityId, maskStack, possessedMobType, soulVessel, dollPose, dollUpgrades, possessedMobNbt, 0);
    }

    public SyncMaskS2CPacket(int entityId, ItemStack maskStack, String possessedMobType, int soulVessel, int dollPose, String dollUpgrades) {
        this(entityId, maskStack, possessedMobType, soulVessel, dollPose, dollUpgrades, null, 0);
    }

    public SyncMaskS2CPacket(int entityId, ItemStack maskStack, String possessedMobType, int soulVessel, int dollPose) {
        this(entityId, maskStack, possessedMobType, soulVessel, dollPose, "", null, 0);
    }

    public SyncMaskS2CPacket(int entityId, ItemStack maskStack, String possessedMobType, int soulVessel) {
        this(entityId, maskStack, possessedMobType, soulVessel, 0, "", null, 0);
    }

    public SyncMaskS2CPacket(FriendlyByteBuf buf) {
        this.entityId = buf.readInt();
        this.maskStack = buf.m_130267_();
        this.possessedMobType = buf.m_130277_();
        this.soulVessel = buf.readInt();
        
        // Trailing fields are optional; fall back to defaults when absent
        if (buf.readableBytes() >= 4) {
            // dollPose needs four remaining bytes, while the string and tag fields only need one
            // to be attempted. Example: a buffer that ends right after soulVessel gives dollPose
            // 0, dollUpgrades "", no mob NBT and forgeHeat 0.
            this.dollPose = buf.readInt();
        } else {
            this.dollPose = 0;
        }
        
        if (buf.readableBytes() > 0) {
            this.dollUpgrades = buf.m_130277_();
        } else {
            this.dollUpgrades = "";
        }

        if (buf.readableBytes() > 0) {
            this.possessedMobNbt = buf.m_130260_();
        } else {
            this.possessedMobNbt = null;
        }

        if (buf.readableBytes() >= 4) {
            this.forgeHeat = buf.readInt();
        } else {
            this.forgeHeat = 0;
        }
    }

    /**
     * Writes every field in the order the buffer constructor reads them; reordering either side
     * shifts every later field and breaks decoding.
     */
    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(this.entityId);
        buf.m_130055_(this.maskStack);
        buf.m_130070_(this.possessedMobType != null ? this.possessedMobType : "");
        buf.writeInt(this.soulVessel);
        buf.writeInt(this.dollPose);
        buf.m_130070_(this.dollUpgrades != null ? this.dollUpgrades : "");
        buf.m_130079_(this.possessedMobNbt);
        buf.writeInt(this.forgeHeat);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // enqueueWork moves the update onto the client main thread, where world and entity state
        // can be changed; handle itself returns true at once to mark the packet as handled.
        context.enqueueWork(() -> {
            Player targetPlayer = null;

            // The local player is matched first by ID; any other ID, or no local player, falls
            // back to a lookup in the client world that only keeps Player results.
            if (Minecraft.m_91087_().f_91074_ != null && Minecraft.m_91087_().f_91074_.m_19879_() == this.entityId) {
                targetPlayer = Minecraft.m_91087_().f_91074_;
            } else if (Minecraft.m_91087_().f_91073_ != null) {
                net.minecraft.world.entity.Entity entity = Minecraft.m_91087_().f_91073_.m_6815_(this.entityId);
                if (entity instanceof Player) {
                    targetPlayer = (Player) entity;
                }
            }

            if (targetPlayer != null) {
                net.minecraft.nbt.CompoundTag mobNbt = this.possessedMobNbt;

                // If the player lacks the capability the setters are skipped, but the persistent
                // data below is still updated.
                targetPlayer.getCapability(com.solderix.capability.PlayerMaskProvider.PLAYER_MASK).ifPresent(cap -> {
                    cap.setMask(this.maskStack);
                    cap.setPossessedMobType(this.possessedMobType);
                    cap.setSoulVessel(this.soulVessel);
                    cap.setForgeHeat(this.forgeHeat);
                    cap.setDollPose(this.dollPose);
                    cap.setDollUpgrades(this.dollUpgrades);
                    cap.setPossessedMobNbt(mobNbt);
                    // Doll state is chosen by substring: any possessed type containing "doll"
                    // turns pose holding on, and an empty type turns it off.
                    if (this.possessedMobType != null && this.possessedMobType.contains("doll")) {
                        cap.setDollPoseHolding(true);
                    } else {
                        cap.setDollPoseHolding(false);
                    }
                });
                
                // The player's yaw at the moment of possession is saved once, and the pose is
                // rewritten on every doll sync.
                if (this.possessedMobType != null && this.possessedMobType.contains("doll")) {
                    if (!targetPlayer.getPersistentData().m_128441_("DollPossessInitialYaw")) {
                        targetPlayer.getPersistentData().m_128350_("DollPossessInitialYaw", targetPlayer.m_146908_());
                    }
                    targetPlayer.getPersistentData().m_128405_("DollPose", this.dollPose);
                } else {
                    // Leaving doll possession removes the saved yaw, so the next doll possession
                    // records a fresh one; the stored DollPose key is left as it was.
                    targetPlayer.getPersistentData().m_128473_("DollPossessInitialYaw");
                }
                // Runs for every resolved player, after both the capability and the persistent
                // data hold the new values.
                targetPlayer.m_6210_();
            } else {
                // Not a player: keep the mask in the living entity's persistent data
                    if (Minecraft.m_91087_().f_91073_ != null) {
                        // The ID is looked up again because the first lookup discarded non-player
                        // entities.
                        Entity entity = Minecraft.m_91087_().f_91073_.m_6815_(this.entityId);
                        if (entity instanceof LivingEntity) {
                            LivingEntity living = (LivingEntity) entity;
                            if (!this.maskStack.m_41619_()) {
                                // The same saved stack tag is written under two keys, and an empty
                                // mask removes both, so the two keys stay in step.
                                living.getPersistentData().m_128365_("DormantBodyMask", this.maskStack.m_41739_(new net.minecraft.nbt.CompoundTag()));
                                living.getPersistentData().m_128365_("DollMask", this.maskStack.m_41739_(new net.minecraft.nbt.CompoundTag()));
                            } else {
                                living.getPersistentData().m_128473_("DormantBodyMask");
                                living.getPersistentData().m_128473_("DollMask");
                            }
                        }
                    }
            }
        });
        return true;
    }
}
