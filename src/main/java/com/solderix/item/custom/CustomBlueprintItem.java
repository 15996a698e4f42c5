/*
 * Records the blocks between two picked points as a named blueprint on the stack's tag and reads
 * it back as an ArchitectBlueprint. Static helpers own that tag layout: saveStructureToStack
 * writes it, clearStructure removes it and toArchitectBlueprint parses it. Both use paths first
 * require ArchitectManager's level-2 check. On an empty item, a block click stores point B in
 * ArchitectManager's static fields and opens the naming screen once point A is also set. A filled
 * item opens the radial screen, and a sneak-use in air clears a stored blueprint or resets the
 * point selection.
 */
package com.solderix.item.custom;

import com.solderix.architect.ArchitectBlueprint;
import com.solderix.architect.ArchitectManager;
import com.solderix.client.gui.BlueprintNamingScreen;
import com.solderix.client.gui.BlueprintRadialScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * 自定义建筑图纸物品。
 * 可记录任意两点之间的方块结构为蓝图，支持命名，保存后显示于径向选择画布。
 *
 * NBT 结构:
 *   "HasStructure" → boolean
 *   "BlueprintName" → String (用户自定义名称)
 *   "BlockCount" → int
 *   "Width"  → int (X 方向尺寸)
 *   "Height" → int (Y 方向尺寸)
 *   "Length" → int (Z 方向尺寸)
 *   "StructureData" → ListTag of CompoundTags { dx, dy, dz, state }
 */
public class CustomBlueprintItem extends Item {

    public static final int MAX_SLOTS = 8;

    public CustomBlueprintItem(Properties properties) {
        super(properties);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // NBT 工具方法
    // ─────────────────────────────────────────────────────────────────────────

    public static boolean hasStructure(ItemStack stack) {
        // Null stacks, stacks without a tag and tags without the flag all read as false. Only
        // HasStructure decides presence; the other keys are never checked.
        return stack != null && stack.m_41782_() && stack.m_41783_().m_128471_("HasStructure");
    }

    public static String getBlueprintName(ItemStack stack) {
        // Falls back to an empty name when the stack, its tag or the key is missing.
        if (stack != null && stack.m_41782_() && stack.m_41783_().m_128441_("BlueprintName")) {
            return stack.m_41783_().m_128461_("BlueprintName");
        }
        return "";
    }

    public static int getBlockCount(ItemStack stack) {
        // Falls back to 0 when the stack, its tag or the key is missing.
        if (stack != null && stack.m_41782_() && stack.m_41783_().m_128441_("BlockCount")) {
            return stack.m_41783_().m_128451_("BlockCount");
        }
        return 0;
    }

    public static int getWidth(ItemStack stack) {
        // Unlike name and count, the dimension getters skip the key check and rely on the tag's
        // own default of 0 for a missing int key.
        return stack != null && stack.m_41782_() ? stack.m_41783_().m_128451_("Width") : 0;
    }

    public static int getHeight(ItemStack stack) {
        return stack != null && stack.m_41782_() ? stack.m_41783_().m_128451_("Height") : 0;
    }

    public static int getLength(ItemStack stack) {
        return stack != null && stack.m_41782_() ? stack.m_41783_().m_128451_("Length") : 0;
    }

    public static void clearStructure(ItemStack stack) {
        // Only the blueprint keys are removed; the tag itself and any other keys stay on the
        // stack. A stack without a tag is left as it is.
        if (stack != null && stack.m_41782_()) {
            stack.m_41783_().m_128473_("HasStructure");
            stack.m_41783_().m_128473_("BlueprintName");
            stack.m_41783_().m_128473_("BlockCount");
            stack.m_41783_().m_128473_("Width");
            stack.m_41783_().m_128473_("Height");
            stack.m_41783_().m_128473_("Length");
            stack.m_41783_().m_128473_("StructureData");
        }
    }

    /**
     * 将确认过的蓝图结构写入物品 NBT。
     */
    public static void saveStructureToStack(ItemStack stack, String name,
            java.util.List<ArchitectBlueprint.BlueprintEntry> entries,
            int w, int h, int l) {
        // BlockCount is taken from entries.size(), so it always matches the written list. w, h and
        // l are stored as given, without checking them against the offsets.
        CompoundTag tag = stack.m_41784_();
        tag.m_128379_("HasStructure", true);
        tag.m_128359_("BlueprintName", name);
        tag.m_128405_("BlockCount", entries.size());
        tag.m_128405_("Width", w);
        tag.m_128405_("Height", h);
        tag.m_128405_("Length", l);

        // Each entry becomes a compound holding its three offsets and the block state written by
        // NbtUtils. This is the same shape toArchitectBlueprint reads back.
        ListTag list = new ListTag();
        for (ArchitectBlueprint.BlueprintEntry entry : entries) {
            CompoundTag eTag = new CompoundTag();
            eTag.m_128405_("dx", entry.dx);
            eTag.m_128405_("dy", entry.dy);
            eTag.m_128405_("dz", entry.dz);
            eTag.m_128365_("state", NbtUtils.m_129202_(entry.state));
            list.add(eTag);
        }
        // Every key here, StructureData included, replaces what was there, so saving onto a filled
        // item overwrites the old blueprint.
        tag.m_128365_("StructureData", list);
    }

    /**
     * 从 NBT 解析为 ArchitectBlueprint 对象。
     */
    public static ArchitectBlueprint toArchitectBlueprint(String id, ItemStack stack) {
        // Returns null when the flag is absent or StructureData is not stored as a list (tag type
        // 9). Callers must handle null.
        if (!hasStructure(stack))
            return null;
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128425_("StructureData", 9))
            return null;

        String name   = getBlueprintName(stack);
        // Elements are read as compounds (tag type 10), matching what saveStructureToStack writes.
        ListTag list  = tag.m_128437_("StructureData", 10);
        var entries   = new ArrayList<ArchitectBlueprint.BlueprintEntry>(list.size());
        for (int i = 0; i < list.size(); i++) {
            CompoundTag eTag = list.m_128728_(i);
            int dx = eTag.m_128451_("dx");
            int dy = eTag.m_128451_("dy");
            int dz = eTag.m_128451_("dz");
            // Each state is rebuilt from its stored compound through the built-in block registry's
            // lookup. An entry missing an offset key reads that offset as 0.
            BlockState state = NbtUtils.m_247651_(
                    BuiltInRegistries.f_256975_.m_255303_(),
                    eTag.m_128469_("state"));
            entries.add(new ArchitectBlueprint.BlueprintEntry(dx, dy, dz, state));
        }
        // The id comes from the caller, the name may be empty if none was stored, and the third
        // argument is a fixed string.
        return new ArchitectBlueprint(id, name,
                "\u041f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044c\u0441\u043a\u0438\u0439 \u0447\u0435\u0440\u0442\u0451\u0436",
                entries);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // 提示信息
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                java.util.List<Component> tooltips, TooltipFlag flag) {
        // An empty item shows the recording steps and the requirement line. A filled item shows
        // the stored name, then the block count with Width, Height and Length as arguments to one
        // line.
        if (!hasStructure(stack)) {
            tooltips.add(Component.m_237115_("tooltip.solderix.custom_blueprint.empty_desc")
                    .m_130940_(ChatFormatting.GRAY));
            tooltips.add(Component.m_237115_("tooltip.solderix.custom_blueprint.step_a")
                    .m_130940_(ChatFormatting.YELLOW));
            tooltips.add(Component.m_237115_("tooltip.solderix.custom_blueprint.step_b")
                    .m_130940_(ChatFormatting.YELLOW));
            tooltips.add(Component.m_237115_("tooltip.solderix.custom_blueprint.step_reset")
                    .m_130940_(ChatFormatting.DARK_AQUA));
            tooltips.add(Component.m_237115_("tooltip.solderix.custom_blueprint.req")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        } else {
            String name  = getBlueprintName(stack);
            int count    = getBlockCount(stack);
            int w        = getWidth(stack);
            int h        = getHeight(stack);
            int l        = getLength(stack);

            tooltips.add(Component.m_237110_("tooltip.solderix.custom_blueprint.recorded_name", name)
                    .m_130940_(ChatFormatting.GOLD));
            tooltips.add(Component.m_237110_("tooltip.solderix.custom_blueprint.recorded_blocks",
                    count, w, h, l).m_130940_(ChatFormatting.AQUA));
            tooltips.add(Component.m_237115_("tooltip.solderix.custom_blueprint.radial_hint")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
            tooltips.add(Component.m_237115_("tooltip.solderix.custom_blueprint.clear_hint")
                    .m_130940_(ChatFormatting.RED));
        }
        // The base tooltip lines follow the blueprint lines.
        super.m_7373_(stack, level, tooltips, flag);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // 右键空气 Use
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // The level-2 check runs first, on both sides, and fails the use without touching the
        // stack.
        if (!ArchitectManager.hasRealityArchitectLevel2(player)) {
            player.m_5661_(
                    Component.m_237115_("message.solderix.blueprint_need_architect_2"), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        // When sneaking, a stored blueprint is cleared; otherwise only the point selection is
        // reset. Sneaking never opens a screen.
        if (player.m_6144_()) {
            if (hasStructure(stack)) {
                // Clearing runs on both sides, so each side's copy of the stack loses the keys
                // before the message and sound.
                clearStructure(stack);
                player.m_5661_(
                        Component.m_237115_("message.solderix.blueprint_cleared"), true);
                player.m_5496_(SoundEvents.f_12331_, 1.0f, 1.2f);
                return InteractionResultHolder.m_19092_(stack, level.m_5776_());
            }
            // The selection is reset only where m_5776_ is true, the same side that writes the
            // points and opens screens. The message and sound still run on both sides.
            if (level.m_5776_())
                ArchitectManager.resetBlueprintSelection();
            player.m_5661_(
                    Component.m_237115_("message.solderix.blueprint_selection_reset"), true);
            player.m_5496_(SoundEvents.f_12490_.get(), 0.8f, 1.0f);
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }

        // Without sneaking, a stored blueprint only opens the radial screen on the m_5776_ side;
        // nothing is placed from this path.
        if (hasStructure(stack)) {
            if (level.m_5776_()) {
                openRadialScreen();
            }
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }

        if (level.m_5776_()) {
            // The naming screen needs both static points; with either one missing, the radial
            // screen opens instead.
            if (ArchitectManager.blueprintPointA != null && ArchitectManager.blueprintPointB != null) {
                openNamingScreen(ArchitectManager.blueprintPointA, ArchitectManager.blueprintPointB);
            } else {
                // 两点未选齐时打开径向画布
                openRadialScreen();
            }
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    // ─────────────────────────────────────────────────────────────────────────
    // 方块交互
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        // A use with no player passes, so the clicked block's normal handling proceeds.
        if (player == null)
            return InteractionResult.PASS;

        ItemStack stack = context.m_43722_();

        if (!ArchitectManager.hasRealityArchitectLevel2(player)) {
            player.m_5661_(
                    Component.m_237115_("message.solderix.blueprint_need_architect_2"), true);
            return InteractionResult.FAIL;
        }

        // With a stored blueprint, a plain click opens the radial screen, and a sneak click passes
        // so the clicked block can handle it.
        if (hasStructure(stack)) {
            if (!player.m_6144_()) {
                if (context.m_43725_().m_5776_()) {
                    openRadialScreen();
                }
                return InteractionResult.m_19078_(context.m_43725_().m_5776_());
            }
            return InteractionResult.PASS;
        }

        // 选点逻辑
        if (context.m_43725_().m_5776_()) {
            // A block click always overwrites point B and never A. For example, clicking (5, 64,
            // 5) and then (9, 66, 2) keeps only (9, 66, 2). When A is already set, the naming
            // screen opens at once with A and the new B.
            ArchitectManager.blueprintPointB = context.m_8083_();
            if (ArchitectManager.blueprintPointA != null) {
                player.m_5661_(Component.m_237110_("message.solderix.blueprint_point_b_ready",
                        context.m_8083_().m_123344_()), true);
                player.m_5496_(SoundEvents.f_12490_.get(), 1.2f, 1.0f);
                openNamingScreen(ArchitectManager.blueprintPointA, ArchitectManager.blueprintPointB);
            } else {
                player.m_5661_(Component.m_237110_("message.solderix.blueprint_point_b_set",
                        context.m_8083_().m_123344_()), true);
                player.m_5496_(SoundEvents.f_12490_.get(), 1.0f, 1.0f);
            }
        }
        // The result depends only on the side. The other side records no point and sends no
        // message.
        return InteractionResult.m_19078_(context.m_43725_().m_5776_());
    }

    // ─────────────────────────────────────────────────────────────────────────
    // 客户端 Screen 调用
    // ─────────────────────────────────────────────────────────────────────────

    private void openRadialScreen() {
        // Both helpers reach client screen classes, and every call to them above sits inside an
        // m_5776_ check.
        BlueprintRadialScreen.openScreen();
    }

    private void openNamingScreen(BlockPos a, BlockPos b) {
        BlueprintNamingScreen.openScreen(a, b);
    }
}
