// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction: a loot function.
package net.minecraft.world.level.storage.loot.functions;

import java.util.function.Supplier;

/**
 * Functions keep no conditions here, whereas Minecraft's skips the function when one of them
 * fails.
 */
public abstract class LootItemConditionalFunction implements LootItemFunction {
    public abstract static class Builder<T extends Builder<T>> implements LootItemFunction.Builder {
        protected abstract T getThis();
    }

    // A builder that makes one function.
    static final class Simple extends Builder<Simple> {
        private final Supplier<LootItemFunction> function;

        Simple(Supplier<LootItemFunction> function) { this.function = function; }

        @Override protected Simple getThis() { return this; }

        @Override public LootItemFunction build() { return function.get(); }
    }
}
