// Stand-in for Minecraft's Registry (class_2378): ids mapped to values, in registration order.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class class_2378<T> {
    private static JsonObject data;

    private final class_2960 key;
    private final Map<class_2960, class_6880.class_6883<T>> entries = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    public class_2378(class_2960 key) { this.key = key; }

    /** Registers value under id (the minecraft namespace when id has none) and returns it. */
    public T register(String id, T value) {
        class_2960 parsed = class_2960.method_12829(id);
        entries.put(parsed, new class_6880.class_6883<>(class_5321.of(key, parsed), value));
        ids.put(value, parsed);
        return value;
    }

    /** getId(value): null when the value is not registered. */
    public class_2960 method_10221(T value) { return ids.get(value); }

    /** getEntry(id) */
    public Optional<class_6880.class_6883<T>> method_10223(class_2960 id) { return Optional.ofNullable(entries.get(id)); }

    /** getIds() */
    public Set<class_2960> method_10235() { return Collections.unmodifiableSet(entries.keySet()); }

    /** containsId(id) */
    public boolean method_10250(class_2960 id) { return entries.containsKey(id); }

    /** get(id): null when the id is not registered. */
    public T method_63535(class_2960 id) {
        class_6880.class_6883<T> e = id == null ? null : entries.get(id);
        return e == null ? null : e.comp_349();
    }

    /** The stand-in registry contents: resource standin/registries.json. */
    static synchronized JsonObject data() {
        if (data == null) {
            try (var in = new InputStreamReader(class_2378.class.getResourceAsStream("/standin/registries.json"), StandardCharsets.UTF_8)) {
                data = JsonParser.parseReader(in).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("cannot read standin/registries.json", e);
            }
        }
        return data;
    }

    /** The ids listed under name in the data file. */
    static java.util.List<String> list(String name) {
        return data().getAsJsonArray(name).asList().stream().map(e -> e.getAsString()).toList();
    }
}
