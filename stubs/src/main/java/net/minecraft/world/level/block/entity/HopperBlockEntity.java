// Stand-in for Minecraft 1.20.1's HopperBlockEntity: only the members this mod calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;

public class HopperBlockEntity {
    private HopperBlockEntity() {
    }

    /**
     * Puts as much of stack into the container as fits: first onto matching stacks, then into empty
     * slots (only the slots open on that side for a WorldlyContainer). Answers what is left.
     */
    public static ItemStack m_59326_(@Nullable Container from, Container to, ItemStack stack, @Nullable Direction side) {
        int[] slots;
        if (to instanceof WorldlyContainer wc && side != null) {
            slots = wc.m_7071_(side);
        } else {
            slots = new int[to.m_6643_()];
            for (int i = 0; i < slots.length; i++) slots[i] = i;
        }
        boolean changed = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int slot : slots) {
                if (stack.m_41619_()) break;
                ItemStack there = to.m_8020_(slot);
                int limit = Math.min(to.m_6893_(), stack.m_41741_());
                if (pass == 0 && !there.m_41619_() && ItemStack.m_150942_(there, stack) && there.m_41613_() < limit) {
                    int move = Math.min(stack.m_41613_(), limit - there.m_41613_());
                    there.m_41769_(move);
                    stack.m_41774_(move);
                    changed = true;
                } else if (pass == 1 && there.m_41619_()) {
                    int move = Math.min(stack.m_41613_(), limit);
                    to.m_6836_(slot, stack.m_41620_(move));
                    changed = true;
                }
            }
        }
        if (changed) to.m_6596_();
        return stack;
    }
}
