/*
 * Turns the item into a placed Copper Doll entity and lists the doll's stored upgrades in its
 * tooltip. On the server, using it on a block picks a spawn cell and builds the entity from the
 * stack's tag through the registered entity type. It then snaps the doll's yaw to one of 16
 * directions and copies the DollUpgrades list and DollPose index onto it. It records that spot as
 * the doll's guard post, passes the doll to the server level, plays a sound and event, and takes
 * one item. The tooltip reads the same DollUpgrades string list, so both paths depend on that tag
 * layout.
 */
package com.solderix.item.custom;

import com.solderix.entity.ModEntities;
import com.solderix.entity.custom.CopperDollEntity;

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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Copper Doll — summon item.
 * Use it on a block to place a Copper Doll entity there, carrying over
 * the upgrades and pose stored on the item.
 */
public class CopperDollItem extends Item {

    public CopperDollItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext pContext) {
        Level level = pContext.m_43725_();
        // Everything that spawns the doll or changes the stack happens on the server branch below.
        // The client just returns SUCCESS.
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.SUCCESS;
        }

        ItemStack itemstack = pContext.m_43722_();
        BlockPos clickedPos = pContext.m_8083_();
        Direction clickedFace = pContext.m_43719_();

        // Determine spawn position (inside the clicked block if it has no collision, otherwise next to the clicked face)
        BlockPos spawnPos;
        // Worked case: clicking the top face of a solid block at (10, 64, 10) gives a spawn cell
        // of (10, 65, 10).
        if (level.m_8055_(clickedPos).m_60812_(level, clickedPos).m_83281_()) {
            spawnPos = clickedPos;
        } else {
            spawnPos = clickedPos.m_121945_(clickedFace);
        }

        // Use vanilla spawn mechanism to properly handle NBT custom spawn tags,
        // validation, and finalizeSpawn logic without duplicating it.
        EntityType entityTypeLegacy = ModEntities.COPPER_DOLL.get();
        // The stack's whole tag is passed in, and both trailing flags are true. The cast assumes
        // COPPER_DOLL produces a CopperDollEntity.
        CopperDollEntity doll = (CopperDollEntity) entityTypeLegacy.m_262451_(
                serverLevel,
                itemstack.m_41783_(),
                null,
                spawnPos,
                MobSpawnType.SPAWN_EGG,
                true, true);
        // A null result skips all setup and ends in FAIL, so the item is kept.
        if (doll != null) {
            // Snap rotation to nearest of 16 sectors like vanilla signs (each = 22.5°)
            float yRot = (float) Math.floor((pContext.m_7074_() + 180.0F) * 16.0F / 360.0F + 0.5) * 360.0F
                    / 16.0F;
            // Yaw example: a context rotation of 100 gives (100 + 180) * 16 / 360 = 12.44, plus
            // 0.5 floors to 12, and 12 * 22.5 = 270. Position centres the doll on the cell's X and
            // Z at the cell's bottom Y.
            doll.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, yRot, 0.0F);
            // The same snapped yaw goes into two more rotation setters so all three agree from the
            // first tick.
            doll.m_5616_(yRot);
            doll.m_5618_(yRot);

            // Restore upgrades from item tag if present
            if (itemstack.m_41782_() && itemstack.m_41783_().m_128441_("DollUpgrades")) {
                doll.setUpgradesFromListTag(itemstack.m_41783_().m_128437_("DollUpgrades", 8));
            }
            // Restore pose if present
            if (itemstack.m_41782_() && itemstack.m_41783_().m_128441_("DollPose")) {
                doll.setPoseIndex(itemstack.m_41783_().m_128451_("DollPose"));
            }

            // Record position and facing as guard post
            doll.setGuardPost(doll.m_20185_(), doll.m_20186_(), doll.m_20189_(), yRot);

            // Position, rotation, upgrades, pose and guard post are all applied before the doll is
            // handed to the level here.
            serverLevel.m_47205_(doll);

            level.m_6263_(null, doll.m_20185_(), doll.m_20186_(), doll.m_20189_(),
                    SoundEvents.f_144119_, SoundSource.BLOCKS, 0.9F, 1.0F);
            doll.m_146852_(GameEvent.f_157810_, pContext.m_43723_());

            // One item is taken only after a non-null doll, and CONSUME is returned.
            itemstack.m_41774_(1);
            return InteractionResult.CONSUME;
        }

        return InteractionResult.FAIL;
    }

    // ── Tooltip: show equipped upgrades ──────────────────────────────────

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
            List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        // An absent key and an empty list both end in the same dark-gray empty line.
        if (stack.m_41782_() && stack.m_41783_().m_128441_("DollUpgrades")) {
            ListTag upgs = stack.m_41783_().m_128437_("DollUpgrades", 8);
            if (!upgs.isEmpty()) {
                // The header gets the stored count and a fixed 3 as arguments. Ids that
                // UpgradeType.byId does not recognise get no line below but still count in the
                // header.
                tooltip.add(Component.m_237110_("tooltip.solderix.doll_upgrades_header", upgs.size(), 3)
                        .m_130940_(ChatFormatting.GOLD));
                for (int i = 0; i < upgs.size(); i++) {
                    String uId = upgs.m_128778_(i);
                    com.solderix.item.custom.DollUpgradeItem.UpgradeType type = com.solderix.item.custom.DollUpgradeItem.UpgradeType
                            .byId(uId);
                    if (type != null) {
                        tooltip.add(Component.m_237113_("  ✦ ").m_130940_(type.getColor())
                                .m_7220_(Component.m_237115_("item.solderix." + uId)
                                        .m_130940_(ChatFormatting.WHITE)));
                    }
                }
            } else {
                tooltip.add(Component.m_237115_("tooltip.solderix.doll_upgrades_empty")
                        .m_130940_(ChatFormatting.DARK_GRAY));
            }
        } else {
            tooltip.add(Component.m_237115_("tooltip.solderix.doll_upgrades_empty")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
        // The apply hint is added after either branch, so it is always the last line.
        tooltip.add(Component.m_237115_("tooltip.solderix.doll_upgrades_apply_hint")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
