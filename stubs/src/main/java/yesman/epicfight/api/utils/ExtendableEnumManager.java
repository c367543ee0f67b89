// Stand-in for Epic Fight's ExtendableEnumManager: hands out universal ordinals to enum-like values of many mods.
package yesman.epicfight.api.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ExtendableEnumManager<T> {
    private final String name;
    private final List<T> byOrdinal = new ArrayList<>();
    private final Map<String, T> byName = new LinkedHashMap<>();

    public ExtendableEnumManager(String name) {
        this.name = name;
    }

    public int assign(T value) {
        int ordinal = this.byOrdinal.size();
        this.byOrdinal.add(value);
        this.byName.put(value.toString().toLowerCase(Locale.ROOT), value);
        return ordinal;
    }

    public T get(int ordinal) { return ordinal >= 0 && ordinal < this.byOrdinal.size() ? this.byOrdinal.get(ordinal) : null; }
    public T get(String name) { return this.byName.get(name.toLowerCase(Locale.ROOT)); }
    public List<T> values() { return List.copyOf(this.byOrdinal); }
    public String toString() { return this.name; }
}
