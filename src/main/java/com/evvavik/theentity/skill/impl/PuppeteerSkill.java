/*
 * Spawns a chosen mob type near a player as a short-lived apparition, with its behaviour driven by
 * delayed callbacks. Each command resolves the entity id from the JSON data and places the mob at
 * a safe block in the requested direction and distance, facing the player. It then schedules a
 * series of checks through ActionRouter. Each check looks the mob up again by its numeric id, so
 * once despawn removes it, the remaining callbacks return early. The paths that end the mob go
 * through despawn, which triggers DreadSkill's vanish scare, particles and a teleport sound before
 * removal.
 */
package com.evvavik.theentity.skill.impl;

import com.google.gson.JsonObject;
import com.evvavik.theentity.action.ActionRouter;
import com.evvavik.theentity.action.handler.HandlerUtils;
import com.evvavik.theentity.ai.JsonUtil;
import com.evvavik.theentity.skill.BaseSkill;
import com.evvavik.theentity.skill.SkillCommand;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_7923;

public final class PuppeteerSkill extends BaseSkill {

    public PuppeteerSkill() { super("puppeteer"); }

    @Override
    public List<SkillCommand> commands() {
        return List.of(
            new SkillCommand("stalk", "stalk ENTITY [DIRECTION] [DISTANCE]",
                "frozen mob that tracks the player with its head, vanishes if approached"),
            new SkillCommand("gaze", "gaze ENTITY DIRECTION [DISTANCE]",
                "mob that vanishes when the player looks directly at it"),
            new SkillCommand("lure", "lure ENTITY [DIRECTION] [DISTANCE]",
                "mob that slowly approaches then vanishes in smoke")
        );
    }

    @Override
    public void execute(String command, JsonObject data, class_3222 player, class_3218 world) {
        // Matches only the upper-case strings STALK, GAZE and LURE; any other string, including
        // the lower-case names listed in commands(), does nothing.
        switch (command) {
            case "STALK" -> stalkPlayer(player, world, data);
            case "GAZE"  -> gazeEntity(player, world, data);
            case "LURE"  -> lureEntity(player, world, data);
        }
    }

    private void stalkPlayer(class_3222 player, class_3218 world, JsonObject data) {
        String entityName = JsonUtil.getString(data, "entity", "");
        class_2960 id = JsonUtil.resolveId(entityName);
        // An unknown or unregistered id ends the command before anything is spawned.
        if (id == null || !class_7923.field_41177.method_10250(id)) return;
        class_1299<?> type = class_7923.field_41177.method_63535(id);
        if (type == null) return;

        String dir  = JsonUtil.getString(data, "dir",  "behind");
        // Clamps to 11–25 blocks, outside the 10-block vanish radius even after centring on the
        // block: a request of 3 becomes 11 and 40 becomes 25. The default is 15.
        int dist    = Math.min(25, Math.max(11, JsonUtil.getInt(data, "dist", 15)));

        // The offset is added to the player's X and Z while the player's own Y is passed, so
        // findSafeSpawnPos settles the height; a null result means nothing spawns.
        class_243 off = HandlerUtils.directionOffset(player, dir, dist);
        class_2338 spawnPos = HandlerUtils.findSafeSpawnPos(
            world, player.method_23317() + off.field_1352, player.method_23318(), player.method_23321() + off.field_1350);
        if (spawnPos == null) return;

        // Creation can return null, which also aborts silently.
        class_1297 entity = type.method_5883(world, class_3730.field_16462);
        if (entity == null) return;

        // Adding 0.5 centres the mob on the block in X and Z, while Y stays at the block's base.
        double sx = spawnPos.method_10263() + 0.5, sy = spawnPos.method_10264(), sz = spawnPos.method_10260() + 0.5;
        float yaw = (float) yawToward(sx, sz, player.method_23317(), player.method_23321());
        entity.method_5808(sx, sy, sz, yaw, 0);

        // Only class_1308 instances get the two flag calls and the extra yaw call; other types are
        // still spawned with the yaw set at positioning.
        if (entity instanceof class_1308 mob) {
            mob.method_5977(true);
            mob.method_5803(true);
            mob.method_5847(yaw);
        }

        world.method_8649(entity);
        // A faint, low stare sound (volume 0.08, pitch 0.5) marks the spawn.
        playSound(world, "entity.enderman.stare", sx, sy, sz, class_3419.field_15256, 0.08f, 0.5f);

        // Only the numeric id is captured, so each callback fetches the live entity fresh instead
        // of holding the object.
        int entityId = entity.method_5628();
        // Schedules 80 checks at delays 5, 10, ..., 400; the check at 400 despawns the mob
        // whatever the distance, which caps its life.
        for (int t = 5, maxLife = 400; t <= maxLife; t += 5) {
            final int tick = t;
            ActionRouter.scheduleDelayed(t, () -> {
                class_1297 e = world.method_8469(entityId);
                if (e == null || !e.method_5805()) return;

                // Yaw is recomputed on each check so the mob keeps facing a moving player; it is
                // applied only to class_1309 instances.
                float newYaw = (float) yawToward(e.method_23317(), e.method_23321(), player.method_23317(), player.method_23321());
                if (e instanceof class_1309 le) le.method_5847(newYaw);

                // Squared distance: vanishes within 10 blocks
                double distSqToPlayer = e.method_5858(player);
                if (distSqToPlayer < 100 || tick >= maxLife) {
                    despawn(world, e, player);
                }
            });
        }
    }

    public static void gazeEntity(class_3222 player, class_3218 world, JsonObject data) {
        String entityName = JsonUtil.getString(data, "entity", "");
        class_2960 id = JsonUtil.resolveId(entityName);
        if (id == null || !class_7923.field_41177.method_10250(id)) return;
        class_1299<?> type = class_7923.field_41177.method_63535(id);

        String dir = JsonUtil.getString(data, "dir",  "behind");
        // Clamped to 6–25 blocks with a default of 15, so it can appear closer than stalk's
        // minimum of 11.
        int dist   = Math.min(25, Math.max(6, JsonUtil.getInt(data, "dist", 15)));

        class_243 off = HandlerUtils.directionOffset(player, dir, dist);
        class_2338 spawnPos = HandlerUtils.findSafeSpawnPos(
            world, player.method_23317() + off.field_1352, player.method_23318(), player.method_23321() + off.field_1350);
        if (spawnPos == null) return;

        class_1297 entity = type.method_5883(world, class_3730.field_16462);
        if (entity == null) return;

        double sx = spawnPos.method_10263() + 0.5, sy = spawnPos.method_10264(), sz = spawnPos.method_10260() + 0.5;
        float yaw = (float) yawToward(sx, sz, player.method_23317(), player.method_23321());
        entity.method_5808(sx, sy, sz, yaw, 0);
        // This yaw call runs for every entity type, not only class_1308.
        entity.method_5847(yaw);

        if (entity instanceof class_1308 mob) {
            mob.method_5977(true);
            mob.method_5803(true);
        }

        world.method_8649(entity);

        int entityId = entity.method_5628();
        // Checks run at delays 10, 15, ..., 300, which is 59 in all, and the last one forces a
        // despawn.
        for (int t = 10, maxLife = 300; t <= maxLife; t += 5) {
            final int tick = t;
            ActionRouter.scheduleDelayed(t, () -> {
                class_1297 e = world.method_8469(entityId);
                if (e == null || !e.method_5805()) return;

                float newYaw = (float) yawToward(e.method_23317(), e.method_23321(), player.method_23317(), player.method_23321());
                if (e instanceof class_1309 le) le.method_5847(newYaw);

                class_243 eyePos  = player.method_33571();
                class_243 lookVec = player.method_5828(1.0f);
                // Targets the mob's vertical midpoint; toEntity is the vector from the player's
                // eye to that point.
                class_243 toEntity = new class_243(e.method_23317(), e.method_23318() + e.method_17682() / 2.0, e.method_23321()).method_1020(eyePos);
                double distance = toEntity.method_1033();
                // Within half a block the mob despawns immediately, skipping the look test.
                if (distance < 0.5) { despawn(world, e, player); return; }

                // Closer entities need a more direct look before vanishing
                double dot = lookVec.method_1026(toEntity.method_1029());
                // For unit vectors the dot is the cosine of the angle between look and target:
                // 0.97 allows about 14 degrees off-centre within 10 blocks, and 0.93 allows about
                // 22 degrees farther out.
                double threshold = distance < 10 ? 0.97 : 0.93;

                if (dot > threshold || tick >= maxLife) {
                    despawn(world, e, player);
                }
            });
        }
    }

    public static void lureEntity(class_3222 player, class_3218 world, JsonObject data) {
        String entityName = JsonUtil.getString(data, "entity", "");
        class_2960 id = JsonUtil.resolveId(entityName);
        if (id == null || !class_7923.field_41177.method_10250(id)) return;
        class_1299<?> type = class_7923.field_41177.method_63535(id);

        // Defaults differ from the other commands: direction "in-front" and distance 18, clamped
        // to 8–25.
        String dir = JsonUtil.getString(data, "dir",  "in-front");
        int dist   = Math.min(25, Math.max(8, JsonUtil.getInt(data, "dist", 18)));

        class_243 off = HandlerUtils.directionOffset(player, dir, dist);
        class_2338 spawnPos = HandlerUtils.findSafeSpawnPos(
            world, player.method_23317() + off.field_1352, player.method_23318(), player.method_23321() + off.field_1350);
        if (spawnPos == null) return;

        class_1297 entity = type.method_5883(world, class_3730.field_16462);
        if (entity == null) return;

        double sx = spawnPos.method_10263() + 0.5, sy = spawnPos.method_10264(), sz = spawnPos.method_10260() + 0.5;
        float yaw = (float) yawToward(sx, sz, player.method_23317(), player.method_23321());
        entity.method_5808(sx, sy, sz, yaw, 0);

        if (entity instanceof class_1308 mob) {
            mob.method_5977(true);
            mob.method_5803(true);
            mob.method_5847(yaw);
        }

        world.method_8649(entity);

        int entityId = entity.method_5628();
        // Twelve moves at delays 10, 20, ..., 120; the twelfth despawns the mob regardless of
        // distance.
        int steps = 12;
        int stepInterval = 10;
        for (int i = 1; i <= steps; i++) {
            final int step = i;
            ActionRouter.scheduleDelayed(i * stepInterval, () -> {
                class_1297 e = world.method_8469(entityId);
                if (e == null || !e.method_5805()) return;

                class_243 entityPos = new class_243(e.method_23317(), e.method_23318(), e.method_23321());
                class_243 playerPos = new class_243(player.method_23317(), player.method_23318(), player.method_23321());
                // Unit vector from mob to player; only its X and Z drive the move, and
                // findSafeSpawnPos picks the height.
                class_243 direction = playerPos.method_1020(entityPos).method_1029();

                // Each step covers 0.8 to 1.2 blocks, so twelve successful steps cover roughly 9.6
                // to 14.4 blocks.
                double stepDist = 0.8 + ThreadLocalRandom.current().nextDouble() * 0.4;
                double newX = entityPos.field_1352 + direction.field_1352 * stepDist;
                double newZ = entityPos.field_1350 + direction.field_1350 * stepDist;

                // With no safe block the mob stays put for this step, but the distance check below
                // still runs.
                class_2338 newPos = HandlerUtils.findSafeSpawnPos(
                    world, newX, e.method_23318(), newZ);
                if (newPos != null) {
                    float newYaw = (float) yawToward(newPos.method_10263() + 0.5, newPos.method_10260() + 0.5,
                        playerPos.field_1352, playerPos.field_1350);
                    e.method_5808(newPos.method_10263() + 0.5, newPos.method_10264(), newPos.method_10260() + 0.5, newYaw, 0);
                    if (e instanceof class_1308 mob) mob.method_5847(newYaw);

                    // Step volume is randomised to 0.15–0.25 and pitch to 0.85–1.05 on each step.
                    float stepVol = 0.15f + ThreadLocalRandom.current().nextFloat() * 0.10f;
                    float stepPitch = 0.85f + ThreadLocalRandom.current().nextFloat() * 0.2f;
                    playSound(world, "block.stone.step",
                        newPos.method_10263() + 0.5, newPos.method_10264(), newPos.method_10260() + 0.5,
                        class_3419.field_15248, stepVol, stepPitch);
                }

                // Distance is measured in 3D from the position before this step's move. A mob at
                // 4.5 blocks that steps to 3.5 therefore vanishes on the next check, not this one.
                double distToPlayer = entityPos.method_1022(playerPos);
                if (step >= steps || distToPlayer < 4.0) {
                    despawn(world, e, player);
                }
            });
        }
    }

    /**
     * Turns the XZ direction into a yaw in degrees. A target due +Z gives atan2 = 90, so the yaw
     * is 0; a target due +X gives 0 − 90 = −90.
     */
    private static double yawToward(double fromX, double fromZ, double toX, double toZ) {
        return Math.toDegrees(Math.atan2(toZ - fromZ, toX - fromX)) - 90.0;
    }

    private static void despawn(class_3218 world, class_1297 entity, class_3222 player) {
        // The scare and the effects read the mob's position, so they must run before removal; the
        // effect point is the mob's vertical midpoint.
        DreadSkill.tryVanishScare(player, world,
            entity.method_23317(), entity.method_23318() + entity.method_17682() / 2, entity.method_23321());
        // Eight particles are spread 0.3, 0.4 and 0.3 around that point, with speed 0.02.
        world.method_65096(class_2398.field_11237,
            entity.method_23317(), entity.method_23318() + entity.method_17682() / 2, entity.method_23321(),
            8, 0.3, 0.4, 0.3, 0.02);
        playSound(world, "entity.enderman.teleport",
            entity.method_23317(), entity.method_23318(), entity.method_23321(), class_3419.field_15256, 0.12f, 0.55f);
        // Removal comes last; later callbacks then find no live entity for the id and return.
        entity.method_31472();
    }

    private static void playSound(class_3218 world, String soundId,
                                   double x, double y, double z,
                                   class_3419 category, float volume, float pitch) {
        // Each id is placed in the minecraft namespace; an id that fails to parse or has no
        // registered sound returns without playing.
        class_2960 loc = class_2960.method_12829("minecraft:" + soundId);
        if (loc == null) return;
        class_3414 event = class_7923.field_41172.method_63535(loc);
        if (event == null) return;
        // No source player is passed; the sound plays at the given point with the caller's
        // category, volume and pitch.
        world.method_43128(null, x, y, z, event, category, volume, pitch);
    }
}
