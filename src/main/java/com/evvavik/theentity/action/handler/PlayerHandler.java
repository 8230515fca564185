package com.evvavik.theentity.action.handler;

import com.google.gson.JsonObject;
import com.evvavik.theentity.ai.JsonUtil;
import com.evvavik.theentity.config.ModConfig;

import java.util.Set;

import net.minecraft.class_1293;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

/**
 * Player-targeted actions: status effects, item generation and general player manipulation.
 */
public final class PlayerHandler {

    private PlayerHandler() {}

    public static void giveEffect(class_3222 player,
                                  JsonObject data, ModConfig cfg) {
        String effectName = JsonUtil.getString(data, "effect", "");
        class_2960 id = JsonUtil.resolveId(effectName);
        if (id == null) return;

        var effectOpt = class_7923.field_41174.method_10223(id);
        if (effectOpt.isEmpty()) return;

        // The config caps the seconds, then ×20 converts them to ticks, so the default 30 becomes
        // 600.
        int duration  = Math.min(cfg.maxEffectDuration,  JsonUtil.getInt(data, "duration",  30)) * 20;
        // Amplifier 0 is level I, and the config sets the highest allowed value.
        int amplifier = Math.min(cfg.maxEffectAmplifier, JsonUtil.getInt(data, "amplifier", 0));

        player.method_6092(new class_1293(effectOpt.get(), duration, amplifier));
    }

    public static void clearEffects(class_3222 player, JsonObject data) {
        // Clears everything by default. Only with "all": false is a single effect removed, and an
        // unknown one is ignored.
        boolean all = JsonUtil.getBoolean(data, "all", true);
        if (all) {
            player.method_6012();
        } else {
            String effectName = JsonUtil.getString(data, "effect", "");
            class_2960 id = JsonUtil.resolveId(effectName);
            if (id != null) {
                class_7923.field_41174.method_10223(id).ifPresent(player::method_6016);
            }
        }
    }

    public static void giveItem(class_3222 player, JsonObject data) {
        String itemName = JsonUtil.getString(data, "item", "");
        class_2960 id = JsonUtil.resolveId(itemName);
        if (id == null) return;

        class_1792 item = class_7923.field_41178.method_63535(id);
        // Unlike giveEffect, this cap is read from the config singleton, not a passed-in config.
        int maxItems = ModConfig.getInstance().maxItemsPerGive;
        // Count is at least 1 and at most maxItemsPerGive.
        int count = Math.min(maxItems, Math.max(1, JsonUtil.getInt(data, "count", 1)));
        class_1799 stack = new class_1799(item, count);
        player.method_31548().method_7394(stack);
    }

    public static void giveXp(class_3222 player, JsonObject data) {
        // Amount is clamped to -100..500. Negative values are passed on as they are.
        int amount = Math.min(500, Math.max(-100, JsonUtil.getInt(data, "amount", 5)));
        player.method_7255(amount);
    }

    /**
     * HEAL: restores the player's health by up to {@code amount} health points.
     * Capped at max health. Negative values are clamped to 0 (no damage infliction).
     */
    public static void healPlayer(class_3222 player, JsonObject data) {
        // Amount is clamped to 0..20, and the result is capped at max health.
        float amount = (float) Math.min(20, Math.max(0, JsonUtil.getDouble(data, "amount", 4.0)));
        float newHealth = Math.min(player.method_6063(), player.method_6032() + amount);
        player.method_6033(newHealth);
    }

    /**
     * TELEPORT: moves the player to the position specified in {@code x/y/z}
     * (absolute coordinates) or to a random position up to 8 blocks away if none given.
     */
    public static void teleportPlayer(class_3222 player, JsonObject data) {
        double x, y, z;
        // Absolute coordinates apply only when all three are given. Otherwise the offset is
        // random: ±8 in x and z and ±2 in y.
        if (data.has("x") && data.has("y") && data.has("z")) {
            x = JsonUtil.getDouble(data, "x", player.method_23317());
            y = JsonUtil.getDouble(data, "y", player.method_23318());
            z = JsonUtil.getDouble(data, "z", player.method_23321());
        } else {
            // Random nearby offset: up to 8 blocks horizontally and 2 vertically
            int ox = HandlerUtils.clampOffset(HandlerUtils.randomOffset(8), 8);
            int oy = HandlerUtils.clampOffset(HandlerUtils.randomOffset(2), 4);
            int oz = HandlerUtils.clampOffset(HandlerUtils.randomOffset(8), 8);
            x = player.method_23317() + ox;
            y = player.method_23318() + oy;
            z = player.method_23321() + oz;
        }

        // Ensure the landing spot is passable: check up to four feet positions
        // upward from y for a two-block air gap and land at the lowest one found,
        // so the player doesn't materialise inside a block.
        class_3218 world = player.method_51469();
        // The position is floored to a block. Only the y of the found spot is used, and x and z
        // stay fractional.
        class_2338 landing = class_2338.method_49637(x, y, z);
        class_2338 safePos = null;
        // Tries feet at y through y+3, and the first with air at both feet and head wins.
        for (int i = 0; i < 4; i++) {
            class_2338 feet = landing.method_10086(i);
            class_2338 head = feet.method_10084();
            if (world.method_8320(feet).method_26215() && world.method_8320(head).method_26215()) {
                safePos = feet;
                break;
            }
        }
        if (safePos != null) {
            // y snaps to the block's bottom. For example, 64.7 with clear space becomes 64.0.
            y = safePos.method_10264();
        }
        // If no safe position found, just teleport to the computed y anyway (best effort).

        player.method_48105(
                player.method_51469(),
                x, y, z,
                Set.of(),   // no relative flags
                player.method_36454(),
                player.method_36455(),
                false);
    }

    /**
     * EXPLOSION: creates an explosion of strength {@code power} (default 3.0)
     * near the player, with extra particles and the vanilla explosion sound.
     */
    public static void cosmeticExplosion(class_3222 player,
                                         class_3218 world, JsonObject data) {
        // Power is clamped to 0.5..4, default 3.
        double power = Math.min(4.0, Math.max(0.5, JsonUtil.getDouble(data, "power", 3.0)));
        // Default horizontal offsets keep the blast at least power+5 blocks away
        int minOffset = (int) Math.ceil(power) + 5;
        // At power 3, minOffset is 8, so the random offset is ±8..12. An explicit "x" or "z" is
        // also clamped to ±12.
        int ox = HandlerUtils.clampOffset(JsonUtil.getInt(data, "x",
                HandlerUtils.randomOffset(minOffset, minOffset + 4)), minOffset + 4);
        // The vertical offset is clamped to ±8, default 0.
        int oy = HandlerUtils.clampOffset(JsonUtil.getInt(data, "y", 0), 8);
        int oz = HandlerUtils.clampOffset(JsonUtil.getInt(data, "z",
                HandlerUtils.randomOffset(minOffset, minOffset + 4)), minOffset + 4);
        double x = player.method_23317() + ox;
        double y = player.method_23318() + oy;
        double z = player.method_23321() + oz;

        world.method_8537(
                null, x, y, z,
                (float) power,
                false,
                class_1937.class_7867.field_40888
        );

        // Layer extra particle puffs for a bigger visual impact
        world.method_65096(class_2398.field_11237,
                x, y, z, 20, 2.0, 2.0, 2.0, 0.05);

        // Play the vanilla explosion sound for the cosmetic boom
        class_2960 explosionId = class_2960.method_12829("minecraft:entity.generic.explode");
        if (explosionId != null) {
            class_3414 explosionSound = class_7923.field_41172.method_63535(explosionId);
            if (explosionSound != null) {
                world.method_43128(null, x, y, z, explosionSound,
                        class_3419.field_15245, 1.0f, 1.0f);
            }
        }
    }
}
