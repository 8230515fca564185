package com.evvavik.theentity.action.handler;

import com.google.gson.JsonObject;
import com.evvavik.theentity.ai.JsonUtil;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_7923;

/**
 * Hostile entity control and vanishing.
 */
public final class EntityHandler {

    private EntityHandler() {}

    public static void spawnEntity(class_3222 player,
                                   class_3218 world, JsonObject data) {
        String entityName = JsonUtil.getString(data, "entity", "");
        class_2960 id = JsonUtil.resolveId(entityName);
        // An id the entity registry does not contain is rejected before the lookup below.
        if (id == null || !class_7923.field_41177.method_10250(id)) return;

        class_1299<?> type = class_7923.field_41177.method_63535(id);
        if (type == null) return;

        final double MAX_OFFSET = 20.0; // blocks

        double baseX, baseZ;
        // Both "x" and "z" must be present. Each is an offset from the player, clamped to ±20, so
        // x=50 becomes 20.
        if (data.has("x") && data.has("z")) {
            double ox = Math.max(-MAX_OFFSET,
                        Math.min(MAX_OFFSET, JsonUtil.getDouble(data, "x", 0)));
            double oz = Math.max(-MAX_OFFSET,
                        Math.min(MAX_OFFSET, JsonUtil.getDouble(data, "z", 0)));
            baseX = player.method_23317() + ox;
            baseZ = player.method_23321() + oz;
        } else if (data.has("dir")) {
            // A direction places the first try that many blocks that way (8 when no distance), 0 to 20.
            class_243 off = HandlerUtils.directionOffset(player, JsonUtil.getString(data, "dir", ""), Math.max(0, Math.min(MAX_OFFSET, JsonUtil.getInt(data, "dist", 8))));
            baseX = player.method_23317() + off.field_1352;
            baseZ = player.method_23321() + off.field_1350;
        } else {
            // Without offsets or a direction, the first try is a random point 5 to 15 blocks away.
            double baseAngle = ThreadLocalRandom.current().nextDouble() * Math.PI * 2;
            double dist      = 5.0 + ThreadLocalRandom.current().nextDouble() * 10.0;
            baseX = player.method_23317() + Math.cos(baseAngle) * dist;
            baseZ = player.method_23321() + Math.sin(baseAngle) * dist;
        }

        // Try multiple positions to find a valid spawn spot
        // Try the base position first
        class_2338 spawnPos = HandlerUtils.findSafeSpawnPos(world, baseX, player.method_23318(), baseZ);
        
        // If base position fails, try several nearby positions
        for (int attempt = 0; attempt < 8 && spawnPos == null; attempt++) {
            // Up to 8 more random points 5 to 15 blocks away are tried. The loop stops at the
            // first one findSafeSpawnPos accepts.
            double tryAngle = ThreadLocalRandom.current().nextDouble() * Math.PI * 2 + attempt * Math.PI / 4;
            double tryDist = 5.0 + ThreadLocalRandom.current().nextDouble() * 10.0;
            double tx = player.method_23317() + Math.cos(tryAngle) * tryDist;
            double tz = player.method_23321() + Math.sin(tryAngle) * tryDist;
            spawnPos = HandlerUtils.findSafeSpawnPos(world, tx, player.method_23318(), tz);
        }
        
        // Last resort: spawn directly on player position if nothing else works
        if (spawnPos == null) {
            // Searches the column at the player's own x and z.
            spawnPos = HandlerUtils.findSafeSpawnPos(world, player.method_23317(), player.method_23318(), player.method_23321());
        }
        
        if (spawnPos == null) return; // truly no valid position found

        // Spawns at the feet position returned by findSafeSpawnPos.
        type.method_47821(world, spawnPos, class_3730.field_16462);
    }

    /**
     * VANISH: finds the nearest non-player living entity within {@code range} blocks of the
     * player and silently removes it with a particle burst.
     */
    public static void vanishMob(class_3222 player,
                                 class_3218 world, JsonObject data) {
        // Range is clamped to 4..24, default 16. The box grows by that amount on every side of the
        // player's box, so its corners reach farther than range.
        double range = Math.min(24, Math.max(4, JsonUtil.getDouble(data, "range", 16.0)));
        class_238 box = player.method_5829().method_1014(range);
        // Every player is excluded, not only the one who triggered the action.
        List<class_1309> nearby =
                world.method_8390(class_1309.class, box,
                        e -> e != player && !(e instanceof class_3222));

        if (nearby.isEmpty()) return;

        // Sorting by squared distance puts the nearest entity first.
        nearby.sort(Comparator.comparingDouble(e -> e.method_5858(player)));
        class_1309 target = nearby.getFirst();

        // Particle burst at the target
        world.method_65096(class_2398.field_11237,
                target.method_23317(), target.method_23318() + target.method_17682() / 2.0F, target.method_23321(),
                15, 0.3, 0.5, 0.3, 0.02);
        // The burst is placed at the target's mid-height, read before the target is removed.
        target.method_31472();
    }
}
