/*
 * Maps short or alternate status-effect names to canonical names; resolve() looks a name up and
 * passes unknown names through.
 */
package com.evvavik.theentity.data;

import java.util.Map;

public final class EffectAliases {
    private EffectAliases() {}

    /**
     * Map.ofEntries makes an unmodifiable map and throws on a duplicate key, so each alias may
     * appear once; identity entries such as haste make resolve() return the lowercased form.
     */
    public static final Map<String, String> ALIASES = Map.ofEntries(
            Map.entry("slow", "slowness"),
            Map.entry("mining_fatigue", "mining_fatigue"),
            Map.entry("haste", "haste"),
            Map.entry("instant_health", "instant_health"),
            Map.entry("instant_damage", "instant_damage"),
            Map.entry("jump", "jump_boost"),
            Map.entry("jump_boost", "jump_boost"),
            Map.entry("nausea", "nausea"),
            Map.entry("resist", "resistance"),
            Map.entry("fire_resist", "fire_resistance"),
            Map.entry("fire_resistance", "fire_resistance"),
            Map.entry("invis", "invisibility"),
            Map.entry("invisible", "invisibility"),
            Map.entry("night_vis", "night_vision"),
            Map.entry("dark", "darkness"),
            Map.entry("wither_effect", "wither"),
            Map.entry("damage_boost", "strength"),
            Map.entry("absorption_hearts", "absorption")
    );

    /** Resolve alias to actual effect name, or return original. */
    public static String resolve(String name) {
        // Matching lowercases the name, but an unmatched name keeps its original case: "Slow"
        // gives "slowness", "HASTE" gives "haste", and "Speed" stays "Speed". A null name throws
        // here.
        return ALIASES.getOrDefault(name.toLowerCase(), name);
    }
}
