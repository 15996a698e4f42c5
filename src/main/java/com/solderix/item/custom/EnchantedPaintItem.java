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
 * Enchanted Paint item with a color and an optional tooltip line.
 */
public class EnchantedPaintItem extends Item {

    /**
     * All available paint colors.
     * Each color has an internal ID, an RGB value and display names.
     */
    public enum PaintColor {
        /**
         * RGB is packed as 0xRRGGBB, e.g. ORANGE 0xFF7700 is R 255, G 119, B 0. Display names
         * carry a leading § formatting code. ORANGE and BROWN share §6.
         */
        RED("red", 0xFF2222, "§cКрасный", "§cRed"),
        BLUE("blue", 0x2255FF, "§9Синий", "§9Blue"),
        YELLOW("yellow", 0xFFD700, "§eЖёлтый", "§eYellow"),
        GREEN("green", 0x22DF44, "§aЗелёный", "§aGreen"),
        WHITE("white", 0xF0F4F8, "§fБелый", "§fWhite"),
        BLACK("black", 0x1A1423, "§8Чёрный", "§8Black"),
        PURPLE("purple", 0x9B30FF, "§5Фиолетовый", "§5Purple"),
        CYAN("cyan", 0x00E5FF, "§bБирюзовый", "§bCyan"),
        ORANGE("orange", 0xFF7700, "§6Оранжевый", "§6Orange"),
        BROWN("brown", 0x7A431D, "§6Коричневый", "§6Brown");

        private final String id;
        private final int rgb;
        private final String displayNameRu;
        private final String displayNameEn;

        PaintColor(String id, int rgb, String displayNameRu, String displayNameEn) {
            this.id = id;
            this.rgb = rgb;
            this.displayNameRu = displayNameRu;
            this.displayNameEn = displayNameEn;
        }

        public String getId() { return id; }
        public int getRgb() { return rgb; }
        public String getDisplayNameRu() { return displayNameRu; }
        public String getDisplayNameEn() { return displayNameEn; }
    }

    private final PaintColor paintColor;
    private final String tooltipKey;

    public EnchantedPaintItem(Properties properties, PaintColor paintColor, String tooltipKey) {
        super(properties);
        this.paintColor = paintColor;
        this.tooltipKey = tooltipKey;
    }

    /**
     * Get the paint color associated with this item.
     */
    public PaintColor getPaintColor() {
        return paintColor;
    }

    /**
     * Get the color ID string, or an empty string if there is no color.
     */
    public String getColorId() {
        // Callers get "" instead of null, so they can compare or concatenate without a null check.
        return paintColor != null ? paintColor.getId() : "";
    }

    /** Paint always has enchant-like glint. */
    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        if (paintColor != null) {
            // The shown color name comes from the translation key "color.solderix." plus the id,
            // e.g. "color.solderix.red", not from the display-name fields.
            tooltipComponents.add(Component.m_237110_("tooltip.solderix.color_prefix",
                    Component.m_237115_("color.solderix." + paintColor.getId())));
        }
        // A null or empty key means no extra line, so items can be built without a hint.
        if (tooltipKey != null && !tooltipKey.isEmpty()) {
            tooltipComponents.add(Component.m_237115_(tooltipKey).m_130940_(ChatFormatting.LIGHT_PURPLE));
        }
        tooltipComponents.add(Component.m_237115_("tooltip.solderix.paint_usage").m_130940_(ChatFormatting.DARK_GRAY));
        // Base tooltip lines are appended last, after the color, hint and usage lines.
        super.m_7373_(stack, level, tooltipComponents, isAdvanced);
    }
}
