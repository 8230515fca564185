/*
 * Turns a particle name into a particle value, first from a fixed table of short names and
 * otherwise through a registry lookup by parsed identifier. Null or blank input, an id that cannot
 * be parsed, or a registry value that is not a class_2400 all give null.
 */
package com.evvavik.theentity.data;

import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_2398;
import net.minecraft.class_2400;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/** Maps particle names to Minecraft particle types. */
public final class ParticleMap {
    private ParticleMap() {}

    /**
     * resolve() strips and lowercases input before looking here, so keys must stay lowercase to be
     * found.
     */
    public static final Map<String, class_2394> PARTICLES = Map.ofEntries(
            Map.entry("soul", class_2398.field_23114),
            Map.entry("flame", class_2398.field_11240),
            Map.entry("smoke", class_2398.field_11251),
            Map.entry("large_smoke", class_2398.field_11237),
            Map.entry("portal", class_2398.field_11214),
            Map.entry("enchant", class_2398.field_11215),
            Map.entry("end_rod", class_2398.field_11207),
            Map.entry("witch", class_2398.field_11249),
            Map.entry("sculk_soul", class_2398.field_38002),
            Map.entry("dripping_lava", class_2398.field_11223),
            Map.entry("cloud", class_2398.field_11204),
            Map.entry("heart", class_2398.field_11201),
            Map.entry("note", class_2398.field_11224),
            Map.entry("firework", class_2398.field_11248),
            Map.entry("explosion", class_2398.field_11236),
            Map.entry("snowflake", class_2398.field_28013),
            Map.entry("cherry_leaves", class_2398.field_43379),
            Map.entry("totem_of_undying", class_2398.field_11220),
            Map.entry("lava", class_2398.field_11239),
            Map.entry("mycelium", class_2398.field_11219),
            Map.entry("crimson_spore", class_2398.field_22248),
            Map.entry("warped_spore", class_2398.field_22249),
            Map.entry("happy_villager", class_2398.field_11211),
            Map.entry("angry_villager", class_2398.field_11231),
            Map.entry("ash", class_2398.field_22247),
            Map.entry("white_ash", class_2398.field_23956),
            Map.entry("glow", class_2398.field_28479),
            Map.entry("reverse_portal", class_2398.field_23190),
            Map.entry("poof", class_2398.field_11203),
            Map.entry("crit", class_2398.field_11205),
            Map.entry("damage_indicator", class_2398.field_11209),
            Map.entry("small_flame", class_2398.field_27783),
            Map.entry("rain", class_2398.field_11242),
            Map.entry("campfire_cosy_smoke", class_2398.field_17430),
            Map.entry("campfire_signal_smoke", class_2398.field_17431),
            Map.entry("dripping_water", class_2398.field_11232),
            Map.entry("electric_spark", class_2398.field_29644),
            Map.entry("splash", class_2398.field_11202),
            Map.entry("bubble", class_2398.field_11247)
    );

    /** Resolve a particle name into a Minecraft particle type, or null. */
    public static class_2394 resolve(String name) {
        // Null or whitespace-only names stop here, before any trimming.
        if (name == null || name.isBlank()) return null;
        // "  Flame " becomes "flame" and hits the table directly.
        name = name.strip().toLowerCase();

        // Fast path: direct map lookup
        class_2394 mapped = PARTICLES.get(name);
        if (mapped != null) return mapped;

        // Registry lookup by identifier — supports particles not in the map
        class_2960 id = class_2960.method_12829(name);
        // The retry with the minecraft namespace happens only when parsing failed and the name has
        // no colon, so a bad namespaced name is never rewritten.
        if (id == null && !name.contains(":")) {
            id = class_2960.method_12829("minecraft:" + name);
        }
        if (id != null) {
            Optional<class_6880.class_6883<class_2396<?>>> entry = class_7923.field_41180.method_10223(id);
            // An id with no entry, or an entry whose value is not a class_2400, falls through to
            // null; a match is returned as is.
            if (entry.isPresent() && entry.get().comp_349() instanceof class_2400 simpleType) {
                return simpleType;
            }
        }
        return null;
    }
}
