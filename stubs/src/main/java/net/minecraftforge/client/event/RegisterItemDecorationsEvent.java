// Stand-in for Forge 47's RegisterItemDecorationsEvent: only the members this mod calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.eventbus.api.Event;

/** Registers decorators drawn over item stacks in GUIs; they are kept by item, in order. */
public class RegisterItemDecorationsEvent extends Event {
    private static final Map<Item, List<IItemDecorator>> DECORATORS = new HashMap<>();

    public RegisterItemDecorationsEvent() {
    }

    public void register(ItemLike item, IItemDecorator decorator) {
        DECORATORS.computeIfAbsent(item.m_5456_(), k -> new ArrayList<>()).add(decorator);
    }

    /** The decorators registered for an item (empty when none). */
    public static List<IItemDecorator> decorators(Item item) {
        return DECORATORS.getOrDefault(item, List.of());
    }
}
