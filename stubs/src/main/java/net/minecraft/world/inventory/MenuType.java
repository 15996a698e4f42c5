// Stand-in for Minecraft 1.20.1's MenuType: only the members this mod calls.
package net.minecraft.world.inventory;

/** A kind of menu. The stand-in's client makes no menu of its own when the server opens one. */
public class MenuType<T extends AbstractContainerMenu> {
}
