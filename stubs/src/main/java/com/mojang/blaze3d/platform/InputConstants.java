// Stand-in for Mojang's com.mojang.blaze3d.platform.InputConstants: input kinds and keys (a kind and a code).
package com.mojang.blaze3d.platform;

import java.util.Objects;

public final class InputConstants {
    private InputConstants() {}

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        /**
         * Makes a new key on every call, unlike the game, which caches one key per code.
         */
        public Key getOrCreate(int value) { return new Key(this, value); }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        public Key(Type type, int value) { this.type = type; this.value = value; }

        public Type m_84868_() { return type; }

        public int m_84873_() { return value; }

        @Override public boolean equals(Object o) { return o instanceof Key k && k.type == type && k.value == value; }

        @Override public int hashCode() { return Objects.hash(type, value); }

        @Override public String toString() { return type + ":" + value; }
    }
}
