/*
 * Changes the world and the player in response to JSON actions: weather, time of day, lightning, a
 * short burn, and clearing nearby light blocks. Each method reads its fields through JsonUtil with
 * defaults. Lowercased text values pick a branch, and unknown text falls back to a fixed default.
 * Random placement and duration come from ThreadLocalRandom.
 */
package com.evvavik.theentity.action.handler;

import com.google.gson.JsonObject;
import com.evvavik.theentity.ai.JsonUtil;
import com.evvavik.theentity.data.GameConstants;

import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1299;
import net.minecraft.class_1538;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_7923;

/**
 * World state and environment alterations: weather, time, lightning,
 * fire on the player, and light source removal.
 */
public final class EnvironmentHandler {

    private EnvironmentHandler() {}

    public static void setWeather(class_3218 world, JsonObject data) {
        String type = JsonUtil.getString(data, "type", "clear").toLowerCase();
        // The type is lowercased, so "RAIN" matches. Any unknown type falls to the default branch.
        switch (type) {
            case "rain"    -> world.method_27910(0, 6000, true, false);
            case "thunder" -> world.method_27910(0, 6000, true, true);
            default        -> world.method_27910(6000, 0, false, false); // "clear"
        }
    }

    public static void setTime(class_3218 world, JsonObject data) {
        String value = JsonUtil.getString(data, "value", "day").toLowerCase();
        // The lowercased value is looked up in the GameConstants presets first, and only then
        // parsed as a number. "13000" sets 13000, while an unknown word such as "dusk" falls back
        // to 1000.
        Long preset = GameConstants.getTimePreset(value);
        if (preset != null) {
            world.method_29199(preset);
        } else {
            // Try parsing as raw number
            try { world.method_29199(Long.parseLong(value)); }
            catch (NumberFormatException ignored) { world.method_29199(1000L); }
        }
    }

    /**
     * Spawn a lightning bolt near the player.
     * If x is provided use x/y/z as absolute coordinates (missing ones default to the player's);
     * otherwise pick a random nearby position within ~15 blocks.
     */
    public static void strikeLightning(class_3222 player,
                                       class_3218 world, JsonObject data) {
        double x, y, z;
        // Only the presence of "x" picks explicit coordinates. A missing y or z then takes the
        // player's own value.
        if (data.has("x")) {
            x = JsonUtil.getDouble(data, "x", player.method_23317());
            y = JsonUtil.getDouble(data, "y", player.method_23318());
            z = JsonUtil.getDouble(data, "z", player.method_23321());
        } else {
            double angle = ThreadLocalRandom.current().nextDouble() * Math.PI * 2;
            // The distance ranges from 1 to 15 blocks, and the height stays at the player's y.
            double dist  = 1.0 + ThreadLocalRandom.current().nextDouble() * 14.0;
            x = player.method_23317() + Math.cos(angle) * dist;
            y = player.method_23318();
            z = player.method_23321() + Math.sin(angle) * dist;
        }
        // The bolt is placed and added to the world only when it was created.
        class_1538 bolt = class_1299.field_6112.method_5883(world, class_3730.field_16462);
        if (bolt != null) {
            bolt.method_24203(x, y, z);
            world.method_8649(bolt);
        }
    }
    /**
     * Set a player on fire for a short duration (1–3 seconds).
     */
    public static void setFire(class_3222 player) {
        // nextInt(3) yields 0 to 2, so the burn lasts 1 to 3 seconds.
        int seconds = 1 + ThreadLocalRandom.current().nextInt(3);
        player.method_5639(seconds);
    }

    // Set of block IDs that count as "light sources" for extinguish_lights
    private static final Set<String> LIGHT_BLOCKS = Set.of(
        "torch", "wall_torch", "soul_torch", "soul_wall_torch",
        "lantern", "soul_lantern",
        "campfire", "soul_campfire",
        "candle", "white_candle", "orange_candle", "magenta_candle",
        "light_blue_candle", "yellow_candle", "lime_candle", "pink_candle",
        "gray_candle", "light_gray_candle", "cyan_candle", "purple_candle",
        "blue_candle", "brown_candle", "green_candle", "red_candle", "black_candle",
        "redstone_torch", "redstone_wall_torch",
        "jack_o_lantern", "glowstone", "shroomlight", "sea_lantern"
    );

    /**
     * Remove up to 20 light source blocks within {@code radius}
     * blocks of the player.
     */
    public static void extinguishLights(class_3222 player,
                                        class_3218 world, JsonObject data) {
        // The radius is kept within 2 to 12. The cube holds (2r+1)^3 positions, for example 2197
        // at radius 6.
        int radius = Math.min(12, Math.max(2, JsonUtil.getInt(data, "radius", 6)));
        class_2338 center = player.method_24515();
        int broke = 0;
        int max   = 20;

        // The broke < max test in all three loops stops the whole scan at 20 removals. Blocks are
        // taken in scan order from the negative corner, not by distance.
        for (int dx = -radius; dx <= radius && broke < max; dx++) {
            for (int dy = -radius; dy <= radius && broke < max; dy++) {
                for (int dz = -radius; dz <= radius && broke < max; dz++) {
                    class_2338 pos = center.method_10069(dx, dy, dz);
                    class_2248 block = world.method_8320(pos).method_26204();
                    String blockId = class_7923.field_41175.method_10221(block).method_12832();
                    if (LIGHT_BLOCKS.contains(blockId)) {
                        // Each match becomes air, and a small puff of particles appears at the
                        // block centre.
                        world.method_8501(pos, class_2246.field_10124.method_9564());
                        world.method_65096(class_2398.field_11251,
                                pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5,
                                5, 0.2, 0.2, 0.2, 0.01);
                        broke++;
                    }
                }
            }
        }
    }
}
