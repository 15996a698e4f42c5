/*
 * Powder item that holds a PaintColor and an optional translation key, and uses both only to build
 * its tooltip lines.
 */
package com.solderix.item.custom;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Magic Powder — colored powder with an optional potion hint in its tooltip.
 */
public class MagicPowderItem extends Item {

    private final EnchantedPaintItem.PaintColor powderColor;
    private final String potionHintKey;

    public MagicPowderItem(Properties properties, EnchantedPaintItem.PaintColor powderColor, String potionHintKey) {
        super(properties);
        this.powderColor = powderColor;
        this.potionHintKey = potionHintKey;
    }

    public EnchantedPaintItem.PaintColor getPowderColor() {
        return powderColor;
    }

    /** Magic powder always has enchant glint. */
    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        // A null color skips the color line. Otherwise the color name is looked up under
        // "color.solderix." plus the id, e.g. BROWN gives "color.solderix.brown".
        if (powderColor != null) {
            tooltipComponents.add(Component.m_237110_("tooltip.solderix.color_prefix",
                    Component.m_237115_("color.solderix." + powderColor.getId())));
        }
        tooltipComponents.add(Component.m_237115_("tooltip.solderix.powder_desc").m_130940_(ChatFormatting.GOLD));
        // Null and empty keys both skip the hint line, so the tooltip always has at least the
        // description and instruction lines.
        if (potionHintKey != null && !potionHintKey.isEmpty()) {
            tooltipComponents.add(Component.m_237115_(potionHintKey).m_130940_(ChatFormatting.AQUA));
        }
        tooltipComponents.add(Component.m_237115_("tooltip.solderix.cauldron_instruction").m_130940_(ChatFormatting.DARK_GRAY));
        // The parent's lines are appended after this item's own lines.
        super.m_7373_(stack, level, tooltipComponents, isAdvanced);
    }
}
