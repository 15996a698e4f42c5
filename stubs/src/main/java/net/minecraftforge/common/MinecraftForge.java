// Stand-in for Forge 47's MinecraftForge: only the members this mod calls.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game's event bus (the FORGE bus of @Mod.EventBusSubscriber). */
    public static final IEventBus EVENT_BUS = new EventBus("forge");
}
