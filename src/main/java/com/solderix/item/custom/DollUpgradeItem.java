/*
 * Defines an item bound to one of four upgrade types, each pairing a string id, a translation-key
 * prefix and a chat color. The item is built with rarity RARE and a fixed type, exposes that type
 * and its id, and builds its tooltip lines from the type's key and color.
 */
package com.solderix.item.custom;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class DollUpgradeItem extends Item {

    /**
     * Each constant's id is the lookup key for byId, and its translation key is the prefix for the
     * two per-type tooltip lines.
     */
    public enum UpgradeType {
        GUARDIAN("guardian_core", "item.solderix.guardian_core", ChatFormatting.BLUE),
        KINETIC("kinetic_core", "item.solderix.kinetic_core", ChatFormatting.GOLD),
        MENDING("mending_core", "item.solderix.mending_core", ChatFormatting.GREEN),
        RETALIATION("retaliation_core", "item.solderix.retaliation_core", ChatFormatting.DARK_PURPLE);

        private final String id;
        private final String translationKey;
        private final ChatFormatting color;

        UpgradeType(String id, String translationKey, ChatFormatting color) {
            this.id = id;
            this.translationKey = translationKey;
            this.color = color;
        }

        public String getId() {
            return id;
        }

        public String getTranslationKey() {
            return translationKey;
        }

        public ChatFormatting getColor() {
            return color;
        }

        /**
         * Linear scan over values() that returns the first constant whose id equals the argument,
         * e.g. "kinetic_core" gives KINETIC. Unknown ids and null both return null, so callers
         * must check the result.
         */
        public static UpgradeType byId(String id) {
            for (UpgradeType type : values()) {
                if (type.getId().equals(id)) {
                    return type;
                }
            }
            return null;
        }
    }

    private final UpgradeType upgradeType;

    public DollUpgradeItem(UpgradeType upgradeType) {
        super(new Item.Properties()
                .m_41487_(16)
                .m_41497_(Rarity.RARE)
                .m_41486_());
        // upgradeType must be non-null, because getUpgradeId and the tooltip dereference it
        // without a check.
        this.upgradeType = upgradeType;
    }

    public UpgradeType getUpgradeType() {
        return upgradeType;
    }

    public String getUpgradeId() {
        return upgradeType.getId();
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> components, TooltipFlag flag) {
        super.m_7373_(stack, level, components, flag);
        // Base tooltip lines come first. The keys are built from the type's translation key, e.g.
        // GUARDIAN gives "item.solderix.guardian_core.autonomous" and
        // "item.solderix.guardian_core.possession".
        components.add(Component.m_237115_("tooltip.solderix.doll_upgrade_type").m_130940_(ChatFormatting.GRAY));
        // Empty components split the tooltip into three groups: the header, the two type lines and
        // the install hint.
        components.add(Component.m_237119_());
        components.add(Component.m_237115_(upgradeType.getTranslationKey() + ".autonomous").m_130940_(upgradeType.getColor()));
        // This line is always AQUA, whatever the type's own color.
        components.add(Component.m_237115_(upgradeType.getTranslationKey() + ".possession").m_130940_(ChatFormatting.AQUA));
        components.add(Component.m_237119_());
        components.add(Component.m_237115_("tooltip.solderix.doll_upgrade_install_hint").m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
