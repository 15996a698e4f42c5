/*
 * Spawns a ClayDollEntity where the item is used on a block, on the server only, and restores any
 * upgrades and pose stored in the item's tag. The doll is centred on the target block, faces one
 * of 16 snapped directions, and gets a guard post from its final position and rotation. Only then
 * is it added to the world, with a sound, a game event and one item consumed. The tooltip lists
 * the upgrade ids stored under DollUpgrades.
 */
package com.solderix.item.custom;

import com.solderix.entity.ModEntities;
import com.solderix.entity.custom.ClayDollEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;

import org.jetbrains.annotations.Nullable;

public class ClayDollItem extends Item {

    public ClayDollItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // On the client this reports SUCCESS without spawning anything; all the real work happens
        // on the server.
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.SUCCESS;

        ItemStack itemstack = context.m_43722_();
        BlockPos blockpos = context.m_8083_();
        Direction direction = context.m_43719_();

        // If the clicked block's m_60812_ shape passes m_83281_, the doll spawns inside that
        // block. Otherwise it spawns in the neighbouring block on the clicked face.
        BlockPos spawnPos = level.m_8055_(blockpos).m_60812_(level, blockpos).m_83281_()
                ? blockpos
                : blockpos.m_121945_(direction);

        // The item's tag, which may be null, is passed to the entity type's spawn call. A null
        // doll falls through to FAIL, and the stack is left untouched.
        ClayDollEntity doll = ModEntities.CLAY_DOLL.get()
            .m_262451_(serverLevel, itemstack.m_41783_(), null, spawnPos,
                   MobSpawnType.SPAWN_EGG, true, true);

        if (doll != null) {
            // The doll faces 180 degrees from the context's m_7074_ rotation. Snapping example:
            // 200 gives 200 * 16 / 360 = 8.89, plus 0.5 floors to 9, and 9 * 22.5 = 202.5.
            float yRot = 180.0f + context.m_7074_();
            // Snap to one of 16 directions so position and rotation match
            float snapRot = (float) Math.floor((double) (yRot * 16.0F / 360.0F) + 0.5) * 360.0F / 16.0F;

            // x and z are moved to the block centre, and y stays at the block's base.
            doll.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, snapRot, 0.0f);
            doll.m_5616_(snapRot);
            doll.m_5618_(snapRot);

            // Restore the upgrades stored on the item
            if (itemstack.m_41782_() && itemstack.m_41783_().m_128441_("DollUpgrades")) {
                // 8 is the NBT string tag type, which matches the string entries that the tooltip
                // reads with m_128778_.
                doll.setUpgradesFromListTag(itemstack.m_41783_().m_128437_("DollUpgrades", 8));
            }
            if (itemstack.m_41782_() && itemstack.m_41783_().m_128441_("DollPose")) {
                doll.setPoseIndex(itemstack.m_41783_().m_128451_("DollPose"));
            }

            // The guard post takes the position set by m_7678_ and the snapped rotation, and it is
            // set before the doll is added to the level.
            doll.setGuardPost(doll.m_20185_(), doll.m_20186_(), doll.m_20189_(), snapRot);
            serverLevel.m_47205_(doll);

            level.m_6263_(null, doll.m_20185_(), doll.m_20186_(), doll.m_20189_(),
                    SoundEvents.f_12447_, SoundSource.BLOCKS, 0.85f, 1.0f);
            doll.m_146852_(GameEvent.f_157810_, context.m_43723_());
            // The item is consumed only after the doll has been added.
            itemstack.m_41774_(1);
            return InteractionResult.CONSUME;
        }

        return InteractionResult.FAIL;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        if (stack.m_41782_() && stack.m_41783_().m_128441_("DollUpgrades")) {
            ListTag upgs = stack.m_41783_().m_128437_("DollUpgrades", 8);
            if (!upgs.isEmpty()) {
                // The header receives the stored entry count and the constant 3.
                tooltip.add(Component.m_237110_("tooltip.solderix.doll_upgrades_header", upgs.size(), 3).m_130940_(ChatFormatting.GOLD));
                for (int i = 0; i < upgs.size(); i++) {
                    String uId = upgs.m_128778_(i);
                    DollUpgradeItem.UpgradeType type = DollUpgradeItem.UpgradeType.byId(uId);
                    // Ids that UpgradeType.byId does not recognise are skipped without a line, but
                    // they still count in the header total.
                    if (type != null) {
                        tooltip.add(Component.m_237113_("  \u2726 ").m_130940_(type.getColor())
                                .m_7220_(Component.m_237115_("item.solderix." + uId).m_130940_(ChatFormatting.WHITE)));
                    }
                }
            } else {
                tooltip.add(Component.m_237115_("tooltip.solderix.doll_upgrades_empty").m_130940_(ChatFormatting.DARK_GRAY));
            }
        } else {
            // A missing DollUpgrades key shows the same empty line as an empty list. The hint line
            // below is always added.
            tooltip.add(Component.m_237115_("tooltip.solderix.doll_upgrades_empty").m_130940_(ChatFormatting.DARK_GRAY));
        }
        tooltip.add(Component.m_237115_("tooltip.solderix.doll_upgrades_apply_hint").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
