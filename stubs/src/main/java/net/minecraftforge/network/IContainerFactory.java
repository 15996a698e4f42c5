// Stand-in for Forge 47's IContainerFactory: makes a menu on the client from the extra data the server sent.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

@FunctionalInterface
public interface IContainerFactory<T extends AbstractContainerMenu> extends MenuType.MenuSupplier<T> {
    T create(int windowId, Inventory inv, FriendlyByteBuf data);

    /** A menu made with no extra data (an empty buffer). */
    @Override
    default T m_39994_(int windowId, Inventory inv) {
        return create(windowId, inv, new FriendlyByteBuf());
    }
}
