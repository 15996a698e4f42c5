// Stand-in for Minecraft 1.20.1's CreativeModeTab: only the members this mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Supplier<ItemStack> icon;
    private final Component title;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder builder) {
        this.icon = builder.icon;
        this.title = builder.title;
        this.generator = builder.generator;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Plumbing: the tab's title. */
    public Component title() {
        return title;
    }

    /** Plumbing: the tab's icon, built on request. */
    public ItemStack icon() {
        return icon == null ? ItemStack.f_41583_ : icon.get();
    }

    /** Plumbing: builds the tab's entries in the order the generator adds them; an item twice throws. */
    public List<ItemStack> displayItems() {
        List<ItemStack> items = new ArrayList<>();
        if (generator == null) return items;
        generator.accept(new ItemDisplayParameters(), like -> {
            Item item = like.m_5456_();
            for (ItemStack stack : items) {
                if (stack.m_41720_() == item) throw new IllegalStateException("Duplicate tab entry: " + item);
            }
            items.add(new ItemStack(item));
        });
        return items;
    }

    public static class Builder {
        private Supplier<ItemStack> icon;
        /**
         * Left unset, the title stays null here, whereas vanilla's builder starts from an empty
         * component.
         */
        private Component title;
        private DisplayItemsGenerator generator;

        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        public Builder m_257941_(Component title) {
            this.title = title;
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(this);
        }
    }

    /**
     * Empty here; vanilla's parameters carry the enabled features, the viewer's operator
     * permission and a registry lookup.
     */
    public static class ItemDisplayParameters {
    }

    @FunctionalInterface
    public interface Output {
        void m_246326_(ItemLike item);
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }
}
