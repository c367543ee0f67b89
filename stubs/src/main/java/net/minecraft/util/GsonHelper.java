// Stand-in for Minecraft's net.minecraft.util.GsonHelper: typed reads of JSON members, with JSON syntax errors.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    private GsonHelper() {}

    private static JsonElement member(JsonObject json, String name, String expected) {
        if (!json.has(name)) throw new JsonSyntaxException("Missing " + name + ", expected to find " + expected);
        return json.get(name);
    }

    public static String m_13906_(JsonObject json, String name) {
        JsonElement e = member(json, name, "a string");
        // The error shows the element itself here; Minecraft names its JSON type instead.
        if (!e.isJsonPrimitive()) throw new JsonSyntaxException("Expected " + name + " to be a string, was " + e);
        return e.getAsString();
    }

    public static JsonArray m_13933_(JsonObject json, String name) {
        JsonElement e = member(json, name, "a JsonArray");
        if (!e.isJsonArray()) throw new JsonSyntaxException("Expected " + name + " to be a JsonArray, was " + e);
        return e.getAsJsonArray();
    }
}
