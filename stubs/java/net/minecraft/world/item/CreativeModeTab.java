// Stand-in for Minecraft 1.21.1: a creative tab; its items are listed by running the tab's generator.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(DisplayItemsGenerator generator) {
        this.generator = generator;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The stacks the tab shows, in the order its generator gives them. */
    public List<ItemStack> getDisplayItems() {
        List<ItemStack> items = new ArrayList<>();
        generator.accept(new ItemDisplayParameters(true), stack -> items.add(stack));
        return items;
    }

    /** Fills a tab. */
    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    /** What the generator may ask about the viewer. */
    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    /** Receives the tab's items. */
    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) {
            accept(new ItemStack(item));
        }
    }

    /** Title and icon are only drawn (inert), so they are not kept. */
    public static class Builder {
        private DisplayItemsGenerator generator = (parameters, output) -> { };

        public Builder title(Component value) {
            return this;
        }

        public Builder icon(Supplier<ItemStack> value) {
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator value) {
            generator = value;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(generator);
        }
    }
}
