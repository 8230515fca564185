// Stand-in for Minecraft's Text (class_2561): literal, translatable and empty texts.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.Message;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public interface class_2561 extends Message {

    /** literal(s) */
    static class_5250 method_43470(String s) { return new class_5250(s); }

    /** translatable(key): the en_us string of the key, the key itself when no language file has it. */
    static class_5250 method_43471(String key) { return new class_5250(Lang.get(key), key); }

    /** empty() */
    static class_5250 method_43473() { return new class_5250(""); }

    /** The language table: every assets/NAMESPACE/lang/en_us.json of the mods on the class path. */
    final class Lang {
        private static Map<String, String> table;

        private Lang() {}

        static synchronized String get(String key) {
            if (table == null) table = load();
            return table.getOrDefault(key, key);
        }

        private static Map<String, String> load() {
            Map<String, String> map = new HashMap<>();
            try {
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                Enumeration<URL> mods = cl.getResources("fabric.mod.json");
                while (mods.hasMoreElements()) {
                    String id;
                    try (var in = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        id = JsonParser.parseReader(in).getAsJsonObject().get("id").getAsString();
                    }
                    URL lang = cl.getResource("assets/" + id + "/lang/en_us.json");
                    if (lang == null) continue;
                    try (var in = new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject obj = JsonParser.parseReader(in).getAsJsonObject();
                        obj.entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            } catch (Exception e) {
                // An unreadable file leaves its keys untranslated, as the game does.
            }
            return map;
        }
    }
}
