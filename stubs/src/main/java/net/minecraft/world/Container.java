// Stand-in for Minecraft 1.20.1's Container: only the members this mod calls.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Slots of ItemStacks. */
public interface Container {
    int m_6643_();

    boolean m_7983_();

    ItemStack m_8020_(int slot);

    /** Takes up to amount items out of the slot. */
    ItemStack m_7407_(int slot, int amount);

    /** Empties the slot and answers what it held, without marking the container changed. */
    ItemStack m_8016_(int slot);

    void m_6836_(int slot, ItemStack stack);

    /** Marks the contents changed (saved, neighbours told). */
    void m_6596_();

    boolean m_6542_(Player player);

    void m_6211_();

    default int m_6893_() {
        return 64;
    }

    default void m_5856_(Player player) {
    }

    default void m_5785_(Player player) {
    }

    /** A block entity's container is usable while it is still in its level and the player is within 8 blocks. */
    static boolean m_272074_(BlockEntity blockEntity, Player player) {
        if (blockEntity.f_58857_ == null || blockEntity.f_58857_.m_7702_(blockEntity.f_58858_) != blockEntity) {
            return false;
        }
        return player.m_20275_(blockEntity.f_58858_.m_123341_() + 0.5, blockEntity.f_58858_.m_123342_() + 0.5,
                blockEntity.f_58858_.m_123343_() + 0.5) <= 64.0;
    }
}
