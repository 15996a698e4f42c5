/*
 * Registers the mod's menu types under the solderix namespace through a deferred register that
 * must be attached to the event bus.
 */
package com.solderix.inventory;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenuTypes {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "solderix");

    /**
     * The factory builds client menus through the buffer constructor, which ignores the buffer.
     */
    public static final RegistryObject<MenuType<MaskTableMenu>> MASK_TABLE_MENU =
            MENUS.register("mask_table_menu", () -> IForgeMenuType.create(MaskTableMenu::new));

    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
