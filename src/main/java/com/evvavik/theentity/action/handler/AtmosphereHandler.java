/*
 * Turns JSON action data into a sound or a particle effect in the world around a player. Each
 * public method reads its fields through JsonUtil with defaults, resolves a short name through
 * SoundAliases or ParticleMap, and clamps the numeric values. If the name cannot be resolved, the
 * method returns without doing anything. Positions start at the player and are shifted by optional
 * x/y/z offsets.
 */
package com.evvavik.theentity.action.handler;

import com.google.gson.JsonObject;
import com.evvavik.theentity.ai.JsonUtil;
import com.evvavik.theentity.data.ParticleMap;
import com.evvavik.theentity.data.SoundAliases;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_2394;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

/**
 * Sound and particle effects for The Entity's atmospheric actions.
 */
public final class AtmosphereHandler {

    private AtmosphereHandler() {}

    /** PLAY_SOUND — uses {@link SoundAliases} for short name resolution */
    public static void playSound(class_3222 player, class_3218 world, JsonObject data) {
        String soundId = JsonUtil.getString(data, "sound", "");
        String resolved = SoundAliases.resolve(soundId);
        // When SoundAliases has no entry, the raw name is used unchanged.
        if (resolved == null) resolved = soundId; // may be fully qualified

        // A name without a namespace gets "minecraft:" in front, so "ambient.cave" becomes
        // "minecraft:ambient.cave". A null id ends the call silently.
        class_2960 id = class_2960.method_12829(resolved.contains(":") ? resolved : "minecraft:" + resolved);
        if (id == null) return;

        class_3414 event = class_7923.field_41172.method_63535(id);
        if (event == null) return;

        // Both values are kept within 0.1 to 2. A volume of 5 becomes 2, and a pitch of 0 becomes
        // 0.1.
        float volume = (float) Math.min(2, Math.max(0.1, JsonUtil.getDouble(data, "volume", 1.0)));
        float pitch  = (float) Math.min(2, Math.max(0.1, JsonUtil.getDouble(data, "pitch",  1.0)));

        double x = player.method_23317(), y = player.method_23318(), z = player.method_23321();
        // Only the presence of "x" turns on the offsets. A missing y or z then adds 0.
        if (data.has("x")) {
            x += JsonUtil.getDouble(data, "x", 0);
            y += JsonUtil.getDouble(data, "y", 0);
            z += JsonUtil.getDouble(data, "z", 0);
        } else if (soundId.contains("ambient") || soundId.contains("cave") || soundId.contains("wind")) {
            double angle = ThreadLocalRandom.current().nextDouble() * Math.PI * 2;
            double dist  = 10.0 + ThreadLocalRandom.current().nextDouble() * 20.0;
            x += Math.cos(angle) * dist;
            z += Math.sin(angle) * dist;
        }

        world.method_43128(null, x, y, z, event, class_3419.field_15250, volume, pitch);
    }

    /** PARTICLES — uses {@link ParticleMap} for short-name resolution */
    public static void spawnParticles(class_3222 player,
                                      class_3218 world, JsonObject data) {
        String name   = JsonUtil.getString(data, "particle", "smoke");
        class_2394 effect = ParticleMap.resolve(name);
        if (effect == null) return;

        // Count is kept within 1 to 200. Spread and speed are only capped from above.
        int   count  = Math.min(200, Math.max(1, JsonUtil.getInt(data, "count",  30)));
        double spread = Math.min(5.0, JsonUtil.getDouble(data, "spread", 1.0));
        double speed  = Math.min(1.0, JsonUtil.getDouble(data, "speed",  0.05));

        double x = player.method_23317() + JsonUtil.getDouble(data, "x", 0);
        // The base height is one block above the player's y.
        double y = player.method_23318() + 1.0 + JsonUtil.getDouble(data, "y", 0);
        double z = player.method_23321() + JsonUtil.getDouble(data, "z", 0);

        world.method_65096(effect, x, y, z, count, spread, spread, spread, speed);
    }
}
