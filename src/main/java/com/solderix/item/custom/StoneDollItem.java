package com.solderix.item.custom;

import com.solderix.entity.ModEntities;
import com.solderix.entity.custom.StoneDollEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

import org.jetbrains.annotations.Nullable;

/**
 * StoneDollItem — l'item que le joueur place pour poser une poupée de garde.
 *
 * Utilisation :
 *   - Clic droit sur un bloc → spawn une {@link StoneDollEntity} figée, qui
 *     prend sa position comme poste de garde. L'item est consommé.
 */
public class StoneDollItem extends Item {

    public StoneDollItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        if (level instanceof ServerLevel serverLevel) {
            ItemStack itemstack = context.m_43722_();
            BlockPos pos = context.m_8083_();
            Direction facing = context.m_43719_();

            // Position de spawn : sur la face cliquée si block solide,
            // sinon à la position elle-même (fall back).
            BlockState state = level.m_8055_(pos);
            // When the check says the block is solid, the doll spawns one step off the clicked
            // face. Otherwise it spawns in the clicked position itself.
            boolean solid = state.m_60812_(level, pos).m_83281_() == false;
            BlockPos spawnPos = solid ? pos.m_121945_(facing) : pos;

            EntityType<?> entityType = ModEntities.STONE_DOLL.get();

            // Le NBT de l'item est transmis au spawn.
            StoneDollEntity doll = (StoneDollEntity) entityType.m_262451_(
                    serverLevel,
                    itemstack.m_41783_(),
                    null, spawnPos,
                    MobSpawnType.SPAWN_EGG,
                    true, true);

            if (doll != null) {
                // Aligner l'orientation sur le joueur (16 directions).
                float yaw = (float) Math.floor((context.m_7074_() + 180.0F) * 16.0F / 360.0F
                                               + 0.5) * 360.0F / 16.0F;
                // Centers the doll on the block horizontally.
                doll.m_7678_(spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(),
                            spawnPos.m_123343_() + 0.5D, yaw, 0.0F);
                doll.m_5616_(yaw);
                doll.m_5618_(yaw);

                // Restaurer les upgrades stockées dans l'item.
                if (itemstack.m_41782_() && itemstack.m_41783_().m_128441_("DollUpgrades")) {
                    // Upgrades are read as a list of strings (type 8).
                    doll.setUpgradesFromListTag(itemstack.m_41783_().m_128437_("DollUpgrades",
                                                8));
                }

                // Restaurer la pose enregistrée dans l'item.
                if (itemstack.m_41782_() && itemstack.m_41783_().m_128441_("DollPose")) {
                    doll.setPoseIndex(itemstack.m_41783_().m_128451_("DollPose"));
                }

                // Auto-définit sa position courante comme guard post.
                doll.setGuardPost(doll.m_20185_(), doll.m_20186_(), doll.m_20189_(), yaw);
                doll.setFrozen(true);
                doll.setPlacedByPlayer(true);

                // All configuration is done before this add call.
                serverLevel.m_47205_(doll);
                level.m_6263_(null, doll.m_20185_(), doll.m_20186_(), doll.m_20189_(),
                        SoundEvents.f_12447_, SoundSource.BLOCKS, 0.85F, 0.8F);
                doll.m_146852_(GameEvent.f_157810_, context.m_43723_());

                // The item is consumed whatever the player's abilities.
                itemstack.m_41774_(1);
                return InteractionResult.CONSUME;
            }
            return InteractionResult.FAIL;
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237115_("tooltip.solderix.stone_doll")
                             .m_130940_(ChatFormatting.GRAY));
    }
}
