package com.evvavik.theentity.ai;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.minecraft.class_2960;

/**
 * Safe readers for the loosely typed action data that ResponseParser builds. None of them throws:
 * a missing key or a value of the wrong kind gives the default.
 */
public final class JsonUtil {

    private JsonUtil() {}

    private static JsonPrimitive primitive(JsonObject obj, String key) {
        JsonElement e = obj == null ? null : obj.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsJsonPrimitive() : null;
    }

    public static String getString(JsonObject obj, String key, String def) {
        JsonPrimitive p = primitive(obj, key);
        return p != null ? p.getAsString() : def;
    }

    public static int getInt(JsonObject obj, String key, int def) {
        JsonPrimitive p = primitive(obj, key);
        return p != null && p.isNumber() ? p.getAsInt() : def;
    }

    public static double getDouble(JsonObject obj, String key, double def) {
        JsonPrimitive p = primitive(obj, key);
        return p != null && p.isNumber() ? p.getAsDouble() : def;
    }

    public static boolean getBoolean(JsonObject obj, String key, boolean def) {
        JsonPrimitive p = primitive(obj, key);
        return p != null && p.isBoolean() ? p.getAsBoolean() : def;
    }

    /**
     * "zombie" or "minecraft:zombie" as an id; null when the text cannot be one. The case is kept, so
     * "Zombie" is no id, just as the game sees it.
     */
    public static class_2960 resolveId(String name) {
        if (name == null || name.isBlank()) return null;
        return class_2960.method_12829(name.contains(":") ? name : "minecraft:" + name);
    }

    public static String truncate(String s, int max) {
        if (s == null) return "";
        return s.length() <= max ? s : s.substring(0, max) + "...";
    }
}
