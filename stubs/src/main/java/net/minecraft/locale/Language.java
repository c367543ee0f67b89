// Stand-in for Minecraft's net.minecraft.locale.Language: the loaded translations (the host fills it from lang json).
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() { return INSTANCE; }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }

    public boolean has(String key) { return entries.containsKey(key); }

    public void putAll(Map<String, String> translations) { entries.putAll(translations); }
}
