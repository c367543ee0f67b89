// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab: a titled tab whose items a generator lists.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator generator;
    private final List<ItemStack> displayItems = new ArrayList<>();

    private CreativeModeTab(Builder b) {
        this.displayName = b.displayName;
        this.iconGenerator = b.iconGenerator;
        this.generator = b.generator;
    }

    public static Builder builder() { return new Builder(); }

    public Component getDisplayName() { return displayName; }

    /**
     * The game builds the icon once and keeps it, but here the supplier runs on every call, so
     * each call can return a new stack.
     */
    public ItemStack getIconItem() { return iconGenerator.get(); }

    // buildContents: runs the generator; as in the game, each stack must be single and listed once.
    public void buildContents(ItemDisplayParameters params) {
        displayItems.clear();
        generator.accept(params, stack -> {
            if (stack.m_41613_() != 1) throw new IllegalArgumentException("Stack size must be exactly 1");
            if (displayItems.stream().anyMatch(s -> s.m_41720_() == stack.m_41720_() && Objects.equals(s.m_41783_(), stack.m_41783_())))
                throw new IllegalStateException("Accidentally adding the same item stack twice " + stack + " to a Creative Mode Tab: " + displayName.getString());
            displayItems.add(stack);
        });
    }

    public List<ItemStack> getDisplayItems() { return displayItems; }

    public static class Builder {
        private Component displayName = Component.m_237113_("");
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator = (params, output) -> {};

        public Builder m_257941_(Component title) { displayName = title; return this; }

        public Builder m_257737_(Supplier<ItemStack> icon) { iconGenerator = icon; return this; }

        public Builder m_257501_(DisplayItemsGenerator generator) { this.generator = generator; return this; }

        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }

    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters params, Output output);
    }

    public record ItemDisplayParameters(boolean hasPermissions) {}

    public interface Output {
        void m_246342_(ItemStack stack);
    }
}
