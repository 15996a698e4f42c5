/*
 * Places a WoodenDollEntity from the item and lists the upgrades stored in the stack's tag in its
 * tooltip. m_6225_ creates the doll through the entity type with the stack's tag, snaps it to one
 * of 16 facings, copies the DollUpgrades string list and DollPose integer from the tag onto it,
 * records its position and facing as a guard post, then hands it to m_47205_. m_7373_ reads the
 * same DollUpgrades list and shows each known upgrade under a count header.
 */
package com.solderix.item.custom;

import com.solderix.entity.ModEntities;
import com.solderix.entity.custom.WoodenDollEntity;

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

public class WoodenDollItem extends Item {

    public WoodenDollItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext pContext) {
        Level level   = pContext.m_43725_();
        // Non-server levels only return SUCCESS; spawning and tag reading happen only in a
        // ServerLevel.
        if (!(level instanceof ServerLevel serverLevel))
            return InteractionResult.SUCCESS;

        ItemStack  stack  = pContext.m_43722_();
        BlockPos   pos    = pContext.m_8083_();
        Direction  face   = pContext.m_43719_();

        // The clicked cell is used when its m_60812_ shape passes m_83281_, otherwise the
        // neighbour on the clicked face.
        BlockPos spawnPos = level.m_8055_(pos).m_60812_(level, pos).m_83281_()
            ? pos : pos.m_121945_(face);

        // The stack's tag and the SPAWN_EGG type go to m_262451_; a null result leads to FAIL
        // below with the stack left as it is.
        WoodenDollEntity doll = ModEntities.WOODEN_DOLL.get().m_262451_(
            serverLevel, stack.m_41783_(), null, spawnPos,
            MobSpawnType.SPAWN_EGG, true, true
        );

        if (doll != null) {
            // Snap the placement rotation to one of 16 directions and apply it
            // to position, head and body.
            float snappedY = (float) Math.floor((pContext.m_7074_() + 180.0F) * 16.0F / 360.0F + 0.5) * 360.0F / 16.0F;
            doll.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, snappedY, 0F);
            doll.m_5616_(snappedY);  // head rotation
            doll.m_5618_(snappedY);  // syncs bodyRot

            // Apply upgrades from item stack NBT
            if (stack.m_41782_() && stack.m_41783_().m_128441_("DollUpgrades")) {
                ListTag upgradeList = stack.m_41783_().m_128437_("DollUpgrades", 8); // 8 = String tag type
                doll.setUpgradesFromListTag(upgradeList);
            }

            // Apply pose from item stack NBT
            if (stack.m_41782_() && stack.m_41783_().m_128441_("DollPose")) {
                // The index goes to setPoseIndex as read, with no range check in this method.
                int poseIndex = stack.m_41783_().m_128451_("DollPose");
                doll.setPoseIndex(poseIndex);
            }

            // Always save spawn position as guard post
            doll.setGuardPost(doll.m_20185_(), doll.m_20186_(), doll.m_20189_(), snappedY);

            // Runs only after rotation, upgrades, pose and guard post are set on the doll.
            serverLevel.m_47205_(doll);
            level.m_6263_(null, doll.m_20185_(), doll.m_20186_(), doll.m_20189_(),
                SoundEvents.f_11684_, SoundSource.BLOCKS, 0.75F, 0.8F);
            doll.m_146852_(GameEvent.f_157810_, pContext.m_43723_());
            // The stack is changed only on this success path, after the doll has gone to m_47205_.
            stack.m_41774_(1);
            return InteractionResult.CONSUME;
        }

        return InteractionResult.FAIL;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        // Show upgrades stored in the item stack NBT
        if (stack.m_41782_() && stack.m_41783_().m_128441_("DollUpgrades")) {
            ListTag upgs = stack.m_41783_().m_128437_("DollUpgrades", 8);
            // A present but empty list gives the same empty line as a missing key.
            if (!upgs.isEmpty()) {
                tooltip.add(
                    Component.m_237110_(
                        "tooltip.solderix.doll_upgrades_header",
                        upgs.size(), 3 // 3 = maximum number of upgrades
                    ).m_130940_(ChatFormatting.GOLD)
                );
                for (int i = 0; i < upgs.size(); i++) {
                    String uId = upgs.m_128778_(i);
                    DollUpgradeItem.UpgradeType type = DollUpgradeItem.UpgradeType.byId(uId);
                    // Ids that byId does not know are skipped but still counted in the header, so
                    // one known and one unknown id show a count of 2 with a single line.
                    if (type != null) {
                        tooltip.add(
                            Component.m_237113_("  \u2726 ")
                                .m_130940_(type.getColor())
                                .m_7220_(
                                    Component.m_237115_("item.solderix." + uId)
                                        .m_130940_(ChatFormatting.WHITE)
                                )
                        );
                    }
                }
            } else {
                tooltip.add(
                    Component.m_237115_("tooltip.solderix.doll_upgrades_empty")
                        .m_130940_(ChatFormatting.DARK_GRAY)
                );
            }
        } else {
            tooltip.add(
                Component.m_237115_("tooltip.solderix.doll_upgrades_empty")
                    .m_130940_(ChatFormatting.DARK_GRAY)
            );
        }
        // The hint line is added in every case, after the upgrade lines.
        tooltip.add(
            Component.m_237115_("tooltip.solderix.doll_upgrades_apply_hint")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC)
        );
    }
}
