// Stand-in for Minecraft 1.20.1's Sheets: only the members this mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.resources.model.Material;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;

/** The chest textures of the chest atlas. */
public class Sheets {
    public static final ResourceLocation CHEST_SHEET = new ResourceLocation("minecraft", "textures/atlas/chest.png");
    public static final Material f_110745_ = chest("trapped");
    public static final Material f_110746_ = chest("trapped_left");
    public static final Material f_110747_ = chest("trapped_right");
    public static final Material f_110751_ = chest("normal");
    public static final Material f_110752_ = chest("normal_left");
    public static final Material f_110753_ = chest("normal_right");
    public static final Material f_110754_ = chest("ender");

    private static Material chest(String name) {
        return new Material(CHEST_SHEET, new ResourceLocation("minecraft", "entity/chest/" + name));
    }

    /** The plain chest texture for the chest type (Christmas gives no other art here). */
    public static Material m_110767_(BlockEntity blockEntity, ChestType type, boolean christmas) {
        return switch (type) {
            case LEFT -> f_110752_;
            case RIGHT -> f_110753_;
            default -> f_110751_;
        };
    }
}
