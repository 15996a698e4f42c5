// Stand-in for Minecraft 1.20.1's ClientPacketListener: only the members this mod calls.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The client's connection: it keeps the player list (tab list) by UUID, and (host plumbing) takes in
 * what the integrated server sends its player: the blocks and block entities of the player's level,
 * the entities in its view and the player's own state. Nothing the client holds is the server's object.
 */
public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();
    private final Minecraft minecraft;
    private final Connection connection = new Connection();

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Plumbing: a player joined the tab list. */
    public void addPlayer(GameProfile profile) {
        players.put(profile.getId(), new PlayerInfo(profile));
    }

    public PlayerInfo m_104949_(UUID id) {
        return players.get(id);
    }

    public PlayerInfo m_104938_(String name) {
        for (PlayerInfo info : players.values()) {
            if (info.profile().getName().equals(name)) {
                return info;
            }
        }
        return null;
    }

    /** Plumbing: the chunks of the level the player joins: every block, each block entity with its update tag. */
    public void loadLevel(ServerLevel served) {
        for (Map.Entry<BlockPos, BlockState> e : Map.copyOf(served.blocks()).entrySet()) {
            minecraft.f_91073_.m_7731_(e.getKey(), e.getValue(), 0);
        }
        for (BlockEntity be : List.copyOf(served.blockEntities().values())) {
            BlockEntity mine = minecraft.f_91073_.m_7702_(be.m_58899_());
            if (mine != null) mine.handleUpdateTag(be.m_5995_());
        }
    }

    /** Plumbing: a block of the player's level changed. */
    public void blockChanged(BlockPos pos, BlockState state) {
        minecraft.f_91073_.m_7731_(pos, state, 3);
    }

    /** Plumbing: a packet the server sent the player: a block entity's update reaches the client's block entity. */
    public void handle(Packet<?> packet) {
        if (packet instanceof ClientboundBlockEntityDataPacket data) {
            BlockEntity be = minecraft.f_91073_.m_7702_(data.pos());
            if (be != null) be.onDataPacket(connection, data);
        }
    }

    /**
     * Plumbing: an entity came into the player's view: a copy made by its type (another player as a
     * client player) with what the game sends it, its id, UUID, place, look, motion, synched data,
     * equipment and a living one's effects, joins the client's level. Its saved and persistent data
     * stay on the server; capabilities travel by the mod's own packets.
     */
    public void addEntity(Entity served) {
        ClientLevel level = minecraft.f_91073_;
        Entity copy = served instanceof Player p ? new AbstractClientPlayer(level, p.getGameProfile()) {}
                : served.m_6095_() == null ? null : served.m_6095_().m_20615_(level);
        if (copy == null) return;
        copy.setUUID(served.m_20148_());
        if (served instanceof LivingEntity from && copy instanceof LivingEntity to) {
            from.m_21220_().forEach(effect -> to.m_7292_(new MobEffectInstance(effect)));
        }
        Entity old = level.m_6815_(served.m_19879_());
        if (old != null) level.removeEntity(old);
        level.m_104627_(served.m_19879_(), copy);
        moveEntity(served);
    }

    /** Plumbing: the entity left the player's view or its level. */
    public void removeEntity(int id) {
        Entity copy = minecraft.f_91073_.m_6815_(id);
        if (copy != null && copy != minecraft.f_91074_) {
            copy.m_142687_(Entity.RemovalReason.DISCARDED);
            minecraft.f_91073_.removeEntity(copy);
        }
    }

    /** Plumbing: the copy follows the server's entity: place, look, motion, synched data, health and equipment. */
    public void moveEntity(Entity served) {
        Entity copy = minecraft.f_91073_.m_6815_(served.m_19879_());
        if (copy == null || copy == minecraft.f_91074_) return;
        copy.m_6453_(served.m_20185_(), served.m_20186_(), served.m_20189_(), served.m_146908_(), served.m_146909_(), 3, false);
        copy.m_20256_(served.m_20184_());
        copy.m_5616_(served.m_6080_());
        copy.entityData().assignValues(served.entityData());
        if (served instanceof LivingEntity from && copy instanceof LivingEntity to) {
            to.m_21153_(from.m_21223_());
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (!same(to.m_6844_(slot), from.m_6844_(slot))) to.m_8061_(slot, from.m_6844_(slot).m_41777_());
            }
        }
    }

    /** Plumbing: the client's player follows the server's: place, health, inventory, carried stack, effects, food; the level its time. */
    public void syncPlayer(ServerPlayer served) {
        LocalPlayer me = minecraft.f_91074_;
        minecraft.f_91073_.setGameTime(served.m_9236_().m_46467_());
        minecraft.f_91073_.setDayTime(served.m_9236_().m_46468_());
        me.m_7678_(served.m_20185_(), served.m_20186_(), served.m_20189_(), served.m_146908_(), served.m_146909_());
        me.m_21153_(served.m_21223_());
        var mine = me.m_150109_();
        var theirs = served.m_150109_();
        for (int i = 0; i < theirs.m_6643_(); i++) {
            if (!same(mine.m_8020_(i), theirs.m_8020_(i))) mine.m_6836_(i, theirs.m_8020_(i).m_41777_());
        }
        mine.f_35977_ = theirs.f_35977_;
        if (!same(me.f_36096_.m_142621_(), served.f_36096_.m_142621_())) me.f_36096_.m_142503_(served.f_36096_.m_142621_().m_41777_());
        for (MobEffectInstance effect : me.m_21220_()) {
            if (!served.m_21023_(effect.m_19544_())) me.m_21195_(effect.m_19544_());
        }
        for (MobEffectInstance effect : served.m_21220_()) {
            MobEffectInstance had = me.m_21124_(effect.m_19544_());
            if (had == null || had.m_19557_() != effect.m_19557_() || had.amplifier() != effect.amplifier()) {
                me.m_21195_(effect.m_19544_());
                me.m_7292_(new MobEffectInstance(effect));
            }
        }
        me.m_36324_().m_38705_(served.m_36324_().m_38702_());
        me.m_36324_().m_38717_(served.m_36324_().saturation());
    }

    private static boolean same(ItemStack a, ItemStack b) {
        return ItemStack.m_150942_(a, b) && a.m_41613_() == b.m_41613_();
    }
}
